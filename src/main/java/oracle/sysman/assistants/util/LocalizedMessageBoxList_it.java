/*
 * Italian variant of the message-box label bundle, which ResourceBundle selects for Italian
 * locales. It defines the same twelve keys as the base bundle, so no lookup falls back to it, and
 * accented letters appear as Unicode escapes.
 */
package oracle.sysman.assistants.util;

import java.util.ListResourceBundle;

/**
 *
 * Class to turn into a ResourceBundle (ListResourceBundle)
 * List ResourceBundle for use with localization
 */

public class LocalizedMessageBoxList_it extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return contents;
    }

    static final Object[][] contents = 
    {
        { "okLabel",    "OK" },
        { "cancelLabel", "Annulla" },
        { "ignoreLabel", "Ignora" },
        { "abortLabel", "Interrompi" },
        { "yesLabel",   "S\u00EC" },
        { "noLabel",    "No" },
        { "retryLabel", "Riprova" },
        { "skipLabel",  "Salta il passo" },
        { "continueLabel","Continua" },
        { "rawDFLabel", "Utilizza unit\u00E0 raw" },
        { "fsDFLabel", "Utilizza file system" },
        { "cfsDFLabel", "Utilizza file system cluster" }
    };
}
