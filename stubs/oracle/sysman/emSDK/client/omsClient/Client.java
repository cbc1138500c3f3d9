/*
 * Stand-in for the Enterprise Manager SDK's client: gives the standalone credential store of
 * an Oracle home, a file in its sysman/config.
 */
package oracle.sysman.emSDK.client.omsClient;

import java.io.File;

import oracle.net.common.NetGetEnv;

/**
 * An Enterprise Manager client of an Oracle home.
 */
public class Client
{
  private String m_oracleHome;

  /**
   * @param oracleHome the Oracle home; null for $ORACLE_HOME
   */
  public Client(String oracleHome)
  {
    m_oracleHome = oracleHome != null ? oracleHome : NetGetEnv.get("ORACLE_HOME");
  }

  /**
   * @return the standalone credential store, &lt;home&gt;/sysman/config/credentials.properties
   */
  public CredentialRegistry getStandaloneStore()
  {
    return new CredentialRegistry(new File(m_oracleHome + File.separator + "sysman" + File.separator + "config",
                                           "credentials.properties"));
  }
}
