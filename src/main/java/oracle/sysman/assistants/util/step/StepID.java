package oracle.sysman.assistants.util.step;

import oracle.sysman.assistants.util.UtilResource;

/**
 * The IDs of the steps the assistants run; StepFactory creates the step of each but
 * XDB_PROTOCOLS and ORACLE_TEXT. Those two options have no step in this library: they
 * name what option steps depend on (getDependents) and a tablespace of the storage
 * attributes, and StepFactory throws StepCreationException for them.
 */
public enum StepID
{
    APEX, IMEDIA, ORD_INST, JSERVER, XDB_PROTOCOLS, ISEARCH, ISEARCH_CONFIG, ORACLE_TEXT,
    NET_EXTENSIONS, ODM, ODM_METADATA, UPDATE_NET_FILES, DIR_SERVICE;

    /**
     * Returns a localized text of the StringList bundle.
     * @param key the key of the text
     */
    public static String getString(String key)
    {
        // Each call reads the shared UtilResource. The key must be present in the StringList
        // bundle.
        return UtilResource.getUtilResource().getStringResource().getString(key);
    }
}
