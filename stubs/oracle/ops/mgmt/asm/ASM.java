/*
 * Stand-in for Oracle Clusterware's ASM: the ASM instance resources of the nodes, kept in the registry of the
 * Cluster stand-in (keys asm.<node>.instance, .home, .spfile, .running).
 */
package oracle.ops.mgmt.asm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.Version;

/**
 * Static access to the ASM resources of the cluster.
 */
public class ASM
{
  /**
   * The nodes that have an ASM instance registered, sorted.
   */
  public static String[] getNodes(Version v) throws ASMConfigurationException
  {
    ArrayList<String> nodes = new ArrayList<String>();
    for (String key : Cluster.load().stringPropertyNames())
    {
      if (key.startsWith("asm.") && key.endsWith(".instance"))
      {
        nodes.add(key.substring(4, key.length() - 9));
      }
    }
    Collections.sort(nodes);
    return nodes.toArray(new String[0]);
  }

  /**
   * The ASM instances (SIDs) registered on the node.
   */
  public static String[] getInstances(String node, Version v) throws ASMConfigurationException
  {
    String[] sids = Cluster.list(Cluster.load(), "asm." + node + ".instance");
    if (sids.length == 0)
    {
      throw new ASMConfigurationException("No ASM instance is configured on node " + node);
    }
    return sids;
  }

  /**
   * The Oracle home of the ASM instance sid on the node.
   */
  public static String getOracleHome(String node, String sid, Version v) throws ASMConfigurationException
  {
    Properties p = Cluster.load();
    String home = p.getProperty("asm." + node + ".home");
    if (home == null || !Arrays.asList(Cluster.list(p, "asm." + node + ".instance")).contains(sid))
    {
      throw new ASMConfigurationException("ASM instance " + sid + " is not configured on node " + node);
    }
    return home;
  }

  /**
   * Stops the ASM instance of the node.
   */
  public static void stop(String node) throws ASMInstanceNotExistException, ASMInstanceException
  {
    Properties p = registered(node);
    p.setProperty("asm." + node + ".running", "false");
    Cluster.store(p);
  }

  /**
   * Removes the ASM resource of the node; a running instance only when force is set.
   */
  public static void remove(String node, boolean force) throws ASMInstanceException
  {
    Properties p = registered(node);
    String prefix = "asm." + node + ".";
    if (!force && Boolean.parseBoolean(p.getProperty(prefix + "running")))
    {
      throw new ASMInstanceException("ASM instance on node " + node + " is running");
    }
    p.keySet().removeIf(k -> ((String) k).startsWith(prefix));
    Cluster.store(p);
  }

  /**
   * The registry, checking that the node has an ASM instance.
   */
  static Properties registered(String node) throws ASMInstanceNotExistException
  {
    Properties p = Cluster.load();
    if (p.getProperty("asm." + node + ".instance") == null)
    {
      throw new ASMInstanceNotExistException("No ASM instance is configured on node " + node);
    }
    return p;
  }
}
