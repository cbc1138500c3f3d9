package oracle.sysman.assistants.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * Test fixture: a copy of the stand-in Oracle home (stubs/oracle_home) in a folder of the test, with an
 * empty oratab and an empty Clusterware registry (the files that surefire names in oracle.assistants.oratab
 * and oracle.ops.registry).
 */
public class StandInHome
{
  public final File home;
  /**
   * Both properties must be set, or new File(null) throws at construction; all instances share one
   * file, so tests using them must not run in parallel.
   */
  public final File oratab = new File(System.getProperty("oracle.assistants.oratab"));
  public final File registry = new File(System.getProperty("oracle.ops.registry"));

  public StandInHome(Path dir) throws IOException
  {
    Path src = Paths.get("stubs", "oracle_home");
    Path dst = dir.resolve("oracle_home");
    try (Stream<Path> paths = Files.walk(src))
    {
      // Files.walk yields a folder before its contents, so each folder exists before its files are
      // copied.
      for (Path p : (Iterable<Path>) paths::iterator)
      {
        Path q = dst.resolve(src.relativize(p).toString());
        if (Files.isDirectory(p))
          Files.createDirectories(q);
        else if (!p.toString().contains("standin"))
          Files.copy(p, q, java.nio.file.StandardCopyOption.COPY_ATTRIBUTES);
      }
    }
    home = dst.toFile();
    // The oratab is truncated and the registry deleted, so every home starts with no entries.
    Files.write(oratab.toPath(), new byte[0]);
    registry.delete();
  }

  public String path()
  {
    return home.getAbsolutePath();
  }

  /** Runs the home's sqlplus on the SID with the given input, as the engine would, and returns its output. */
  public String sqlplus(String sid, String input) throws IOException, InterruptedException
  {
    // -S keeps the output to results, and /nolog starts without a logon; errors are merged so ORA-
    // messages show in the output.
    ProcessBuilder pb = new ProcessBuilder(path() + "/bin/sqlplus", "-S", "/nolog").redirectErrorStream(true);
    pb.environment().put("ORACLE_HOME", path());
    pb.environment().put("ORACLE_SID", sid);
    Process p = pb.start();
    // Closing stdin after the appended exit ends sqlplus; the output is read to its end before
    // waitFor, so a full pipe cannot block.
    try (OutputStream in = p.getOutputStream())
    {
      in.write((input + "\nexit\n").getBytes(StandardCharsets.UTF_8));
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (InputStream o = p.getInputStream())
    {
      o.transferTo(out);
    }
    p.waitFor();
    return out.toString(StandardCharsets.UTF_8);
  }

  /** Adds a line to the oratab. */
  public void oratab(String line) throws IOException
  {
    // Appends to the file made by the constructor; the text may hold several lines.
    Files.write(oratab.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8), java.nio.file.StandardOpenOption.APPEND);
  }

  /** Writes the text to the file of that path inside the home, creating its folders; returns the file's path. */
  public Path write(String relPath, String text) throws IOException
  {
    Path f = home.toPath().resolve(relPath);
    Files.createDirectories(f.getParent());
    // An existing file is overwritten.
    return Files.writeString(f, text);
  }

  /** Code run by io. */
  public interface Job
  {
    void run() throws Exception;
  }

  /** Runs the job with the input as standard input, and returns what it printed. */
  public static String io(String input, Job job) throws Exception
  {
    InputStream in = System.in;
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    try
    {
      System.setIn(new ByteArrayInputStream(input.getBytes()));
      // Autoflush keeps every println in buf even when the job throws before flushing.
      System.setOut(new PrintStream(buf, true));
      job.run();
    }
    finally
    {
      // The streams are restored even when the job throws; the output is returned only on success.
      System.setIn(in);
      System.setOut(out);
    }
    return buf.toString();
  }
}
