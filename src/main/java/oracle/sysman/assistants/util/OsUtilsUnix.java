package oracle.sysman.assistants.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.ops.mgmt.trace.Trace;

/**
 * The Unix version of OsUtils: instances and homes come from oratab (the file
 * named by the system property oracle.assistants.oratab, by default
 * /etc/oratab, or /var/opt/oracle/oratab on Solaris), whose entries are
 * SID:ORACLE_HOME:Y|N; free space is in KB.
 */
public class OsUtilsUnix extends OsUtilsBase
{
  /**
   * The oratab file of this machine.
   */
  static File getOratab()
  {
    String def = isSolaris() ? "/var/opt/oracle/oratab" : "/etc/oratab";
    return new File(System.getProperty("oracle.assistants.oratab", def));
  }

  /**
   * Parses an oratab line into {sid, home, Y|N}; null for comments, blank
   * lines and '*' entries. A comment after an entry is left out.
   */
  static String[] parseOratabLine(String line)
  {
    int hash = line.indexOf('#');
    String text = (hash < 0 ? line : line.substring(0, hash)).trim();
    if (text.length() == 0 || text.startsWith("*"))
    {
      return null;
    }
    String[] fields = text.split(":", -1);
    if (fields.length < 2)
    {
      return null;
    }
    String flag = fields.length > 2 ? fields[2].trim() : "N";
    return new String[] { fields[0].trim(), fields[1].trim(), flag };
  }

  /**
   * The lines of oratab, in a list that can be changed; none if it does not exist.
   */
  static List<String> readOratabLines() throws IOException
  {
    File oratab = getOratab();
    return oratab.exists() ? new ArrayList<String>(Files.readAllLines(oratab.toPath()))
                           : new ArrayList<String>();
  }

  /**
   * The entries of oratab; none if it does not exist.
   */
  static List<String[]> readOratab() throws IOException
  {
    List<String[]> entries = new ArrayList<String[]>();
    for (String line : readOratabLines())
    {
      String[] entry = parseOratabLine(line);
      if (entry != null)
      {
        entries.add(entry);
      }
    }
    return entries;
  }

  /**
   * True if both paths name the same file (case-sensitive).
   */
  static boolean samePath(String path1, String path2)
  {
    if (path1 == null || path2 == null)
    {
      return false;
    }
    if (path1.equals(path2))
    {
      return true;
    }
    try
    {
      return new File(path1).getCanonicalPath().equals(new File(path2).getCanonicalPath());
    }
    catch (IOException e)
    {
      return false;
    }
  }

  /**
   * The SIDs of oratab: of the given home only if oracleHome is not null;
   * ASM ones ('+') or database ones.
   */
  static String[] listSIDs(String oracleHome, boolean asm, boolean all)
  {
    List<String> sids = new ArrayList<String>();
    try
    {
      for (String[] entry : readOratab())
      {
        if ((all || entry[0].startsWith("+") == asm)
            && (oracleHome == null || samePath(entry[1], oracleHome)))
        {
          sids.add(entry[0]);
        }
      }
    }
    catch (IOException e)
    {
      Trace.out("Cannot read oratab " + getOratab());
      Trace.out(e);
    }
    return sids.toArray(new String[sids.size()]);
  }

  /** All SIDs of oratab, ASM ones included. */
  public String[] enumerateSIDs()
  {
    return listSIDs(null, false, true);
  }

  /** The database SIDs of oratab whose home is oracleHome. */
  public String[] enumerateSIDs(String oracleHome)
  {
    return listSIDs(oracleHome, false, false);
  }

  /** The ASM SIDs ('+') of oratab. */
  public String[] enumerateASMSIDs()
  {
    return listSIDs(null, true, false);
  }

  /** The ASM SIDs ('+') of oratab whose home is oracleHome. */
  public String[] enumerateASMSIDs(String oracleHome)
  {
    return listSIDs(oracleHome, true, false);
  }

  /** The home of a SID in oratab, or null. */
  public String getOracleHome(String sid)
  {
    try
    {
      for (String[] entry : readOratab())
      {
        if (entry[0].equals(sid))
        {
          return entry[1];
        }
      }
    }
    catch (IOException e)
    {
      Trace.out(e);
    }
    return null;
  }

  /** The ORACLE_BASE of the home in the inventory, else the environment's; may be null. */
  public String getOracleBase(String oracleHome)
  {
    String base = getOracleBaseFromInventory(oracleHome);
    if (base == null || base.length() == 0)
    {
      base = System.getenv("ORACLE_BASE");
    }
    return base;
  }

  /** No services on Unix: false. */
  public boolean isSidServiceStarted(String sid)
  {
    return false;
  }

  /** No services on Unix: false. */
  public boolean stopSidService(String sid)
  {
    return false;
  }

  /** Compares the canonical paths, case-sensitive. */
  public boolean isSamePath(String path1, String path2)
  {
    return samePath(path1, path2);
  }

  /** Free space, in KB, of the file system holding the path (or its nearest existing parent). */
  public long getFreeDiskSpace(String path)
  {
    String mountPoint = getMountPoint(new File(path).getAbsolutePath());
    return mountPoint == null ? 0 : new File(mountPoint).getUsableSpace() / 1024L;
  }

  /** The mount points, from /proc/mounts (or /etc/mnttab); the roots if neither exists. */
  public String[] getVolumeList()
  {
    Set<String> vols = new LinkedHashSet<String>();
    File mounts = new File("/proc/mounts");
    if (!mounts.exists())
    {
      mounts = new File("/etc/mnttab");
    }
    try
    {
      for (String line : Files.readAllLines(mounts.toPath()))
      {
        String[] fields = line.trim().split("\\s+");
        if (fields.length > 1)
        {
          vols.add(unescapeMount(fields[1]));
        }
      }
    }
    catch (IOException e)
    {
      Trace.out(e);
      for (File root : File.listRoots())
      {
        vols.add(root.getPath());
      }
    }
    return vols.toArray(new String[vols.size()]);
  }

  // /proc/mounts writes blanks and the like as \ooo
  private static String unescapeMount(String field)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < field.length(); i++)
    {
      char c = field.charAt(i);
      if (c == '\\' && i + 3 < field.length() && field.substring(i + 1, i + 4).matches("[0-7]{3}"))
      {
        sb.append((char) Integer.parseInt(field.substring(i + 1, i + 4), 8));
        i += 3;
      }
      else
      {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /** Unix needs no adjustment of control file attributes: the value itself. */
  public int getControlfileAtrValue(int attr)
  {
    return attr;
  }

  /** Makes link a symbolic link to target, replacing what link named before. */
  public void createSymLink(String link, String target)
  {
    Trace.out("ln -s " + target + " " + link);
    try
    {
      Path linkPath = Paths.get(link);
      Files.deleteIfExists(linkPath);
      Files.createSymbolicLink(linkPath, Paths.get(target));
    }
    catch (IOException e)
    {
      Trace.out(e);
    }
  }
}
