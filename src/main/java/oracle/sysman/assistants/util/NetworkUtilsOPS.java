package oracle.sysman.assistants.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.ha.HAService;

/**
 * The Oracle Net configuration of a cluster database's home on its nodes.
 * A node's listener is named &lt;PREFIX&gt;_&lt;NODE&gt; and listens on the node's
 * VIP; an instance's net service name reaches its node's VIP, the database's
 * reaches them all. Listener aliases with LISTENERS in their name list every
 * node (remote listeners); the others belong to the instance they end with
 * (local listener). The cluster's nodes all see this host's files, so one
 * listener.ora and one tnsnames.ora hold the entries of every node.
 */
public class NetworkUtilsOPS extends NetworkUtils
{
  private String[] m_nodes;
  private ClusterDatabaseUtils m_cdbUtils;
  private String m_createdPrefix;

  /**
   * @param nodes the cluster nodes, parallel to the instance names given later
   * @param shared whether the home is on shared storage (the same files either way here)
   * @throws NetAPIException if the Oracle home is not a directory
   */
  public NetworkUtilsOPS(String[] nodes, String oracleHome, boolean shared) throws NetAPIException
  {
    super(oracleHome);
    // super has already stored the home; the object is not returned when this check fails.
    if (oracleHome == null || !new File(oracleHome).isDirectory())
      throw new NetAPIException("Oracle home not found: " + oracleHome);
    // Stored as given. Index i here pairs with instances[i] in createNetServiceEntries, so the
    // array must be at least as long as instances.
    m_nodes = nodes;
  }

  /**
   * Sets the database's cluster configuration, which gives the local node and the node VIPs.
   */
  public void setClustDbUtils(ClusterDatabaseUtils cdbUtils)
  {
    m_cdbUtils = cdbUtils;
  }

  /**
   * @return the Oracle home
   */
  public String getOracleHome()
  {
    return m_oracleHome;
  }

  /**
   * @return the listeners of the local node in listener.ora
   */
  public String[] getListeners() throws NetAPIException
  {
    // setClustDbUtils must be called first; otherwise this throws NullPointerException.
    return getListeners(m_cdbUtils.getLocalNodeName());
  }

  /**
   * @return the listeners of the node in listener.ora: those named &lt;prefix&gt;_&lt;NODE&gt;
   */
  public String[] getListeners(String node) throws NetAPIException
  {
    List<String> names = new ArrayList<String>();
    for (String name : listeners().keySet())
    {
      // Matches by suffix only, so any prefix counts. For example, node rac1 matches both
      // LISTENER_RAC1 and LSNR_RAC1.
      if (name.endsWith("_" + node.toUpperCase()))
        names.add(name);
    }
    return names.toArray(new String[0]);
  }

  /**
   * @param prefix the listener name prefix to look for; null for any
   * @param port the port the listener must have; null for any
   * @param flag not used
   * @return per node, whether it has such a listener in listener.ora
   */
  public boolean[] validateListeners(String prefix, String[] nodes, String port, boolean flag) throws NetAPIException
  {
    Map<String, String> lsnrs = listeners();
    boolean[] configured = new boolean[nodes.length];
    for (int i = 0; i < nodes.length; i++)
    {
      for (String name : lsnrs.keySet())
      {
        // One matching listener is enough to mark the node configured. The prefix is compared
        // case-insensitively, the port as text.
        configured[i] |= name.endsWith("_" + nodes[i].toUpperCase())
            && (prefix == null || name.equalsIgnoreCase(prefix + "_" + nodes[i]))
            && (port == null || port.equals(param(lsnrs.get(name), "PORT")));
      }
    }
    return configured;
  }

  /**
   * Adds the listener &lt;PREFIX&gt;_&lt;NODE&gt; on the port to listener.ora for
   * each node not yet configured.
   * @param configured per node, whether it has its listener already
   * @return true
   */
  public boolean createListeners(String[] nodes, boolean[] configured, String port, String prefix) throws NetAPIException
  {
    String file = getFilename(LISTENER);
    Map<String, String> entries = read(file);
    for (int i = 0; i < nodes.length; i++)
    {
      // A null configured array creates a listener for every node. set replaces an entry of the
      // same name in place.
      if (configured == null || !configured[i])
      {
        Trace.out("NetworkUtilsOPS: creating listener " + prefix + "_" + nodes[i] + " on port " + port);
        set(entries, prefix + "_" + nodes[i], "(DESCRIPTION_LIST=(DESCRIPTION=" + address(vip(nodes[i]), port) + "))");
      }
    }
    write(file, entries);
    // Set only after the write succeeded; startListeners(null) uses it.
    m_createdPrefix = prefix;
    return true;
  }

  /**
   * Adds the default listener LISTENER_&lt;NODE&gt; on port 1521 for each node not yet configured.
   */
  public boolean createDefaultListeners(String[] nodes, boolean[] configured) throws NetAPIException
  {
    return createListeners(nodes, configured, DEFAULT_PORT, "LISTENER");
  }

  /**
   * Starts &lt;prefix&gt;_&lt;NODE&gt; with the home's bin/lsnrctl on each node where it
   * is configured and not running.
   * @param prefix the listener name prefix; null for the listeners created last
   * @throws NetAPIException if lsnrctl fails
   */
  public void startListeners(String[] nodes, String prefix) throws NetAPIException
  {
    if (prefix == null)
      prefix = m_createdPrefix;
    Map<String, String> lsnrs = listeners();
    // With no prefix given and none created, nothing is started.
    for (int i = 0; prefix != null && i < nodes.length; i++)
    {
      String name = (prefix + "_" + nodes[i]).toUpperCase();
      // A failing lsnrctl throws, and the nodes after it are not started.
      if (lsnrs.containsKey(name) && !stateFile(name).exists())
        lsnrctl("start", name);
    }
  }

  /**
   * Copies the listener.ora entries of &lt;prefix&gt;_&lt;NODE&gt; (and its parameters,
   * such as SID_LIST_&lt;name&gt;) of each node into the other home's listener.ora.
   */
  public void copyListeners(String destOracleHome, boolean destShared, String prefix, String[] nodes) throws NetAPIException
  {
    Map<String, String> src = read(getFilename(LISTENER));
    // listener.ora does not follow TNS_ADMIN, so a plain NetworkUtils finds the other home's file.
    String file = new NetworkUtils(destOracleHome).getFilename(LISTENER);
    Map<String, String> dest = read(file);
    for (String node : nodes)
    {
      String name = (prefix + "_" + node).toUpperCase();
      for (String key : src.keySet())
      {
        // The suffix match also picks up parameter entries such as SID_LIST_<name>. A destination
        // entry of the same name is replaced with the source text, comments included.
        if (key.equals(name) || key.endsWith("_" + name))
          dest.put(key, src.get(key));
      }
    }
    write(file, dest);
  }

  /**
   * @param name a listener name
   * @return {port, name prefix (the name without _&lt;local node&gt;), null}; empty if it is not configured
   */
  public String[] getLocalListenerProperties(String name)
  {
    String[] props = new String[3];
    try
    {
      String value = listeners().get(name.toUpperCase());
      if (value != null)
      {
        String suffix = "_" + m_cdbUtils.getLocalNodeName().toUpperCase();
        props[0] = param(value, "PORT");
        // The original case is kept. For example, "LISTENER_RAC1" on node rac1 gives "LISTENER".
        // props[2] is always null.
        props[1] = name.toUpperCase().endsWith(suffix) ? name.substring(0, name.length() - suffix.length()) : name;
      }
    }
    catch (NetAPIException e)
    {
      Trace.out(e);
    }
    return props;
  }

  /**
   * @return the properties of the first listener of the local node (see getLocalListenerProperties(String))
   */
  public String[] getLocalListenerProperties()
  {
    try
    {
      String[] names = getListeners();
      if (names.length > 0)
        return getLocalListenerProperties(names[0]);
    }
    catch (NetAPIException e)
    {
      Trace.out(e);
    }
    // When nothing is found or reading fails, all three properties are null.
    return new String[3];
  }

  /**
   * Adds the net service name of an instance, on the node VIP (null: the local host).
   */
  public void addSIDEntry(String[] listeners, String gdbName, String instanceName, String nodeVip,
                          boolean dedicated) throws NetAPIException
  {
    edit(instanceName, descriptor(nodeAddress(nodeVip, listeners), gdbName, instanceName, dedicated));
  }

  /**
   * Adds the node VIP (null: the local host) to the addresses of the database's net service name.
   */
  public void addDBNetServiceEntry(String gdbName, String[] listeners, String nodeVip, boolean dedicated)
      throws NetAPIException
  {
    String addr = nodeAddress(nodeVip, listeners);
    String file = getFilename(TNSNAMES);
    Map<String, String> tns = read(file);
    // Merging by the address's HOST replaces that host's earlier address, so adding a node again
    // does not duplicate it.
    merge(tns, gdbName, param(addr, "HOST"), addr, descriptor(addr, gdbName, null, dedicated));
    write(file, tns);
  }

  /**
   * Adds the net service names of a new cluster database: the database's on
   * every node VIP, one per instance on its node's VIP, and the listener aliases.
   * @param uniqueName the service, when it differs from gdbName; else null
   * @param instances parallel to the nodes
   */
  public void createNetServiceEntries(String gdbName, String uniqueName, String[] instances, String[] listeners,
                                      String[] listenerAliases, boolean dedicated) throws NetAPIException
  {
    String svc = uniqueName != null ? uniqueName : gdbName;
    String port = port(listeners);
    String file = getFilename(TNSNAMES);
    Map<String, String> tns = read(file);
    String[] addrs = new String[instances.length];
    for (int i = 0; i < instances.length; i++)
    {
      // The address of instance i uses the VIP of m_nodes[i].
      addrs[i] = address(vip(m_nodes[i]), port);
      set(tns, instances[i], descriptor(addrs[i], svc, instances[i], dedicated));
    }
    // For example, two nodes give "(ADDRESS=...vip1...)(ADDRESS=...vip2...)" for the database's
    // entry.
    String all = String.join("", addrs);
    set(tns, svc, descriptor(all, svc, null, dedicated));
    for (String alias : listenerAliases)
    {
      // A remote alias gets every address, and an alias ending in _<instance> gets that instance's
      // address. A match on an instance overrides remote; aliases matching neither are left as
      // they are.
      String aliasAddrs = isRemote(alias) ? all : null;
      for (int i = 0; i < instances.length; i++)
      {
        if (alias.toUpperCase().endsWith("_" + instances[i].toUpperCase()))
          aliasAddrs = addrs[i];
      }
      if (aliasAddrs != null)
        set(tns, alias, "(ADDRESS_LIST=" + aliasAddrs + ")");
    }
    write(file, tns);
  }

  /**
   * Adds (bAdd) or removes the instance on the node: its own net service name,
   * the node's address in the database's and in the remote listener aliases,
   * and its local listener alias.
   * @param mtsServerAlias the shared server alias (not used)
   */
  public void updateNetServiceEntries(String gdbName, String uniqueName, String instanceSid, String mtsServerAlias,
                                      String[] listeners, String[] listenerAliases, String node, boolean bAdd,
                                      boolean dedicated) throws NetAPIException
  {
    String svc = uniqueName != null ? uniqueName : gdbName;
    String host = vip(node);
    String addr = address(host, port(listeners));
    String file = getFilename(TNSNAMES);
    Map<String, String> tns = read(file);
    set(tns, instanceSid, bAdd ? descriptor(addr, svc, instanceSid, dedicated) : null);
    // The fresh descriptor is used only when the database's entry is missing and bAdd is set.
    merge(tns, svc, host, bAdd ? addr : null, descriptor(addr, svc, null, dedicated));
    for (String alias : listenerAliases)
    {
      if (isRemote(alias))
        merge(tns, alias, host, bAdd ? addr : null, "(ADDRESS_LIST=" + addr + ")");
      else if (alias.toUpperCase().endsWith("_" + instanceSid.toUpperCase()))
        set(tns, alias, bAdd ? "(ADDRESS_LIST=" + addr + ")" : null);
    }
    write(file, tns);
  }

  /**
   * Deletes the net service names of a cluster database: the database's, the instances' and the listener aliases.
   */
  public void deleteNetServiceEntries(String gdbName, String uniqueName, String[] instances, String[] listenerAliases)
      throws NetAPIException
  {
    String file = getFilename(TNSNAMES);
    Map<String, String> tns = read(file);
    set(tns, uniqueName != null ? uniqueName : gdbName, null);
    // A null instances or listenerAliases array is skipped.
    for (String[] names : new String[][] {instances, listenerAliases})
    {
      for (int i = 0; names != null && i < names.length; i++)
        set(tns, names[i], null);
    }
    write(file, tns);
  }

  /**
   * Deletes the net service names of the services and of their preconnect
   * (backup) services, with and without the domain.
   */
  public void deleteHAServices(HAService[] services, String domain) throws NetAPIException
  {
    String file = getFilename(TNSNAMES);
    Map<String, String> tns = read(file);
    for (int i = 0; services != null && i < services.length; i++)
    {
      String name = services[i].getName();
      // Each service's name and its backup name are removed, bare and with the domain.
      for (String n : new String[] {name, HAService.getBackupServiceName(name)})
      {
        set(tns, n, null);
        if (domain != null && domain.length() > 0)
          set(tns, n + "." + domain, null);
      }
    }
    write(file, tns);
  }

  /** Whether a listener alias is a remote-listeners alias (lists every node). */
  private static boolean isRemote(String alias)
  {
    // For example, LISTENERS_ORCL is remote and LISTENER_ORCL1 is local.
    return alias.toUpperCase().indexOf("LISTENERS") >= 0;
  }

  /**
   * Replaces in an entry the address of the host by addr (null: removes it); an
   * entry left without address is removed, a missing one is set to fresh when addr is given.
   */
  private static void merge(Map<String, String> tns, String name, String host, String addr, String fresh)
  {
    String v = value(tns, name);
    if (v == null)
    {
      set(tns, name, addr == null ? null : fresh);
      return;
    }
    // Taken before any removal. Nothing before this point is removed, so the index still marks
    // where the address list starts.
    int at = v.toUpperCase().indexOf("(ADDRESS=");
    for (String old : addresses(v))
    {
      // Every address of the host is removed, with the host compared case-insensitively.
      if (host.equalsIgnoreCase(param(old, "HOST")))
        v = v.replace(old, "");
    }
    // With no ADDRESS in the value, addr is not inserted, and the entry is then removed below.
    if (addr != null && at >= 0)
      v = v.substring(0, at) + addr + v.substring(at);
    set(tns, name, addresses(v).isEmpty() ? null : v);
  }

  /** The address on the VIP (null: the local host) and the listeners' port. */
  private String nodeAddress(String vip, String[] listeners) throws NetAPIException
  {
    return address(vip != null ? vip : getHostName(), port(listeners));
  }

  /** The port of the listeners, or 1521. */
  private String port(String[] listeners) throws NetAPIException
  {
    // With null listeners, the first listener of listener.ora with a port decides.
    String port = getPortNum(listeners);
    return port != null ? port : DEFAULT_PORT;
  }

  /** The node's VIP from the cluster registry, or the node name when it has none. */
  private String vip(String node)
  {
    try
    {
      // Any failure of the cluster lookup is traced and the node name is used instead.
      String vip = m_cdbUtils == null ? null : m_cdbUtils.getVipName(node);
      if (vip != null)
        return vip;
    }
    catch (Exception e)
    {
      Trace.out(e);
    }
    return node;
  }

  /** Runs the home's listener control (bin/lsnrctl). */
  private void lsnrctl(String cmd, String listener) throws NetAPIException
  {
    String program = new OracleHome(m_oracleHome).getListenerControl();
    if (program == null)
      throw new NetAPIException("Listener control not found in " + m_oracleHome + File.separator + "bin");
    try
    {
      // Standard error is merged, so lsnrctl's messages end up in the exception text.
      ProcessBuilder pb = new ProcessBuilder(program, cmd, listener).redirectErrorStream(true);
      pb.environment().put("ORACLE_HOME", m_oracleHome);
      Process p = pb.start();
      // Output is read to the end before waitFor, so lsnrctl cannot block on a full pipe.
      String out = new String(p.getInputStream().readAllBytes());
      Trace.out("lsnrctl " + cmd + " " + listener + ": " + out);
      if (p.waitFor() != 0)
        throw new NetAPIException(out.trim());
    }
    catch (IOException | InterruptedException e)
    {
      throw new NetAPIException(e.getMessage());
    }
  }
}
