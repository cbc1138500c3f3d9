/*
 * Supplies the library's UI labels and step names as a ListResourceBundle of key and text pairs;
 * ResourceBundle loads it by class name and answers getString lookups from the pairs.
 */
package oracle.sysman.assistants.util;

import java.util.ListResourceBundle;

/**
 * UI strings and step names of the library (English, the default locale).
 */
public class StringList extends ListResourceBundle
{
    /**
     * ListResourceBundle calls this to build its key lookup, so the rows come from the shared
     * static table.
     */
    public Object[][] getContents()
    {
        // Hands out the shared array itself, so a caller that changed a row would change it for
        // every lookup.
        return contents;
    }

    /**
     * Each row is {key, text}; getString("OK_BUTTON") yields "OK", while a key with no row throws
     * MissingResourceException.
     */
    static final Object[][] contents =
    {
        { "OK_BUTTON", "OK" },
        { "CANCEL_BUTTON", "Cancel" },
        { "BROWSE_BTN", "Browse..." },
        { "JSERVER_NAME", "Oracle JVM" },
        { "JSERVER_OPR_NAME", "Adding Oracle JVM" },
        { "IMEDIA_NAME", "Oracle Multimedia" },
        { "IMEDIA_OPR_NAME", "Adding Oracle Multimedia" },
        { "ISEARCH_NAME", "Oracle Ultra Search" },
        { "ISEARCH_OPR_NAME", "Adding Oracle Ultra Search" },
        { "APEX_NAME", "Oracle Application Express" },
        { "APEX_OPR_NAME", "Adding Oracle Application Express" },
        { "AUTOMATED_PAGE_TITLE", "Automatic Maintenance Tasks" },
        { "AUTOMATED_TASK_LABEL", "Enable automatic maintenance tasks" },
        { "AUTOMATED_PAGE_DESC", "Oracle Database 11g can manage maintenance tasks automatically, such as optimizer statistics gathering and proactive advisor reports. These tasks run in a predefined maintenance window, with their CPU use throttled so that they do not affect normal user work. The default maintenance windows are 10 p.m. to 2 a.m. on weekdays and the whole weekend. You can change these defaults with Enterprise Manager at any time. " },
        { "AUTOMATED_DBUA_PAGE_NOTE", "Note: Configuration changes made to the automatic maintenance tasks of Oracle Database 10g are kept during the upgrade " },
        { "ODM_NAME", "Oracle Data Mining" },
        { "ODM_OPR_NAME", "Adding Oracle Data Mining" },
        { "NET_EXTENSIONS_NAME", "Oracle Database Extensions for .NET" },
        { "NET_EXTENSIONS_OPR_NAME", "Adding Oracle Database Extensions for .NET" },
        { "UPDATE_NET_FILES", "Updating network configuration files." },
    };
}
