/*
 * Stand-in for Oracle Clusterware's Cluster: the local node and the cluster registry (OCR). The registry is one
 * properties file named by the system property oracle.ops.registry, else by the environment variable
 * ORACLE_OPS_REGISTRY (which the stand-in commands a program starts inherit), read on each query and written on
 * each change. Without either: a one-node cluster of this host with nothing registered (changes then stay in
 * this process's memory). Keys (lists are comma-separated):
 *   localnode                 this host's node name (default: the host name up to its first '.')
 *   crs.version, cluster.name the active Clusterware version and the cluster's name (absent: no Clusterware)
 *   css.version, css.running  release of Cluster Synchronization Services (absent: CSS not configured), and
 *                             "true" while it runs; ASM needs it, with or without Clusterware
 *   cluster.alias             "true" when the cluster alias is supported
 *   shared                    path prefixes on storage that every node shares (cluster file systems)
 *   host.<node>, vip.<node>   a node's host name (default: the node) and VIP name
 *   ons.<node>, agent.<node>  the home of the node's ONS and EM agent node applications
 *   listener.<node>           listener resources of the node; listener.<node>.<name>.home, .running
 *   asm.<node>.instance       ASM instance of the node; asm.<node>.home, .spfile, .running
 *   dbalias.<db>, alias.<a>   a database's cluster alias; the nodes that joined alias <a>
 *   db.<db>.home              a registered database; db.<db>.version (10.2, 10.1 or 9.2), .name, .spfile,
 *                             .vip (name/ip/netmask), .enabled, .running, .instances, .inst.<sid>.node
 *   db.<db>.services          its services; db.<db>.service.<svc>.preferred, .available, .taf, .running
 */
package oracle.ops.mgmt.cluster;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * The cluster this host belongs to and its registry.
 */
public class Cluster
{
  private static Properties s_memory = new Properties();

  /**
   * The name of this host's node.
   */
  public static String getLocalNode() throws ClusterException
  {
    String node = load().getProperty("localnode");
    if (node != null)
    {
      return node;
    }
    try
    {
      node = InetAddress.getLocalHost().getHostName();
    }
    catch (UnknownHostException e)
    {
      throw new ClusterException("Cannot find the local host name: " + e.getMessage());
    }
    int dot = node.indexOf('.');
    return dot > 0 ? node.substring(0, dot) : node;
  }

  /**
   * Reads the registry: a copy that the caller may change and give to {@link #store}.
   */
  public static Properties load()
  {
    Properties p = new Properties();
    String file = System.getProperty("oracle.ops.registry", System.getenv("ORACLE_OPS_REGISTRY"));
    if (file == null)
    {
      p.putAll(s_memory);
    }
    else if (new File(file).exists())
    {
      try (InputStream in = new FileInputStream(file))
      {
        p.load(in);
      }
      catch (IOException e)
      {
        throw new UncheckedIOException(e);
      }
    }
    return p;
  }

  /**
   * Writes the registry.
   */
  public static void store(Properties p)
  {
    String file = System.getProperty("oracle.ops.registry", System.getenv("ORACLE_OPS_REGISTRY"));
    if (file == null)
    {
      s_memory = (Properties) p.clone();
      return;
    }
    try (OutputStream out = new FileOutputStream(file))
    {
      p.store(out, "Clusterware registry");
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * The comma-separated list under the key, empty when the key is absent.
   */
  public static String[] list(Properties p, String key)
  {
    String value = p.getProperty(key, "").trim();
    return value.length() == 0 ? new String[0] : value.split("\\s*,\\s*");
  }
}
