package oracle.sysman.assistants.util.deconfig.clean;

import java.util.Properties;

/**
 * One step of the clean-up of a database or of ASM, driven by the
 * properties that CheckConfig discovered (see CleanConfig).
 */
public interface CleanAction
{
    /**
     * Cleans up this action's part of a database's configuration.
     * @param props the discovered configuration
     * @param dbName the database unique name, or "+ASM" for ASM
     * @return true on success
     */
    boolean clean(Properties props, String dbName);
}
