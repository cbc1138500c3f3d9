package oracle.sysman.assistants.util.deconfig;

import oracle.sysman.assistants.util.ClusterDatabaseUtils;

/**
 * The cluster configuration of a database together with the format version
 * ("10.2", "10.1", "9.2", or "" when none could be read) it was loaded in.
 */
public class DeconfigClusterDatabaseUtils
{
    private ClusterDatabaseUtils m_cdbUtils;
    private String m_ver;

    /**
     * @param cdbUtils the loaded configuration, or null if none could be read
     * @param ver the format version it was read in
     */
    public DeconfigClusterDatabaseUtils(ClusterDatabaseUtils cdbUtils, String ver)
    {
        m_cdbUtils = cdbUtils;
        m_ver = ver;
    }

    /** @return the loaded configuration, or null */
    public ClusterDatabaseUtils getClusterDatabaseUtils()
    {
        return m_cdbUtils;
    }

    /** @return the format version of the configuration, "" if none */
    public String getVer()
    {
        return m_ver;
    }
}
