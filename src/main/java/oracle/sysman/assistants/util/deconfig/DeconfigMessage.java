/*
 * Maps each message key of the deconfiguration to its English text through the standard
 * ListResourceBundle mechanism. getContents hands the bundle's key-value table to the base class,
 * which builds its lookup from it the first time a key is asked for. Callers then fetch a text by
 * key with getString and fill its numbered placeholders through MessageFormat. A key that is not
 * in the table makes the lookup throw MissingResourceException.
 */
package oracle.sysman.assistants.util.deconfig;

import java.util.ListResourceBundle;

/**
 * English messages of the deconfiguration (CheckConfig and the clean
 * actions). Texts with {n} go through MessageFormat: their apostrophes are
 * doubled.
 */
public class DeconfigMessage extends ListResourceBundle
{
    /**
     * Called by ListResourceBundle when it loads its lookup: each row is copied into a map keyed
     * by the row's first element. A row with a null key or a null text makes that load throw
     * NullPointerException. If a key appeared twice, the later row would overwrite the earlier
     * one.
     */
    public Object[][] getContents()
    {
        // Returns the shared static array itself, not a copy. The base class caches the lookup
        // after its first load, so changing the array afterwards would not change the texts this
        // bundle already serves.
        return contents;
    }

    /**
     * Each row pairs a key with its text, and the placeholders in a text must match the arguments
     * its caller passes. For example, MSG_PARAM_DISCREPANCY takes three arguments: formatting it
     * with X, a and b gives: Parameter X: the parameter file gives "a", the home shows "b"; the
     * parameter file's value is used. The doubled apostrophe comes out as a single one. Texts
     * without placeholders, such as MSG_QUIT, can be shown as they stand. The trailing comma after
     * the last row is legal Java and adds no empty row.
     */
    static final Object[][] contents =
    {
        { "MSG_DB_CHECK_START", "Checking the configuration of the Oracle home..." },
        { "MSG_DB_CHECK_END", "The check of the configuration has finished." },
        { "MSG_LOG_LOCATION", "The log of the check is {0}" },
        { "MSG_CHECK_LOCAL_OPTION", "Option local: only this node is checked." },
        { "MSG_CHECK_SILENT_OPTION", "Option silent: the values come from the parameter file." },
        { "MSG_BINARY_NOT_OK_SILENT", "The Oracle binaries of the home are missing: the databases cannot be reached through SQL*Plus." },
        { "MSG_SILENT_NO_PROPERTIES", "Silent mode needs a parameter file (PROP_FILE_USED)." },
        { "MSG_SILENT_DBNAME_DELTA", "Databases were found in this home, but the parameter file {0} gives no DB_UNIQUE_NAME_LIST." },
        { "MSG_SILENT_ASM_MODE_NOT_SPECIFIED", "The parameter file {0} gives ASM_NODE_LIST but not ASM_CREATION_MODE." },
        { "MSG_SILENT_DB_MODE_NOT_SPECIFIED", "The parameter file {0} does not give CREATION_MODE of every database." },
        { "MSG_ASM_YES_NO", "Is an ASM instance configured in this Oracle home? ({0})" },
        { "MSG_ASM_PROMPT", "Automatic Storage Management (ASM):" },
        { "MSG_ASM_HOSTS", "Nodes of the ASM instances, comma separated" },
        { "MSG_DBS_USING_ASM", "The ASM instance of this home is used by databases of other homes: {0}. Deconfigure them first." },
        { "MSG_DB_PROMPT", "Database {0}:" },
        { "MSG_ASM_UPGRADE", "ASM was upgraded into this home from the Oracle home {0}." },
        { "MSG_ASM_CREATE", "ASM was created in this home." },
        { "MSG_DB_CREATE", "Databases created in this home: {0}" },
        { "MSG_DB_CREATE_DETAILS1", "Database: {0}" },
        { "MSG_DB_CREATE_DETAILS2", "Storage type: {0}" },
        { "MSG_DB_UPGRADE", "Databases upgraded into this home: {0}" },
        { "MSG_DB_UPGRADE_DETAILS1", "Database: {0}" },
        { "MSG_DB_UPGRADE_DETAILS2", "Oracle home before the upgrade: {0}" },
        { "MSG_DB_UPGRADE_DETAILS3", "Database version before the upgrade: {0}" },
        { "MSG_ASM_INSTS", "ASM instances, one per node, comma separated" },
        { "MSG_ASM_LOCALINST", "ASM instance on this node" },
        { "MSG_ASM_MODE", "Was ASM upgraded into this home? ({0})" },
        { "MSG_ASM_SPFILE", "Server parameter file of ASM (\".\" for none)" },
        { "MSG_ASM_DISKGROUPS", "ASM disk groups to drop, comma separated" },
        { "MSG_ASM_DISKGROUPS_WARN", "These disk groups and all the data they hold will be dropped. Continue? ({0})" },
        { "MSG_QUIT", "Stopped: nothing was cleaned up." },
        { "MSG_ASM_OLDOH", "Oracle home of ASM before the upgrade" },
        { "MSG_DIR_NOTEXIST", "The directory {0} does not exist." },
        { "MSG_FILE_NOTEXIST", "The file {0} does not exist." },
        { "MSG_ASM_LOCALLSNR", "local_listener of each ASM instance before the upgrade, comma separated" },
        { "MSG_ASM_REMOTELSNR", "remote_listener of ASM before the upgrade" },
        { "MSG_PARAM_DISCREPANCY", "Parameter {0}: the parameter file gives \"{1}\", the home shows \"{2}\"; the parameter file''s value is used." },
        { "MSG_DB_OLDOH", "Oracle home of the database before the upgrade" },
        { "MSG_DB_OLDVER", "Database version before the upgrade ({0})" },
        { "MSG_DB_BACKUPLOC", "Restore script of the backup taken by the upgrade (\"None\" if there is none)" },
        { "MSG_DB_SYSAUXLOC", "SYSAUX datafile created by the upgrade" },
        { "MSG_STORAGE_TYPE", "Storage type of the database ({0})" },
        { "MSG_ASM_HOME", "Oracle home of the ASM instance the database uses" },
        { "MSG_DB_DISK_GROUPS", "ASM disk groups the database uses, comma separated" },
        { "MSG_RAW_DEVICE_MAP_FILE", "Raw device mapping file of the database" },
        { "MSG_DBF_FILE_LOCATION", "Datafile locations of database {0}, comma separated" },
        { "MSG_FLASH_RECOVERY_LOCATION", "Flash recovery area of database {0}" },
        { "MSG_DISCOVERED_DATABASE_NAMES", "Databases found in this home: {0}" },
        { "MSG_PARAM_FILE_DATABASE_NAMES", "Databases named in the parameter file: {0}" },
        { "MSG_DB_NAMES", "Unique names of the databases to deconfigure, comma separated (\".\" for none)" },
        { "MSG_ARCHIVE_LOG_LOCATION", "Archive log destinations, comma separated" },
        { "MSG_DUMP_LOCATION", "Dump destinations, comma separated" },
        { "MSG_DB_SPFILE", "Server parameter file of database {0}" },
        { "MSG_DB_HOSTS", "Nodes of the database, comma separated" },
        { "MSG_DB_INSTS", "Instances, one per node, comma separated" },
        { "MSG_DB_LOCALINST", "Instance on this node {0}" },
        { "MSG_DB_MODE", "Was this database upgraded into this home? ({0})" },
        { "MSG_PROGRESS", "Running the Database Configuration Assistant; this may take a while..." },
    };
}
