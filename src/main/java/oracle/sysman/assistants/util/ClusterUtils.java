package oracle.sysman.assistants.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Properties;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.has.ClusterAliasException;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.nodeapps.Listener;
import oracle.ops.mgmt.nodeapps.ONSException;
import oracle.ops.mgmt.trace.Trace;

/**
 * The cluster as Oracle Clusterware registers it: the local node, the databases, shared storage, listeners,
 * the cluster alias and node applications, read and written through the Clusterware API.
 */
public class ClusterUtils
{
  private static ClusterUtils s_instance;

  /**
   * Creates a cluster helper; {@link #getInstance()} gives the shared one.
   */
  public ClusterUtils()
  {
  }

  /**
   * The shared cluster helper.
   */
  public static synchronized ClusterUtils getInstance()
  {
    if (s_instance == null)
    {
      s_instance = new ClusterUtils();
    }
    return s_instance;
  }

  /**
   * The name of this host's node.
   */
  public String getLocalNode() throws ClusterException
  {
    return Cluster.getLocalNode();
  }

  /**
   * The name of this host's node, null if the cluster cannot tell (the error is traced).
   */
  public String getLocalNodeName()
  {
    try
    {
      return getLocalNode();
    }
    catch (ClusterException e)
    {
      Trace.out(e);
      return null;
    }
  }

  /**
   * The unique names of the databases registered in the cluster, sorted.
   */
  public String[] getDatabases() throws ClusterException
  {
    ArrayList<String> dbs = new ArrayList<String>();
    for (String key : Cluster.load().stringPropertyNames())
    {
      if (key.startsWith("db.") && key.endsWith(".home"))
      {
        dbs.add(key.substring(3, key.length() - 5));
      }
    }
    Collections.sort(dbs);
    return dbs.toArray(new String[0]);
  }

  /**
   * True if the path is a raw device: it exists and is neither a file nor a directory.
   */
  public boolean isRaw(String path)
  {
    File f = new File(path);
    return f.exists() && !f.isFile() && !f.isDirectory();
  }

  /**
   * True if the path is on storage that all the nodes share (under a registered cluster file system).
   */
  public static boolean isShared(String path, String[] nodes)
  {
    if (path != null)
    {
      for (String prefix : Cluster.list(Cluster.load(), "shared"))
      {
        if (path.equals(prefix) || path.startsWith(prefix.endsWith(File.separator) ? prefix : prefix + File.separator))
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * The active Clusterware version, null without Clusterware.
   */
  public String getCRSActiveVersion()
  {
    return Cluster.load().getProperty("crs.version");
  }

  /**
   * The cluster's name, null without Clusterware.
   */
  public String getClusterName()
  {
    return Cluster.load().getProperty("cluster.name");
  }

  /**
   * The host name of a node.
   */
  public String getHostName(String nodeName)
  {
    return Cluster.load().getProperty("host." + nodeName, nodeName);
  }

  /**
   * True if the listener is registered as a Clusterware resource on the node.
   */
  public boolean isHAListener(String listenerName, String nodeName, String oracleHome)
  {
    return new Listener(listenerName, nodeName, oracleHome).exists();
  }

  /**
   * The cluster alias (host name) of the database, null if it has none.
   */
  public String getDBClusterAlias(String gdbUniqueName)
  {
    return Cluster.load().getProperty("dbalias." + gdbUniqueName);
  }

  /**
   * Whether the cluster supports a cluster alias.
   */
  public boolean isClusterAliasSupported()
  {
    return Boolean.parseBoolean(Cluster.load().getProperty("cluster.alias"));
  }

  /**
   * Whether this process runs as the privileged user (root).
   */
  public boolean isPrivilegedUser() throws UtilException
  {
    return "root".equals(System.getProperty("user.name"));
  }

  /**
   * Makes the nodes members of the cluster alias.
   */
  public void joinDBClusterAlias(String alias, String[] nodes) throws ClusterAliasException
  {
    updateAlias(alias, nodes, true);
  }

  /**
   * Takes the nodes out of the cluster alias.
   */
  public void leaveDBClusterAlias(String alias, String[] nodes) throws ClusterAliasException
  {
    updateAlias(alias, nodes, false);
  }

  /**
   * Configures the ONS node application of the node for the home.
   */
  public boolean configureONS(String node, String oracleHome) throws ONSException
  {
    Properties p = Cluster.load();
    p.setProperty("ons." + node, oracleHome);
    Cluster.store(p);
    return true;
  }

  private void updateAlias(String alias, String[] nodes, boolean join) throws ClusterAliasException
  {
    if (alias == null)
    {
      throw new ClusterAliasException("No cluster alias");
    }
    Properties p = Cluster.load();
    LinkedHashSet<String> members = new LinkedHashSet<String>(Arrays.asList(Cluster.list(p, "alias." + alias)));
    if (join)
    {
      members.addAll(Arrays.asList(nodes));
    }
    else
    {
      members.removeAll(Arrays.asList(nodes));
    }
    p.setProperty("alias." + alias, String.join(",", members));
    Cluster.store(p);
    Trace.out("Cluster alias " + alias + " members: " + members);
  }
}
