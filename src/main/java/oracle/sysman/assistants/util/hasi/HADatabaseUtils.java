/*
 * Exposes database operations: create with an Oracle home plus an optional spfile and disk groups,
 * server group, cardinality and a RAC flag; start, stop, delete, instance add and delete, and
 * credential changes. The constructor discards the database name, so no state carries between
 * calls and call order has no effect. Each name, home, spfile and server group lookup returns
 * null, every start, stop and running check returns false, and getCardinality returns 0.
 */
package oracle.sysman.assistants.util.hasi;

public class HADatabaseUtils
{
  public HADatabaseUtils(String gdbName)
  {
  }

  public void create(String oracleHome, 
              String serverGroup, 
              int cardinality, 
              boolean racDB) 
              throws HAException
  {
  }

  public void create(String oracleHome, String spfile, 
              String serverGroup, int cardinality,
              boolean racDB) 
              throws HAException
  {
  }

  public void create(String oracleHome, 
              String spfile, String[] diskGroups, 
              String serverGroup, int cardinality,
              boolean racDB) 
              throws HAException
  {
  }

  public void delete() throws HAException
  {
  }

  public String getDBUniqueName()
  {
    return null;
  }

  public String getOracleHome()
  {
    return null;
  }

  public String getSPFileName()
  {
    return null;
  }

  public boolean stop() throws HAException
  {
    return false;
  }

  /**
   * The option value is ignored, so the result is false exactly as for stop().
   */
  public boolean stop(int option) throws HAException
  {
    return false;
  }

  public boolean stopForce() throws HAException
  {
    return false;
  }

  public boolean start() throws HAException
  {
    return false;
  }

  public boolean start(int option) throws HAException
  {
    return false;
  }

  public boolean isRunning() throws HAException
  {
    return false;
  }

  public void getConfiguration() throws HAException
  {
  }

  /**
   * @param user - user name to modify credentials
   * @param passwd - password for the specified user
   * @param priv - privilege for the specified user (sysdba, sysasm, sysoper)
   */
  public void setCredentials(String user, String passwd, String priv) throws HAException
  {
  }

  public int getCardinality()
  {
    return 0;
  }

  /**
   * Keeps nothing from count; getCardinality still answers 0.
   */
  public void setCardinality(int count) throws HAException
  {
  }

  public void addInstance(String[] instances, String[] nodes) 
  throws HAException
  {
  }

  public void deleteInstance(String node) 
  throws HAException
  {
  }

  public String getServerGroup()
  {
    return null;
  }
}
