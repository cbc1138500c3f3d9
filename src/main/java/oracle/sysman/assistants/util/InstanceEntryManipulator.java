package oracle.sysman.assistants.util;

import java.io.IOException;

/**
 * This interface allows our utilities to add and delete database or asm
 * instance entries.  Different implementations of this interface will
 * manipulate the instance/service information in different ways.  On Unix,
 * this means creating a pfile, start/stop files, and calling the dbassist.
 * On Windows, this means creating the instances .ini file, and making
 * calls to ORADIM.
 */
public interface InstanceEntryManipulator
{
  /**
   * Interface fields are implicitly public static final. This is the separator of the running
   * platform ("/" on Unix, "\" on Windows), read once when the interface is initialised. It is for
   * building paths such as pfile or password file names. Across the interface, add and remove
   * calls return false when nothing was added or found. InstanceAccessException signals that the
   * entry information could not be read or written at all.
   */
  final String FILE_SEPARATOR = System.getProperty( "file.separator" );

  /**
   * Check if the given sid is present in the instance entry information
   */
  public boolean isSIDPresent( String sid )
    throws InstanceAccessException;
  
  /**
   * Removes an instance entry.  Returns true if an entry is found and 
   * removed, false otherwise
   *
   * @param  sid                            Name of the instance
   * @throws InstanceAccessException        Thrown if we can't access the instance entry information
   */
  public boolean removeEntry( String sid )
    throws InstanceAccessException;
  
  /**
   * Moves the entry of oldSID to newSID. The boolean flags are passed through to the
   * implementation as given. As with the other entry operations, a failure to access the entry
   * information is reported as InstanceAccessException, not through the return value.
   */
  public boolean renameEntry( String oldSID, String newSID,
                              boolean autoStart, 
                              boolean createFile, 
                              boolean restoreBackup, 
                              boolean setORACLE_SID )
    throws InstanceAccessException;
  
  /**
   * Adds an instance entry.  Returns true if an entry is added,
   * false otherwise
   *
   * @param  sid                                            Name of the instance
   * @param  startMode                                      True if we should start the instance automatically, false otherwise
   * @param  path                                           Path to the Oracle Home
   * @param  oracleVersion                                  Version Oracle the instance belongs to
   * @throws InstanceAccessException                        Thrown if we can't access the instance entry information
   */
  public boolean addEntry( String sid, boolean startMode,
                           String path, String oracleVersion )
    throws InstanceAccessException;

  /**
   * Adds an instance entry.  Returns true if an entry is added,
   * false otherwise. Calls addEntry( String, boolean, String, String )
   * 
   * @param  sid                                            Name of the instance
   * @param  startMode                                      True if we should start the instance automatically, false otherwise
   * @throws InstanceAccessException                        Thrown if we can't access the instance entry information
   */
  public boolean addEntry(String sid, boolean startMode) throws InstanceAccessException;
     
  /**
   * Adds an instance entry.  
   *
   * This method has been added to support the delete databases utility 
   *
   * @param sid               Name of the instance
   * @param startMode         Startup mode of the instance
   * @param remove            Indicates whether the entry needs to be added or removed.
   *
   * @return true             if the entry needs to removed; false otherwise
   *
   * @throws InstanceAccessException if there is a failure to access the underlying instace
   * information
   */
  public boolean addEntry( String sid, boolean startMode, 
                           boolean remove )
    throws InstanceAccessException ;
  
  /**
   * Returns what addEntry or removeEntry functions would look like in a
   * command line (script).
   *
   * @param  sid  Name of the instance
   * @param startMode  Startup mode
   */
  public String getEntryToScript( String sid, boolean startMode );
  
  /**
   * Returns what addEntry or removeEntry functions would look like in a
   * command line (script).
   *
   * This method has been added to support the delete databases utility.
   *
   * @param  sid  Name of the instance
   *
   * @param startMode  Startup mode
   *
   * @param  remove   Whether the entry need to be added to removed.
   *
   * @return String representing the command-line command that needs to be 
   *         executed in order to add or remove the instance entry.
   */
  public String getEntryToScript( String sid, boolean startMode, boolean remove );
  
  /**
   * Returns what the removeEntry function would look like in a
   * command line (script).
   *
   * @param  sid  Name of the instance
   */
  public String getRemoveEntryToScript( String sid );
  
  /**
   * Returns what the renameEntry function would look like in a
   * command line (script).
   *
   * @param oldSID            Old Name of the instance
   * @param newSID            New Name of the instance
   * @param isASM             Whether an asm instance
   * @param createFile        Whether to restore the backup parameter file
   * @param restoreBackup     Whether to create a fresh copy of backup
   * @param setORACLE_SID     Whether to set oracle sid for this instance
   */
  public String getRenameEntryToScript( String oldSID, String newSID,
                                        boolean isASM,
                                        boolean createFile, 
                                        boolean restoreBackup, 
                                        boolean setORACLE_SID );
  
  /**
   * Generates name to give a pfile (initNNN.ora)
   *
   * @param iFileName    Name of the pfile
   * @param spFileName   Name of the spfile
   */
  public void createIFile( String iFileName, String spFileName ) 
    throws IOException;
  
  /**
   * Deletes a pfile created by createIFile.
   *
   * @param pfile   Pfile to delete
   */
  public boolean deleteIFile( String pfile)
    throws IOException;

  /**
   * get the absolute path of password file
   *
   * @param name of the instance
   */
  public String getPasswordFile( String instanceName );  

  /**
   * add to the list of installed instances
   *
   * @param sid, SystemIdentifier
   */
  public boolean addSidToRegistry( String sid );     
  
  /**
   * Delete from the list of installed instances
   *
   * @param sid, SystemIdentifier
   */
  public boolean deleteSidFromRegistry( String sid );      

  /**
   * get the absolute path of database directory
   */
  public String getDatabaseDirectory();  
  

  /**
   * get the parameter file name for the database
   *
   * @param sid of the instance
   */
  public String getIFileName( String sid );

   /**
   * Create an OSM agent entry in the auto-start script file
   *
   * @param  startMode
   */
  public boolean addOSMEntry(String sid, boolean startMode, String path, String version,boolean insertBeforeDbEntry)
  throws InstanceAccessException;

  /**
   * Remove OSM agent entry from auto-start script file
   *
   * @param  sid
   */
  public boolean removeOSMEntry(String sid) throws InstanceAccessException;

  /**
   * Checks if OSM agent entry is present
   *
   * @param  oracleHome
   */
  public boolean isOSMPresent(String oracleHome);
  
  /**
   * Test write permission in infrastructure
   *
   */
  public String checkWritePermission() throws InstanceAccessException;

  
  /**
   * Edit the entry in the infrastructure
   *
   * @param sid
   * @param enable
   */
  public boolean editStartmodeEntry( String sid, boolean enable )
    throws InstanceAccessException;
}
