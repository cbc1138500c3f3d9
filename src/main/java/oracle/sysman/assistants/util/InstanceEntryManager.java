package oracle.sysman.assistants.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.List;

import oracle.ops.mgmt.trace.Trace;

/**
 * Gives the InstanceEntryManipulator of an Oracle home, and is its oratab
 * implementation: entries SID:ORACLE_HOME:Y|N in the oratab file of
 * OsUtilsUnix, Y when the instance starts automatically. Other lines of the
 * file (comments) are kept as they are.
 */
public class InstanceEntryManager implements InstanceEntryManipulator
{
  protected String m_oracleHome;

  /**
   * The instance entry manipulator for the given Oracle home.
   */
  public static InstanceEntryManipulator getInstanceEntryManipulator(String oracleHome)
  {
    return new InstanceEntryManager(oracleHome);
  }

  protected InstanceEntryManager(String oracleHome)
  {
    m_oracleHome = oracleHome;
  }

  // The lines of oratab; none if it does not exist.
  List<String> readLines() throws InstanceAccessException
  {
    try
    {
      return OsUtilsUnix.readOratabLines();
    }
    catch (IOException e)
    {
      Trace.out(e);
      throw new InstanceAccessException("Cannot read " + OsUtilsUnix.getOratab() + ": " + e.getMessage());
    }
  }

  // Writes the lines back into oratab.
  void writeLines(List<String> lines) throws InstanceAccessException
  {
    File oratab = OsUtilsUnix.getOratab();
    try
    {
      Files.write(oratab.toPath(), lines);
    }
    catch (IOException e)
    {
      Trace.out(e);
      throw new InstanceAccessException("Cannot write " + oratab + ": " + e.getMessage());
    }
  }

  // The index of the line of sid, or -1.
  static int findLine(List<String> lines, String sid)
  {
    for (int i = 0; i < lines.size(); i++)
    {
      String[] entry = OsUtilsUnix.parseOratabLine(lines.get(i));
      if (entry != null && entry[0].equals(sid))
      {
        return i;
      }
    }
    return -1;
  }

  // The entry {sid, home, Y|N} of sid, or null.
  String[] getEntry(String sid)
  {
    try
    {
      List<String> lines = readLines();
      int i = findLine(lines, sid);
      return i < 0 ? null : OsUtilsUnix.parseOratabLine(lines.get(i));
    }
    catch (InstanceAccessException e)
    {
      return null;
    }
  }

  /**
   * Writes the entry of sid: in place of its line if it has one, otherwise
   * before the first database entry (beforeDbEntry) or at the end.
   */
  boolean putEntry(String sid, String home, boolean startMode, boolean beforeDbEntry)
    throws InstanceAccessException
  {
    List<String> lines = readLines();
    String line = sid + ":" + home + ":" + (startMode ? "Y" : "N");
    int i = findLine(lines, sid);
    if (i >= 0)
    {
      lines.set(i, line);
    }
    else
    {
      int at = lines.size();
      for (int j = 0; beforeDbEntry && j < lines.size(); j++)
      {
        String[] entry = OsUtilsUnix.parseOratabLine(lines.get(j));
        if (entry != null && !entry[0].startsWith("+"))
        {
          at = j;
          break;
        }
      }
      lines.add(at, line);
    }
    writeLines(lines);
    Trace.out("oratab entry written: " + line);
    return true;
  }

  /**
   * Renames the entry of oldSID to newSID, with a new home and start flag
   * unless they are null; false if oldSID has no entry.
   */
  boolean changeEntry(String oldSID, String newSID, String home, String flag)
    throws InstanceAccessException
  {
    List<String> lines = readLines();
    int i = findLine(lines, oldSID);
    if (i < 0)
    {
      return false;
    }
    String[] entry = OsUtilsUnix.parseOratabLine(lines.get(i));
    String line = newSID + ":" + (home != null ? home : entry[1]) + ":"
                  + (flag != null ? flag : entry[2]);
    lines.set(i, line);
    writeLines(lines);
    Trace.out("oratab entry changed: " + line);
    return true;
  }

  /** True if oratab has an entry for the SID. */
  public boolean isSIDPresent(String sid) throws InstanceAccessException
  {
    return findLine(readLines(), sid) >= 0;
  }

  /** Removes the entry of the SID; false if it has none. */
  public boolean removeEntry(String sid) throws InstanceAccessException
  {
    List<String> lines = readLines();
    int i = findLine(lines, sid);
    if (i < 0)
    {
      return false;
    }
    Trace.out("oratab entry removed: " + lines.remove(i));
    writeLines(lines);
    return true;
  }

  /** Renames the entry of oldSID, with Y or N after autoStart; false if it has none. */
  public boolean renameEntry(String oldSID, String newSID, boolean autoStart,
                             boolean createFile, boolean restoreBackup,
                             boolean setORACLE_SID)
    throws InstanceAccessException
  {
    return changeEntry(oldSID, newSID, null, autoStart ? "Y" : "N");
  }

  /** Adds (or rewrites) the entry sid:path:Y|N. */
  public boolean addEntry(String sid, boolean startMode, String path, String oracleVersion)
    throws InstanceAccessException
  {
    return putEntry(sid, path, startMode, false);
  }

  /** Adds (or rewrites) the entry of the SID in this home. */
  public boolean addEntry(String sid, boolean startMode) throws InstanceAccessException
  {
    return addEntry(sid, startMode, m_oracleHome, null);
  }

  /** Adds the entry of the SID in this home, or removes it when remove is true. */
  public boolean addEntry(String sid, boolean startMode, boolean remove)
    throws InstanceAccessException
  {
    return remove ? removeEntry(sid) : addEntry(sid, startMode);
  }

  // The instruction to add or remove an oratab line by hand.
  private String getScript(boolean remove, String sid, String home, String flag)
  {
    Object[] args = { OsUtilsUnix.getOratab().getPath(), sid, home, flag };
    String key = remove ? "DELETE_ENTRY_ORATAB_SCRIPT" : "ADD_ENTRY_ORATAB_SCRIPT";
    return MessageFormat.format(UtilResource.getUtilResource().getMessageResource().getString(key), args);
  }

  /** The instruction to add the entry of the SID in this home by hand. */
  public String getEntryToScript(String sid, boolean startMode)
  {
    return getEntryToScript(sid, startMode, false);
  }

  /** The instruction to add, or remove, the entry of the SID by hand. */
  public String getEntryToScript(String sid, boolean startMode, boolean remove)
  {
    return getScript(remove, sid, m_oracleHome, startMode ? "Y" : "N");
  }

  /** The instruction to remove the entry of the SID by hand. */
  public String getRemoveEntryToScript(String sid)
  {
    String[] entry = getEntry(sid);
    return entry == null ? getEntryToScript(sid, false, true)
                         : getScript(true, sid, entry[1], entry[2]);
  }

  /** The instructions to rename the entry of oldSID by hand. */
  public String getRenameEntryToScript(String oldSID, String newSID, boolean isASM,
                                       boolean createFile, boolean restoreBackup,
                                       boolean setORACLE_SID)
  {
    String[] entry = getEntry(oldSID);
    String home = entry == null ? m_oracleHome : entry[1];
    String flag = entry == null ? "N" : entry[2];
    return getScript(true, oldSID, home, flag) + "\n" + getScript(false, newSID, home, flag);
  }

  /** Writes a pfile that points at the spfile. */
  public void createIFile(String iFileName, String spFileName) throws IOException
  {
    FileWriter out = new FileWriter(iFileName);
    try
    {
      out.write("SPFILE='" + spFileName + "'\n");
    }
    finally
    {
      out.close();
    }
  }

  /** Deletes a pfile. */
  public boolean deleteIFile(String pfile) throws IOException
  {
    return new File(pfile).delete();
  }

  /** The password file of an instance: <home>/dbs/orapw<instance>. */
  public String getPasswordFile(String instanceName)
  {
    return getDatabaseDirectory() + FILE_SEPARATOR + "orapw" + instanceName;
  }

  /** No registry on Unix: true. */
  public boolean addSidToRegistry(String sid)
  {
    return true;
  }

  /** No registry on Unix: true. */
  public boolean deleteSidFromRegistry(String sid)
  {
    return true;
  }

  /** <home>/dbs. */
  public String getDatabaseDirectory()
  {
    return m_oracleHome + FILE_SEPARATOR + "dbs";
  }

  /** <home>/dbs/init<sid>.ora. */
  public String getIFileName(String sid)
  {
    return getDatabaseDirectory() + FILE_SEPARATOR + "init" + sid + ".ora";
  }

  /** Adds (or rewrites) the entry of an ASM instance, before the databases' if asked. */
  public boolean addOSMEntry(String sid, boolean startMode, String path, String version,
                             boolean insertBeforeDbEntry)
    throws InstanceAccessException
  {
    return putEntry(sid, path, startMode, insertBeforeDbEntry);
  }

  /** Removes the entry of an ASM instance; false if it has none. */
  public boolean removeOSMEntry(String sid) throws InstanceAccessException
  {
    return removeEntry(sid);
  }

  /** True if oratab has an ASM entry ('+') for the home. */
  public boolean isOSMPresent(String oracleHome)
  {
    // listSIDs takes a null home for any home
    return oracleHome != null && OsUtilsUnix.listSIDs(oracleHome, true, false).length > 0;
  }

  /** Null if oratab can be written, otherwise the message saying it cannot. */
  public String checkWritePermission()
  {
    File oratab = OsUtilsUnix.getOratab().getAbsoluteFile();
    boolean writable = oratab.exists() ? oratab.canWrite() : oratab.getParentFile().canWrite();
    if (writable)
    {
      return null;
    }
    Object[] args = { System.getProperty("user.name"), oratab.getPath() };
    return MessageFormat.format(UtilResource.getUtilResource().getMessageResource()
                                .getString("NO_WRITE_PERMISSIONS"), args);
  }

  /** Sets the start flag of the SID's entry to Y or N; false if it has none. */
  public boolean editStartmodeEntry(String sid, boolean enable) throws InstanceAccessException
  {
    return changeEntry(sid, sid, null, enable ? "Y" : "N");
  }
}
