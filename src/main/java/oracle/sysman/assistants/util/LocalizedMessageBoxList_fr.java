/*
 * French variant of the message-box label bundle, which ResourceBundle selects for French locales.
 * It supplies all twelve keys found in the base bundle, so no lookup falls through to the base,
 * and every accented letter is written as a Unicode escape.
 */
package oracle.sysman.assistants.util;

import java.util.ListResourceBundle;

/**
 *
 * Class to turn into a ResourceBundle (ListResourceBundle)
 * List ResourceBundle for use with localization
 */

public class LocalizedMessageBoxList_fr extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return contents;
    }

    static final Object[][] contents = 
    {
        { "okLabel",     "OK" },
        { "cancelLabel", "Annuler" },
        { "ignoreLabel", "Ignorer" },
        { "abortLabel",  "Abandonner" },
        { "yesLabel",    "Oui" },
        { "noLabel",     "Non" },
        { "retryLabel",  "R\u00E9essayer" },
        { "skipLabel",   "Sauter l'\u00E9tape" },
        { "continueLabel","Continuer" },
        { "rawDFLabel", "Utiliser des raw devices" },
        { "fsDFLabel", "Utiliser un syst\u00E8me de fichiers" },
        { "cfsDFLabel", "Utiliser un syst\u00E8me de fichiers de cluster" }
    };
}
