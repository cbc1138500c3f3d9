/*
 * Stand-in for Oracle Clusterware's Listener: a node's listener resource, kept in the registry of the Cluster
 * stand-in (keys listener.<node> with the names, listener.<node>.<name>.home and .running). Names are matched
 * without regard to case.
 */
package oracle.ops.mgmt.nodeapps;

import java.util.Properties;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.database.ListenerException;

/**
 * The listener resource name on a node.
 */
public class Listener
{
  private String m_name;
  private String m_node;

  /**
   * Names the listener on the node; the home is not used by the stand-in.
   */
  public Listener(String name, String node, String oracleHome)
  {
    m_name = name;
    m_node = node;
  }

  /**
   * The names of the listener resources on the node.
   */
  public static String[] getListenerNames(String node)
  {
    return Cluster.list(Cluster.load(), "listener." + node);
  }

  /**
   * Whether the listener is registered on the node.
   */
  public boolean exists()
  {
    return key(Cluster.load()) != null;
  }

  /**
   * The home the listener runs from.
   */
  public String getOracleHome() throws ListenerException
  {
    Properties p = Cluster.load();
    String key = key(p);
    if (key == null)
    {
      throw new ListenerException("Listener " + m_name + " is not configured on node " + m_node);
    }
    return p.getProperty(key + ".home");
  }

  /**
   * Whether the listener is running.
   */
  public boolean isRunning()
  {
    Properties p = Cluster.load();
    String key = key(p);
    return key != null && Boolean.parseBoolean(p.getProperty(key + ".running"));
  }

  /**
   * The registry key prefix of the listener under its registered name, null if it is not registered.
   */
  private String key(Properties p)
  {
    for (String name : Cluster.list(p, "listener." + m_node))
    {
      if (name.equalsIgnoreCase(m_name))
      {
        return "listener." + m_node + "." + name;
      }
    }
    return null;
  }
}
