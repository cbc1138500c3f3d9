package oracle.sysman.assistants.util.attributes;

import oracle.sysman.assistants.util.ClusterDatabaseUtils;
import oracle.sysman.assistants.util.ClusterUtils;

/**
 * The attributes of a cluster (RAC) database: its nodes and their instances
 * (parallel arrays), its cluster registry entry, and the instance being added or
 * deleted.
 */
public class CommonOPSAttributes
{
    private String[]             m_nodeNames = new String[0];
    private String[]             m_instanceNames = new String[0];
    private ClusterDatabaseUtils m_clustdbUtils;
    private String               m_modifiedInstanceName;
    private String               m_modifiedNodeName;

    /** @return the nodes of the database */
    public String[] getNodeNames()
    {
        return m_nodeNames;
    }

    /** @return the instances of the database, one per node */
    public String[] getInstanceNames()
    {
        return m_instanceNames;
    }

    /**
     * @param nodeNames the nodes of the database
     * @param instanceNames the instances, one per node
     */
    public void setNodesAndInstances(String[] nodeNames, String[] instanceNames)
    {
        m_nodeNames = nodeNames;
        m_instanceNames = instanceNames;
    }

    /** @return the cluster registry entry of the database */
    public ClusterDatabaseUtils getClustdbUtils()
    {
        return m_clustdbUtils;
    }

    /** @param clustdbUtils the cluster registry entry of the database */
    public void setClustdbUtils(ClusterDatabaseUtils clustdbUtils)
    {
        m_clustdbUtils = clustdbUtils;
    }

    /** @return the instance being added or deleted */
    public String getModifiedInstanceName()
    {
        return m_modifiedInstanceName;
    }

    /** @return the node of the instance being added or deleted */
    public String getModifiedNodeName()
    {
        return m_modifiedNodeName;
    }

    /**
     * @param instanceName the instance being added or deleted
     * @param nodeName its node
     */
    public void setModifiedInstance(String instanceName, String nodeName)
    {
        m_modifiedInstanceName = instanceName;
        m_modifiedNodeName = nodeName;
    }

    /** @return the cluster node of this host, or null if the cluster cannot tell */
    public String getLocalNodeName()
    {
        return ClusterUtils.getInstance().getLocalNodeName();
    }

    /** @return the instance of the database on this host, or null */
    public String getLocalInstanceName()
    {
        String node = getLocalNodeName();
        for (int i = 0; i < m_nodeNames.length && i < m_instanceNames.length; i++)
        {
            if (m_nodeNames[i].equalsIgnoreCase(node))
            {
                return m_instanceNames[i];
            }
        }
        return null;
    }
}
