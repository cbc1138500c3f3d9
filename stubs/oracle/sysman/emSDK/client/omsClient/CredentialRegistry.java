/*
 * Stand-in for the Enterprise Manager SDK's credential registry: database credentials by
 * alias, kept as alias.user, alias.password and alias.role in a properties file.
 */
package oracle.sysman.emSDK.client.omsClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.emSDK.common.credentials.DatabaseCredentials;

/**
 * Database credentials by alias, read from a file and written back by save().
 */
public class CredentialRegistry
{
  private static final String[] KEYS = {".user", ".password", ".role"};
  private File m_file;
  private Properties m_creds = new Properties();

  CredentialRegistry(File file)
  {
    m_file = file;
    try (InputStream in = new FileInputStream(file))
    {
      m_creds.load(in);
    }
    catch (IOException e)
    {
      Trace.out("CredentialRegistry: new store " + file);
    }
  }

  /**
   * Adds or replaces the credentials of a database alias.
   */
  public void addDBCredential(String alias, DatabaseCredentials cred)
  {
    String[] values = {cred.getUser(), cred.getPassword(), cred.getRole()};
    for (int i = 0; i < KEYS.length; i++)
      m_creds.setProperty(alias + KEYS[i], values[i]);
  }

  /**
   * Removes the credentials of a database alias.
   */
  public void removeDBCredential(String alias)
  {
    for (String key : KEYS)
      m_creds.remove(alias + key);
  }

  /**
   * Writes the store to its file; a failure is traced.
   */
  public void save()
  {
    try (OutputStream out = new FileOutputStream(m_file))
    {
      m_creds.store(out, "database credentials");
      Trace.out("CredentialRegistry: saved " + m_file);
    }
    catch (IOException e)
    {
      Trace.out(e);
    }
  }
}
