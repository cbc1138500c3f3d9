/*
 * Stand-in for the Enterprise Manager SDK's DatabaseCredentials: a user, password and role
 * to log on to a database.
 */
package oracle.sysman.emSDK.common.credentials;

/**
 * Logon credentials of a database.
 */
public class DatabaseCredentials
{
  private String m_user;
  private String m_password;
  private String m_role;

  /**
   * @param role e.g. "Normal" or "SYSDBA"
   */
  public DatabaseCredentials(String user, String password, String role)
  {
    m_user = user;
    m_password = password;
    m_role = role;
  }

  /** @return the user */
  public String getUser()
  {
    return m_user;
  }

  /** @return the password */
  public String getPassword()
  {
    return m_password;
  }

  /** @return the role */
  public String getRole()
  {
    return m_role;
  }
}
