/*
 * German variant of the message-box label bundle, which ResourceBundle selects for German locales.
 * It defines all twelve keys of the base bundle, so none of them fall back to it, and its one
 * non-ASCII letter is written as a Unicode escape.
 */
package oracle.sysman.assistants.util;

import java.util.ListResourceBundle;

/**
 *
 * Class to turn into a ResourceBundle (ListResourceBundle)
 * List ResourceBundle for use with localization
 */

public class LocalizedMessageBoxList_de extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return contents;
    }

    static final Object[][] contents = 
    {
        { "okLabel",     "OK" },
        { "cancelLabel", "Abbrechen" },
        { "ignoreLabel", "Ignorieren" },
        { "abortLabel",  "Abbruch" },
        { "yesLabel",    "Ja" },
        { "noLabel",     "Nein" },
        { "retryLabel",  "Wiederholen" },
        { "skipLabel",   "Den Schritt \u00FCberspringen" },
        { "continueLabel","Weiter" },
        { "rawDFLabel", "Raw Devices verwenden" },
        { "fsDFLabel", "Dateisystem verwenden" },
        { "cfsDFLabel", "Cluster-Dateisystem verwenden" }
    };
}
