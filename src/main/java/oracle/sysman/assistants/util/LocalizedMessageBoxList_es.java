/*
 * Spanish variant of the message-box label bundle, which ResourceBundle selects for Spanish
 * locales. It defines the same twelve keys as the base bundle, so no lookup falls back to it, and
 * accented letters are written as Unicode escapes.
 */
package oracle.sysman.assistants.util;

import java.util.ListResourceBundle;

/**
 *
 * Class to turn into a ResourceBundle (ListResourceBundle)
 * List ResourceBundle for use with localization
 */

public class LocalizedMessageBoxList_es extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return contents;
    }

    static final Object[][] contents = 
    {
        { "okLabel",     "Aceptar" },
        { "cancelLabel", "Cancelar" },
        { "ignoreLabel", "Ignorar" },
        { "abortLabel",  "Abortar" },
        { "yesLabel",    "S\u00ED" },
        { "noLabel",     "No" },
        { "retryLabel",  "Reintentar" },
        { "skipLabel",   "Saltar el Paso" },
        { "continueLabel","Continuar" },
        { "rawDFLabel", "Usar dispositivos raw" },
        { "fsDFLabel", "Usar sistema de archivos" },
        { "cfsDFLabel", "Usar sistema de archivos de cluster" }
    };
}
