package oracle.sysman.assistants.dbma.backend;

/**
 * SQL statements of the upgrade assistant's backend.
 */
public interface DatabaseSQLList
{
    /** Full path of the datafile of the SYSTEM tablespace (one row). */
    String sGetSystemDatafile = "select file_name from dba_data_files where tablespace_name='SYSTEM'";
}
