/*
 * Stand-in for the Net Configuration Assistant (bin/netca of an Oracle home), its listener
 * migration only: netca /migrate /nodeinfo <node,...> /listener <PREFIX>. For each node, the
 * listener <PREFIX>_<NODE> is moved from the home the Clusterware registry names for it (system
 * property oracle.ops.registry, which bin/netca sets from $ORACLE_OPS_REGISTRY) to
 * $ORACLE_HOME: its listener.ora entries (with parameters such as SID_LIST_<name>) leave the old
 * home's file for this home's, a started listener is started from this home instead (the
 * lsnrctl state file moves) and the registry then names this home. It prints what it moved and
 * exits with 0 when at least one listener is in this home, else 2.
 */
package oracle.standin;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.sysman.assistants.util.NetAPIException;
import oracle.sysman.assistants.util.NetworkUtils;

public class Netca extends NetworkUtils
{
  private Netca(String oracleHome)
  {
    super(oracleHome);
  }

  /**
   * Runs netca /migrate /nodeinfo &lt;node,...&gt; /listener &lt;prefix&gt; for the home $ORACLE_HOME.
   */
  public static void main(String[] args)
  {
    String nodes = null;
    String prefix = "LISTENER";
    boolean migrate = false;
    for (int i = 0; i < args.length; i++)
    {
      if (args[i].equalsIgnoreCase("/migrate"))
        migrate = true;
      else if (args[i].equalsIgnoreCase("/nodeinfo") && i + 1 < args.length)
        nodes = args[++i];
      else if (args[i].equalsIgnoreCase("/listener") && i + 1 < args.length)
        prefix = args[++i];
    }
    if (!migrate || nodes == null)
    {
      System.out.println("Usage: netca /migrate /nodeinfo <node,...> /listener <prefix>");
      System.exit(2);
    }
    try
    {
      System.exit(new Netca(System.getenv("ORACLE_HOME")).migrate(nodes.split(","), prefix) > 0 ? 0 : 2);
    }
    catch (NetAPIException e)
    {
      System.out.println(e.getMessage());
      System.exit(2);
    }
  }

  /** Moves the listeners into this home; returns how many are in it now. */
  private int migrate(String[] nodes, String prefix) throws NetAPIException
  {
    Properties reg = Cluster.load();
    String destFile = getFilename(LISTENER);
    Map<String, String> dest = read(destFile);
    int done = 0;
    for (String node : nodes)
    {
      String name = (prefix + "_" + node).toUpperCase();
      String key = null;
      for (String l : Cluster.list(reg, "listener." + node))
      {
        if (l.equalsIgnoreCase(name))
          key = "listener." + node + "." + l + ".home";
      }
      String oldHome = key == null ? null : reg.getProperty(key);
      if (oldHome == null)
      {
        System.out.println("Listener " + name + " is not registered on node " + node);
        continue;
      }
      done++;
      if (new File(oldHome).getAbsoluteFile().equals(new File(m_oracleHome).getAbsoluteFile()))
        continue;
      Netca old = new Netca(oldHome);
      String srcFile = old.getFilename(LISTENER);
      Map<String, String> src = read(srcFile);
      boolean moved = false;
      for (Iterator<Map.Entry<String, String>> it = src.entrySet().iterator(); it.hasNext();)
      {
        Map.Entry<String, String> e = it.next();
        if (e.getKey().equals(name) || e.getKey().endsWith("_" + name))
        {
          dest.put(e.getKey(), e.getValue().replace(oldHome, m_oracleHome));
          it.remove();
          moved = true;
          System.out.println("Moved " + e.getKey() + " from " + srcFile + " to " + destFile);
        }
      }
      if (moved)
        write(srcFile, src);
      if (old.stateFile(name).exists())
      {
        stateFile(name).getParentFile().mkdirs();
        old.stateFile(name).renameTo(stateFile(name));
        System.out.println("Listener " + name + " now runs from " + m_oracleHome);
      }
      reg.setProperty(key, m_oracleHome);
    }
    write(destFile, dest);
    Cluster.store(reg);
    return done;
  }
}
