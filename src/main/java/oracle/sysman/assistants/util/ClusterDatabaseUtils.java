package oracle.sysman.assistants.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.DatabaseException;
import oracle.ops.mgmt.database.ListenerException;
import oracle.ops.mgmt.database.ServiceException;
import oracle.ops.mgmt.nodeapps.AgentException;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.nodeapps.VirtualIPException;
import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.ha.HAService;

/**
 * One cluster database as Oracle Clusterware registers it: its home, instances and nodes, services, cluster
 * alias VIP and listeners, read and written through the Clusterware API in the format of a set version.
 */
public class ClusterDatabaseUtils
{
  private String m_dbName;
  private ClusterUtils m_cUtils;
  private Version m_version = new Version();

  /**
   * Wraps the database with this unique name in the cluster.
   */
  public ClusterDatabaseUtils(String dbUniqueName, ClusterUtils cUtils)
  {
    m_dbName = dbUniqueName;
    m_cUtils = cUtils;
  }

  /**
   * The cluster helper.
   */
  public ClusterUtils getClusterUtils()
  {
    return m_cUtils;
  }

  /**
   * Sets the configuration format (version) that load and create use.
   */
  public void setVersion(Version version)
  {
    m_version = version;
  }

  /**
   * Reads the configuration; fails if it is absent or in another format than the set version's.
   */
  public void load() throws ConfigurationException
  {
    String format = registered().getProperty(key("version"), "10.2");
    if (!format.equals(m_version.toString()))
    {
      throw new ConfigurationException("Database " + m_dbName + " has a " + format + " configuration, not " + m_version);
    }
  }

  /**
   * The database unique name.
   */
  public String getGDBUniqueName()
  {
    return m_dbName;
  }

  /**
   * Whether the database is registered.
   */
  public boolean isExists()
  {
    return Cluster.load().getProperty(key("home")) != null;
  }

  /**
   * The database's Oracle home.
   */
  public String getOracleHome() throws ConfigurationException
  {
    return registered().getProperty(key("home"));
  }

  /**
   * The instances, in the order they were added.
   */
  public String[] getInstances() throws ConfigurationException
  {
    return Cluster.list(registered(), key("instances"));
  }

  /**
   * The nodes of the instances, index-aligned with {@link #getInstances()}.
   */
  public String[] getNodes() throws ConfigurationException
  {
    Properties p = registered();
    String[] nodes = Cluster.list(p, key("instances"));
    for (int i = 0; i < nodes.length; i++)
    {
      nodes[i] = p.getProperty(key("inst." + nodes[i] + ".node"));
    }
    return nodes;
  }

  /**
   * The instance on the node, null if there is none.
   */
  public String getInstance(String nodeName) throws ConfigurationException
  {
    Properties p = registered();
    for (String inst : Cluster.list(p, key("instances")))
    {
      if (p.getProperty(key("inst." + inst + ".node"), "").equalsIgnoreCase(nodeName))
      {
        return inst;
      }
    }
    return null;
  }

  /**
   * The name of this host's node, null if it cannot be found.
   */
  public String getLocalNodeName()
  {
    return m_cUtils.getLocalNodeName();
  }

  /**
   * Registers the database (under its unique name) in the set version's format.
   */
  public void create(String oracleHome, String spfile, VIPAddress vip) throws ConfigurationException
  {
    create(m_dbName, oracleHome, spfile, vip);
  }

  /**
   * Registers the database dbName, its home, spfile and cluster alias VIP, in the set version's format.
   */
  public void create(String dbName, String oracleHome, String spfile, VIPAddress vip) throws ConfigurationException
  {
    Properties p = Cluster.load();
    if (p.getProperty(key("home")) != null)
    {
      throw new ConfigurationException("Database " + m_dbName + " is already registered");
    }
    p.setProperty(key("home"), oracleHome);
    p.setProperty(key("version"), m_version.toString());
    String[] values = {dbName, spfile, vip == null ? null : vip.toString()};
    String[] names = {"name", "spfile", "vip"};
    for (int i = 0; i < names.length; i++)
    {
      if (values[i] != null)
      {
        p.setProperty(key(names[i]), values[i]);
      }
    }
    Cluster.store(p);
    Trace.out("Registered database " + m_dbName + " of home " + oracleHome);
  }

  /**
   * Adds the instance sid on the node.
   */
  public void addInstance(String sid, String node) throws ConfigurationException, DatabaseException
  {
    Properties p = registered();
    ArrayList<String> insts = new ArrayList<String>(Arrays.asList(Cluster.list(p, key("instances"))));
    if (insts.contains(sid))
    {
      throw new DatabaseException("Instance " + sid + " of database " + m_dbName + " is already registered");
    }
    insts.add(sid);
    p.setProperty(key("instances"), String.join(",", insts));
    p.setProperty(key("inst." + sid + ".node"), node);
    Cluster.store(p);
  }

  /**
   * Adds the instances, instNames[i] on nodeNames[i].
   */
  public void addInstance(String[] instNames, String[] nodeNames) throws ConfigurationException, DatabaseException
  {
    for (int i = 0; i < instNames.length; i++)
    {
      addInstance(instNames[i], nodeNames[i]);
    }
  }

  /**
   * Enables or disables the database and its instances.
   */
  public void setEnableDisable(boolean enable) throws ConfigurationException
  {
    set(registered(), "enabled", String.valueOf(enable));
  }

  /**
   * Removes the database's registration, with its instances and services.
   */
  public void delete() throws ConfigurationException
  {
    Properties p = registered();
    p.keySet().removeIf(k -> ((String) k).startsWith(key("")));
    Cluster.store(p);
    Trace.out("Removed database " + m_dbName + " from the cluster registry");
  }

  /**
   * Stops the database.
   */
  public void stop() throws DatabaseException
  {
    stop("immediate");
  }

  /**
   * Stops the database with the shutdown option ("abort", "none", ...).
   */
  public void stop(String option) throws DatabaseException
  {
    Trace.out("Stopping database " + m_dbName + " (" + option + ")");
    set(resource(), "running", "false");
  }

  /**
   * Whether the database is running.
   */
  public boolean isRunning() throws DatabaseException
  {
    return Boolean.parseBoolean(resource().getProperty(key("running")));
  }

  /**
   * The database's cluster alias VIP, null if it has none.
   */
  public VIPAddress getDBClusterAliasAddress() throws ConfigurationException
  {
    String vip = registered().getProperty(key("vip"));
    if (vip == null)
    {
      return null;
    }
    String[] parts = vip.split("/", 3);
    return new VIPAddress(parts[0], parts[1], parts.length > 2 ? parts[2] : null, null);
  }

  /**
   * The database's cluster alias.
   */
  public String getDBCluAlias() throws VirtualIPException
  {
    String alias = m_cUtils.getDBClusterAlias(m_dbName);
    if (alias == null)
    {
      throw new VirtualIPException("Database " + m_dbName + " has no cluster alias");
    }
    return alias;
  }

  /**
   * The netmask of this host's interface on the network of the host's address.
   */
  public String getIPNetmask(String host) throws VirtualIPException
  {
    try
    {
      byte[] ip = InetAddress.getByName(host).getAddress();
      for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
      {
        for (InterfaceAddress ia : ni.getInterfaceAddresses())
        {
          byte[] own = ia.getAddress().getAddress();
          int mask = ia.getNetworkPrefixLength() == 0 ? 0 : -1 << (32 - ia.getNetworkPrefixLength());
          if (ip.length == 4 && own.length == 4
              && ((ByteBuffer.wrap(ip).getInt() ^ ByteBuffer.wrap(own).getInt()) & mask) == 0)
          {
            return InetAddress.getByAddress(ByteBuffer.allocate(4).putInt(mask).array()).getHostAddress();
          }
        }
      }
    }
    catch (IOException e)
    {
      throw new VirtualIPException(e.getMessage());
    }
    throw new VirtualIPException("No interface of this host is on the network of " + host);
  }

  /**
   * The VIP name of the node.
   */
  public String getVipName(String node) throws VirtualIPException
  {
    String vip = Cluster.load().getProperty("vip." + node);
    if (vip == null)
    {
      throw new VirtualIPException("No VIP is configured on node " + node);
    }
    return vip;
  }

  /**
   * The database's services.
   */
  public HAService[] getHAServices() throws ServiceException
  {
    Properties p = serviceResource();
    String[] names = Cluster.list(p, key("services"));
    HAService[] services = new HAService[names.length];
    for (int i = 0; i < names.length; i++)
    {
      String svc = key("service." + names[i] + ".");
      services[i] = new HAService(names[i], m_dbName, Cluster.list(p, svc + "preferred"));
      for (String inst : Cluster.list(p, svc + "available"))
      {
        services[i].setInstanceStatus(inst, HAService.AVAILABLE);
      }
      services[i].setTAF(p.getProperty(svc + "taf", HAService.s_NONE));
      services[i].setState(HAService.EXISTS);
    }
    return services;
  }

  /**
   * Registers the services.
   */
  public void createHAServices(HAService[] services) throws ConfigurationException, ServiceException
  {
    Properties p = registered();
    ArrayList<String> names = new ArrayList<String>(Arrays.asList(Cluster.list(p, key("services"))));
    for (HAService s : services)
    {
      if (names.contains(s.getName()))
      {
        throw new ServiceException("Service " + s.getName() + " of database " + m_dbName + " already exists");
      }
      names.add(s.getName());
      String svc = key("service." + s.getName() + ".");
      p.setProperty(svc + "preferred", String.join(",", s.getInstances(HAService.PREFERRED)));
      p.setProperty(svc + "available", String.join(",", s.getInstances(HAService.AVAILABLE)));
      p.setProperty(svc + "taf", s.getTAFString());
    }
    set(p, "services", String.join(",", names));
  }

  /**
   * Stops the services.
   */
  public void stopHAServices(HAService[] services) throws ServiceException
  {
    Properties p = serviceResource();
    List<String> names = Arrays.asList(Cluster.list(p, key("services")));
    for (HAService s : services)
    {
      if (!names.contains(s.getName()))
      {
        throw new ServiceException("Service " + s.getName() + " of database " + m_dbName + " does not exist");
      }
      p.setProperty(key("service." + s.getName() + ".running"), "false");
    }
    Cluster.store(p);
  }

  /**
   * Removes all the database's services; true when done.
   */
  public boolean deleteHAServices() throws ServiceException
  {
    Properties p = serviceResource();
    p.keySet().removeIf(k -> ((String) k).startsWith(key("service")));
    Cluster.store(p);
    return true;
  }

  /**
   * Whether the database is managed by Clusterware (10g and later configuration on an active Clusterware).
   */
  public boolean isRACHA()
  {
    return m_cUtils.getCRSActiveVersion() != null && !Version.isPre10i(m_version);
  }

  /**
   * Registers the listeners as Clusterware resources of the node, running from the home.
   */
  public boolean configureListener(String[] listeners, String node, String oracleHome) throws ListenerException
  {
    if (listeners == null || listeners.length == 0)
    {
      return false;
    }
    Properties p = Cluster.load();
    ArrayList<String> names = new ArrayList<String>(Arrays.asList(Cluster.list(p, "listener." + node)));
    for (String l : listeners)
    {
      if (!names.contains(l))
      {
        names.add(l);
      }
      p.setProperty("listener." + node + "." + l + ".home", oracleHome);
    }
    p.setProperty("listener." + node, String.join(",", names));
    Cluster.store(p);
    return true;
  }

  /**
   * Starts the listener resources of the nodes.
   */
  public void startListener(String[] nodes, String oracleHome, NetworkUtilsOPS net) throws ListenerException
  {
    Properties p = Cluster.load();
    for (String node : nodes)
    {
      String[] names = Cluster.list(p, "listener." + node);
      if (names.length == 0)
      {
        throw new ListenerException("No listener is configured on node " + node);
      }
      for (String l : names)
      {
        p.setProperty("listener." + node + "." + l + ".running", "true");
      }
    }
    Cluster.store(p);
  }

  /**
   * Starts the listeners of the database's nodes.
   */
  public void startListener() throws ConfigurationException, ListenerException
  {
    startListener(getNodes(), getOracleHome(), null);
  }

  /**
   * Reloads the listeners of the database's nodes, which starts those that are down.
   */
  public void reloadListener() throws ConfigurationException, ListenerException
  {
    startListener();
  }

  /**
   * Configures the EM agent node application of the node for the home.
   */
  public boolean configureOEMAgent(String node, String oracleHome) throws AgentException
  {
    Properties p = Cluster.load();
    p.setProperty("agent." + node, oracleHome);
    Cluster.store(p);
    return true;
  }

  private String key(String name)
  {
    return "db." + m_dbName + "." + name;
  }

  private void set(Properties p, String name, String value)
  {
    p.setProperty(key(name), value);
    Cluster.store(p);
  }

  private Properties registered() throws ConfigurationException
  {
    Properties p = Cluster.load();
    if (p.getProperty(key("home")) == null)
    {
      throw new ConfigurationException("Database " + m_dbName + " is not registered");
    }
    return p;
  }

  private Properties resource() throws DatabaseException
  {
    try
    {
      return registered();
    }
    catch (ConfigurationException e)
    {
      throw new DatabaseException(e.getMessage());
    }
  }

  private Properties serviceResource() throws ServiceException
  {
    try
    {
      return registered();
    }
    catch (ConfigurationException e)
    {
      throw new ServiceException(e.getMessage());
    }
  }
}
