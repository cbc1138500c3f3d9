package oracle.sysman.assistants.util.deconfig;

import oracle.sysman.assistants.util.OsUtils;

/**
 * Constants shared by the deconfiguration classes.
 */
public interface DBConstantsInterface
{
    /** The file separator of this platform. */
    String FILE_SEPARATOR = OsUtils.FILE_SEPARATOR;
}
