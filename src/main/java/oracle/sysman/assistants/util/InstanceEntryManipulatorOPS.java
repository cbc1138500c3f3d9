package oracle.sysman.assistants.util;

import java.io.IOException;

/**
 * This interface is to be impleted for supporting operations for CRS components
 * This interface apart from the method defined in InstanceEntryManipulator has the ability 
 * to add and delete database or asm instance entries for CRS components
 */
public interface InstanceEntryManipulatorOPS extends InstanceEntryManipulator
{

  /**
   * Adds an instance entry.  Returns true if an entry is added,
   * false otherwise
   *
   * @param  sid                                            Name of the instance
   * @param  path                                           Path to the Oracle Home
   * @param  oracleVersion                                  Version Oracle the instance belongs to
   * @throws InstanceAccessException                        Thrown if we can't access the instance entry information
   */
  public boolean addEntry( String sid, 
                           String path, String oracleVersion )
    throws InstanceAccessException;

  /**
   * Adds an instance entry.  Returns true if an entry is added,
   * false otherwise
   *
   * @param  sid                                            Name of the instance
   * @param  path                                           Path to the Oracle Home
   * @param  oracleVersion                                  Version Oracle the instance belongs to
   * @param  addingMode                                     Flag indicating a form of addition (like start database)
   * @throws InstanceAccessException                        Thrown if we can't access the instance entry information
   */
  public boolean addEntry( String sid, 
                           String path, String oracleVersion,
                           boolean addingMode )
    throws InstanceAccessException;

  /**
   * Removes an instance entry.  Returns true if an entry is found and 
   * removed, false otherwise
   *
   * @param  sid                            Name of the instance
   * @param  path                           Path to the Oracle Home
   * @param  oracleVersion                  Version Oracle the instance belongs to
   * 
   * @return                                True, value is passed    
   * @throws InstanceAccessException        Thrown if we can't access the instance entry information
   */
  public boolean removeEntry( String sid,
                              String path, String oracleVersion )
    throws InstanceAccessException;
  
  /**
   * The clustered counterpart of the base renameEntry. It takes the Oracle Home path and version
   * in place of the start and file flags. Failure to access the entry information is reported as
   * InstanceAccessException, as in every other entry operation of this interface and its parent.
   */
  public boolean renameEntry( String oldSID, String newSID,
                              String path, String version ) 
    throws InstanceAccessException;
  
  /**
   * Renames the ASM instance entry
   *
   * @param oldSID            Old Name of the instance
   * @param newSID            New Name of the instance
   * @param serviceName       Name of service
   * 
   */
  public boolean renameASMEntry(String oldSID, String newSID, String homeName, String serviceName)
  throws InstanceAccessException;

  /**
   * Generates name to give a pfile (initNNN.ora)
   *
   * @param spFileName Initialization parameter file
   * @param pfileName Initialization parameter file
   * @param home OracleHome being used
   */
  public void createSPFile( String spFileName,  String pfileName,  String home )
    throws IOException;
  
  /**
   * Generates name to give a pfile (initNNN.ora)
   *
   * @param iFileName    Name of the pfile
   * @param spFileName   Name of the spfile
   * @param home         OracleHome being used
   */
  public void createIFile( String iFileName, String spFileName,  String home ) 
    throws IOException;
  
  /**
   * Deletes a pfile created by createIFile.
   *
   * @param pfile   Pfile to delete
   */
  public boolean deleteIFile( String pfile, String home );

  /**
   * add to the list of installed instances
   *
   * @param sid, SystemIdentifier
   */
  public boolean addSidToRegistry( String sid, String home );
  
  /**
   * Delete from the list of installed instances
   *
   * @param sid, SystemIdentifier
   */
  public boolean deleteSidFromRegistry( String sid, String home );      
  
  /**
   * Starts a windows service
   *
   * @param  SystemIdentifier
   */
  public boolean startSidService(String currentSid, String home);
  
  /**
   * Stops a windows service
   *
   * @param  SystemIdentifier
   */
  public boolean stopSidService(String currentSid, String home);

  // OSM
  /**
   * Create an OSM agent entry in the auto-start script file
   *
   * @param  startMode
   */
  public boolean addOSMEntry(String sidName, String homeName, boolean startMode, String daemonName, String homeDesc)
  throws InstanceAccessException;

  /**
   * Remove OSM agent entry from auto-start script file
   *
   * @param  sidName
   * @param  homeName
   */
  public boolean removeOSMEntry(String sidName, String homeName) throws InstanceAccessException;

  /**
   * Test write permission in infrastructure
   *
   */
  public boolean checkWritePermission(String homeName);
}
