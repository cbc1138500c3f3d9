package oracle.sysman.assistants.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import oracle.ops.mgmt.trace.Trace;

/**
 * The InstanceEntryManipulatorOPS of a cluster home: the oratab entries of
 * this node (a RAC database has one entry under its name, an ASM instance one
 * under its SID). Entries of other nodes cannot be reached from here.
 */
public class InstanceEntryManagerOPS extends InstanceEntryManager
  implements InstanceEntryManipulatorOPS
{
  /**
   * The manipulator for the given home; oratab is per node, shared home or not.
   */
  public static InstanceEntryManipulatorOPS getInstanceEntryManipulator(String oracleHome,
                                                                         boolean sharedHome)
  {
    Trace.out("InstanceEntryManagerOPS for " + oracleHome + " shared=" + sharedHome);
    return new InstanceEntryManagerOPS(oracleHome);
  }

  protected InstanceEntryManagerOPS(String oracleHome)
  {
    super(oracleHome);
  }

  /** Adds (or rewrites) the entry sid:path:N. */
  public boolean addEntry(String sid, String path, String oracleVersion)
    throws InstanceAccessException
  {
    return addEntry(sid, path, oracleVersion, false);
  }

  /** Adds (or rewrites) the entry sid:path:Y|N, Y when addingMode. */
  public boolean addEntry(String sid, String path, String oracleVersion, boolean addingMode)
    throws InstanceAccessException
  {
    return addEntry(sid, addingMode, path, oracleVersion);
  }

  /**
   * Removes the entry of sid (a database name, or an ASM SID) if it belongs
   * to the Oracle home path; false if there is no such entry.
   */
  public boolean removeEntry(String sid, String path, String oracleVersion)
    throws InstanceAccessException
  {
    String[] entry = getEntry(sid);
    if (entry == null || !OsUtilsUnix.samePath(entry[1], path))
    {
      Trace.out("No oratab entry of " + sid + " in " + path);
      return false;
    }
    return removeEntry(sid);
  }

  /** Renames the entry of oldSID and sets its home; false if it has none. */
  public boolean renameEntry(String oldSID, String newSID, String path, String version)
    throws InstanceAccessException
  {
    return changeEntry(oldSID, newSID, path, null);
  }

  /** Renames the entry of an ASM instance; false if it has none. */
  public boolean renameASMEntry(String oldSID, String newSID, String homeName, String serviceName)
    throws InstanceAccessException
  {
    return changeEntry(oldSID, newSID, null, null);
  }

  /** Makes the spfile as a copy of the pfile. */
  public void createSPFile(String spFileName, String pfileName, String home) throws IOException
  {
    Files.copy(new File(pfileName).toPath(), new File(spFileName).toPath(),
               StandardCopyOption.REPLACE_EXISTING);
  }

  /** Writes a pfile that points at the spfile. */
  public void createIFile(String iFileName, String spFileName, String home) throws IOException
  {
    createIFile(iFileName, spFileName);
  }

  /** Deletes a pfile. */
  public boolean deleteIFile(String pfile, String home)
  {
    return new File(pfile).delete();
  }

  /** No registry on Unix: true. */
  public boolean addSidToRegistry(String sid, String home)
  {
    return true;
  }

  /** No registry on Unix: true. */
  public boolean deleteSidFromRegistry(String sid, String home)
  {
    return true;
  }

  /** No services on Unix: false. */
  public boolean startSidService(String currentSid, String home)
  {
    return false;
  }

  /** No services on Unix: false. */
  public boolean stopSidService(String currentSid, String home)
  {
    return false;
  }

  /** Adds (or rewrites) the entry of an ASM instance of this home, before the databases'. */
  public boolean addOSMEntry(String sidName, String homeName, boolean startMode,
                             String daemonName, String homeDesc)
    throws InstanceAccessException
  {
    return addOSMEntry(sidName, startMode, m_oracleHome, null, true);
  }

  /** Removes the entry of an ASM instance; false if it has none. */
  public boolean removeOSMEntry(String sidName, String homeName) throws InstanceAccessException
  {
    return removeOSMEntry(sidName);
  }

  /** True if oratab can be written. */
  public boolean checkWritePermission(String homeName)
  {
    return checkWritePermission() == null;
  }
}
