/*
 * Base ResourceBundle of button and choice labels for message boxes, used when no locale-specific
 * variant matches. getContents returns the static table itself rather than a copy. The locale
 * variants repeat the same twelve keys.
 */
package oracle.sysman.assistants.util;

import java.util.ListResourceBundle;

/**
 *
 * Class to turn into a ResourceBundle (ListResourceBundle)
 * List ResourceBundle for use with localization
 */

public class LocalizedMessageBoxList extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return contents;
    }

    static final Object[][] contents = 
    {
        { "okLabel",     "OK" },
        { "cancelLabel", "Cancel" },
        { "ignoreLabel", "Ignore" },
        { "abortLabel",  "Abort" },
        { "yesLabel",    "Yes" },
        { "noLabel",     "No" },
        { "retryLabel",  "Retry" },
        { "skipLabel",   "Skip the Step" },
        { "continueLabel","Continue" },
        { "rawDFLabel", "Use raw devices" },
        { "fsDFLabel", "Use filesystem" },
        { "cfsDFLabel", "Use cluster filesystem" }
    };
}
