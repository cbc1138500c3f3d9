/*
 * Provides the default English message texts of the library as a resource bundle, keyed by the
 * message names that callers look up. ListResourceBundle calls getContents on its first lookup and
 * serves every later getString from the pairs it returned. A key absent here and in any
 * locale-specific bundle makes that lookup throw MissingResourceException.
 */
package oracle.sysman.assistants.util;

import java.util.ListResourceBundle;

/**
 * Messages of the library (English, the default locale); texts with {n} arguments go
 * through MessageFormat.
 */
public class MessageList extends ListResourceBundle
{
    /**
     * Returns the shared static table itself rather than a copy, so it holds one {key, text} pair
     * per row. ListResourceBundle rejects a row whose key or text is null by throwing
     * NullPointerException when it loads the table.
     */
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * Each key must appear only once, because a later row with the same key replaces the earlier
     * one when the bundle loads. Placeholder numbers give argument positions, not their order in
     * the text. For example, INSUFFICIENT_SPACE_BY_VOLUME formatted with ("/u01", 500, 200) reads
     * "You need at least 500 KB on /u01. Only 200 KB is available." In texts that go through
     * MessageFormat, a doubled apostrophe such as Administrator''s comes out as one apostrophe.
     */
    static final Object[][] contents =
    {
        { "ASK_MORE_SPACE", "Allocate more free disk space." },
        { "ASM_NOT_RUNNING", "DBCA could not start the ASM instance configured on this node. To proceed, the ASM instance must be running." },
        { "CANNOT_VERIFY", "Cannot verify the passwords. Reason:\n {0}." },
        { "CONTINUE_CONFIRM", "Do you want to continue?" },
        { "CSS_COMPATIBLE_ERROR", "Oracle Cluster Synchronization Service (CSS) is running in 10g. For 11g Automatic Storage Management (ASM) or an 11g database, CSS must be upgraded to 11g. \n\nRun the script \"{0}\" from the command prompt to upgrade CSS." },
        { "CSS_DOWN_ERROR", "Oracle Cluster Synchronization Service (CSS) must be running to use Automatic Storage Management (ASM). \n\nRun the script \"{0}\" from the command prompt to start CSS." },
        { "CSS_NOT_PRESENT_ERROR", "Oracle Cluster Synchronization Service (CSS) must be configured and running to use Automatic Storage Management (ASM). \n\nRun the script \"{0}\" from the command prompt to configure and start CSS." },
        { "CSS_UPGRADE_ERROR", "The ASM instance on your system is not an 11g instance. For an 11g database to use the 10g ASM instance, Oracle Cluster Synchronization Service (CSS) must be upgraded to 11g. \n\nRun the script \"{0}\" from the command prompt to upgrade CSS." },
        { "DATABASE_OPTION_NOT_CHECKED", "A fatal error occurred while detecting whether the database option \"{0}\" is present." },
        { "DB_DOMAIN_LENGTH", "The database domain name must be between 0 and 128 characters long." },
        { "DB_DOMAIN_VALID_CHARS", "Invalid database domain name. The database domain name can contain only alphanumeric characters or the characters '.', '-', '_', '#' or '$'." },
        { "DB_NAME_LENGTH", "The database name must be between 1 and 30 characters long." },
        { "DB_NAME_VALID_CHARS", "Invalid database name. The database name can contain only alphanumeric characters or the characters '_', '#' or '$'." },
        { "DISKGROUP_NOT_EXIST", "The specified disk group {0} does not exist." },
        { "EMCA_SCRIPT_SUGGESTION", "You can retry configuring this database with Enterprise Manager later by running the script {0} manually." },
        { "EM_CONFIG_FAILURE", "Enterprise Manager configuration failed due to the following error -" },
        { "FILE_DOES_NOT_EXIST", "The specified file \"{0}\" does not exist. Specify an existing file." },
        { "FILE_NOT_RAW", "The file \"{0}\" is not a raw device, \"{1}\"." },
        { "INSUFFICIENT_DISK_SPACE", "There is not enough disk space to create the database." },
        { "INSUFFICIENT_SPACE_BY_VOLUME", "You need at least {1} KB on {0}. Only {2} KB is available." },
        { "INSUFFICIENT_SPACE_TO_COPY_ONE_FILE", "You need at least {0} KB on {1} to copy the file to {2}. Only {3} KB is available." },
        { "INVALID_DISKGROUP", "The disk group {0} is not valid." },
        { "INVALID_OS_CREDENTIALS", "Invalid user credentials.\n OS error: {0}" },
        { "INVALID_PASSWORD", "Invalid or missing password. Enter a valid password." },
        { "INVALID_PATH", "The file path {0} is not valid. Check the access permissions." },
        { "INVALID_PATH_NAME", "The specified value {0} is not valid." },
        { "INVALID_VALUE", "Enter a valid value for {0}." },
        { "ISEARCH_URL", "Failed to retrieve the value of the net service alias \"{0}\". Configure the net service entries and run the script \"{1}\" manually to configure Oracle Ultra Search." },
        { "LISTENER_CREATE_FAILED", "Listener creation failed with the following error: {0}. \n\nIt is strongly recommended to run NetCA to configure the listeners before you proceed. Do you want to continue?" },
        { "LISTENER_DEFAULT_CREATE_PROMPT", "\n\nDo you want listeners on port 1521 with the prefix LISTENER to be created automatically on the nodes {0}? To give the listeners other properties, run NetCA before you continue." },
        { "LISTENER_EXTENSION_FAILED", "Listener extension failed with the following error: {0}. \n\nIt is strongly recommended to run NetCA to configure the listeners before you proceed. Do you want to continue?" },
        { "LISTENER_EXTENSION_PROMPT", "\n\nA local listener configured with port {0} and listener name {1} was detected. Do you want listeners to be created automatically on the nodes {2}?  To give the listeners other properties, run NetCA before you continue." },
        { "LISTENER_MIGRATION_FAILED", "Listener migration failed with the following error: {0}." },
        { "LISTENER_MIGRATION_PROMPT", "Listeners of a release earlier than 11gR1 were detected on the cluster in the Oracle home {0}. 11gR1 databases can register only with 11gR1 listeners. Do you want to migrate the existing listeners to the current Oracle home?" },
        { "LISTENER_MIGRATION_START_FAILED", "The listeners were migrated, but at least one of them was not started." },
        { "LISTENER_VALIDATE_ERROR", "Failed to retrieve the network listener resources required for the Real Application Clusters High Availability extension configurations on the following nodes: {0}." },
        { "MANUAL_LISTENER_RELOAD", "The following listeners could not be reloaded after the network file \"{0}\" was changed for the database \"{1}\":\n{2}\nThis must be done manually.\nSee the \"Oracle Net Services Administrator''s Guide\" for details." },
        { "MANUAL_NETWORK_UPDATE", "The network files \"{0}\" and \"{1}\" could not be updated for the database \"{2}\". The following listeners need to be updated:\n{3}.\nThis must be done manually.\nSee the \"Oracle Net Services Administrator''s Guide\" for details." },
        { "MOVE_DATAFILE_RESON", "Move the datafile location" },
        { "NEED_ASM_CREDENTIALS", "You must provide the ASM credentials to connect to the ASM instance." },
        { "NO_ASM_PRESENT", "No ASM instance exists on the host." },
        { "NO_WRITE_PERMISSION_IN_DIR", "The user has no write permission on the specified directory or file {0}." },
        { "OVERWRITE_WARNING", "The files below will be overwritten when the database is created. \nIf you do not want to overwrite them, press 'No' and change the names and locations of the files. \n " },
        { "PASSWORD_EMPTY", "The password is not specified. Enter a valid password." },
        { "PROCESS_ERROR", "Error in process: {0}" },
        { "RETRIEVE_RAWSIZE_FAILED", "Failed to retrieve the size of the raw device \"{0}\", \"{1}\"." },
        { "ROOT_NOTE", "You must log in as the root user to run this script." },
        { "SID_EXISTS", "The Oracle system identifier (SID) \"{0}\" already exists. Specify another SID." },
        { "SID_LENGTH_NT", "The SID must be between 1 and 64 alphanumeric characters long." },
        { "SID_LENGTH_UNIX", "The SID must be between 1 and 12 alphanumeric characters long." },
        { "SID_LENGTH_VALID_CHARS", "The SID can contain only alphanumeric characters." },
        { "ADD_ENTRY_ORATAB_SCRIPT", "You must add this entry to {0}: {1}:{2}:{3}" },
        { "DELETE_ENTRY_ORATAB_SCRIPT", "You must remove this entry from {0}: {1}:{2}:{3}" },
        { "NO_ASM_INSTANCE_FOR_NODE", "No ASM instance is configured on the node: {0}." },
        { "NO_WRITE_PERMISSIONS", "The user \"{0}\" has no write permission for the file \"{1}\"." },
        { "INCORRECT_VARIABLE_FORMAT", "Incorrect variable format. Use the format <variable_name> to define variables." },
        { "VARIABLE_NOT_DEFINED", "Variable \"{0}\" is not defined." },
    };
}
