/*
 * Exposes listener operations for the cluster or one node: create, start, stop, forced stop, port
 * get and set, and listener lookup. The constructor keeps only the Oracle home and drops the
 * listener name. Every boolean method returns false and every lookup returns null.
 */
package oracle.sysman.assistants.util.hasi;

public class HAListenerUtils
{
  private String m_oracleHome;

  public HAListenerUtils(String oh, String lsnrName) { m_oracleHome = oh; }

  public void create()
  {
  }

  public void create(String node)
  {
  }

  public boolean startListener()
  {
    return false;
  }

  public boolean startListener(String node)
  {
    return false;
  }

  public boolean stopListener()
  {
    return false;
  }

  public boolean stopListener(String node)
  {
    return false;
  }

  public boolean stopListenerForce()
  {
    return false;
  }

  public boolean stopListenerForce(String node)
  {
    return false;
  }

  public String getListenerPort()
  {
    return null;
  }

  public String getListenerPort(String node)
  {
    return null;
  }

  public void setPorts(int[] ports)
  {
  }

  public void setPorts(String node, int[] ports)
  {
  }

  public String[] getListener()
  {
    return null;
  }

  public String[] getListener(String node)
  {
    return null;
  }
}
