package oracle.sysman.assistants.util;

import java.io.IOException;

/**
 * The operating system services the assistants use. OsUtilsBase.getOsUtils()
 * returns the implementation of the platform: OsUtilsUnix or OsUtilsWindows.
 */
public interface OsUtils
{
  /** The file separator of the platform. */
  final String FILE_SEPARATOR = System.getProperty("file.separator");

  /** Runs a program and waits for it. */
  public void execProg(String[] args) throws IOException;

  /** Runs a program with the given environment (null: this one) and waits for it. */
  public void execProg(String[] args, String[] env) throws IOException;

  /** Runs a program, writing the input lines to its standard input. */
  public void execProg(String[] args, String[] env, String[] input) throws IOException;

  /** Runs a program and returns its status, exit code and output. */
  public NativeResult execProgNReturnResult(String[] args, String[] env) throws IOException;

  /** Runs a program and returns its standard output. */
  public String execProgNReturnOutput(String[] args, String[] env) throws IOException;

  /** Deletes a file; true if it was deleted. */
  public boolean deleteFile(String file);

  /** Copies a file; true on success. */
  public boolean copyFile(String fromFile, String toFile);

  /** Returns a name, derived from the given one, that no file has yet. */
  public String getUniqueFileName(String file);

  /** Writes the text into the file, replacing its content. */
  public void writeCommandIntoFile(String file, String text) throws IOException;

  /** Free space of a volume in KB. */
  public long getFreeDiskSpaceInKB(String volume);

  /** Free space of the volume holding the path (KB on Unix, bytes on Windows). */
  public long getFreeDiskSpace(String path);

  /** The mounted volumes (mount points or drive roots). */
  public String[] getVolumeList();

  /** All the instance SIDs of this machine. */
  public String[] enumerateSIDs();

  /** The instance SIDs of an Oracle home. */
  public String[] enumerateSIDs(String oracleHome);

  /** All the ASM instance SIDs of this machine. */
  public String[] enumerateASMSIDs();

  /** The ASM instance SIDs of an Oracle home. */
  public String[] enumerateASMSIDs(String oracleHome);

  /** The Oracle home of a SID, or null (Unix) if the SID is unknown. */
  public String getOracleHome(String sid);

  /** The Oracle base of an Oracle home, or null. */
  public String getOracleBase(String oracleHome);

  /** True if the Windows service of the SID is started. */
  public boolean isSidServiceStarted(String sid);

  /** Stops the Windows service of the SID. */
  public boolean stopSidService(String sid);

  /** True if both paths name the same file. */
  public boolean isSamePath(String path1, String path2);

  /** The platform's value of a control file attribute. */
  public int getControlfileAtrValue(int attr);

  /** Makes link a symbolic link to target. */
  public void createSymLink(String link, String target);
}
