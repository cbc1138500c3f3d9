/*
 * Stand-in for Oracle Clusterware's ASMInstance: one node's ASM instance resource, kept in the registry of the
 * Cluster stand-in (keys asm.<node>.instance, .home, .spfile, .running).
 */
package oracle.ops.mgmt.asm;

import java.util.Properties;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.Credentials;

/**
 * The ASM instance resource sid on a node.
 */
public class ASMInstance
{
  private String m_sid;
  private String m_node;
  private String m_oracleHome;

  /**
   * Names the ASM instance sid of the home on the node.
   */
  public ASMInstance(String sid, String node, String oracleHome, Version v)
  {
    m_sid = sid;
    m_node = node;
    m_oracleHome = oracleHome;
  }

  /**
   * Registers the instance with its spfile; the remaining arguments are not kept by the stand-in.
   */
  public void create(String spfile, ASMInstanceMode mode, boolean enable, String options)
    throws ASMInstanceExistException, ASMInstanceException
  {
    Properties p = Cluster.load();
    String prefix = "asm." + m_node + ".";
    if (p.getProperty(prefix + "instance") != null)
    {
      throw new ASMInstanceExistException("An ASM instance is already configured on node " + m_node);
    }
    p.setProperty(prefix + "instance", m_sid);
    p.setProperty(prefix + "home", m_oracleHome);
    if (spfile != null)
    {
      p.setProperty(prefix + "spfile", spfile);
    }
    Cluster.store(p);
  }

  /**
   * Starts the instance.
   */
  public void start(ASMInstanceMode mode, Credentials creds, String options)
    throws ASMInstanceRunningException, ASMInstanceException
  {
    if (isRunning())
    {
      throw new ASMInstanceRunningException("ASM instance " + m_sid + " is already running on node " + m_node);
    }
    Properties p = ASM.registered(m_node);
    p.setProperty("asm." + m_node + ".running", "true");
    Cluster.store(p);
  }

  /**
   * Whether the instance is running.
   */
  public boolean isRunning() throws ASMInstanceException
  {
    return Boolean.parseBoolean(ASM.registered(m_node).getProperty("asm." + m_node + ".running"));
  }
}
