/*
 * Stand-in for Oracle Clusterware's VIPAddress: a virtual IP address (name, IP address, netmask).
 */
package oracle.ops.mgmt.nodeapps;

/**
 * A virtual IP address.
 */
public class VIPAddress
{
  private String m_name;
  private String m_ip;
  private String m_netmask;

  /**
   * Creates the VIP; the interfaces are not kept by the stand-in.
   */
  public VIPAddress(String name, String ip, String netmask, String interfaces)
  {
    m_name = name;
    m_ip = ip;
    m_netmask = netmask;
  }

  /**
   * The VIP's host name.
   */
  public String getVIPName()
  {
    return m_name;
  }

  /**
   * name/ip/netmask, the form the registry keeps.
   */
  public String toString()
  {
    return m_name + "/" + m_ip + "/" + m_netmask;
  }
}
