/*
 * Stand-in for Oracle Net's NetGetEnv: reads a variable of the environment; a Java system
 * property of the same name wins, so that a run can point the tools elsewhere.
 */
package oracle.net.common;

/**
 * Reads environment variables such as ORACLE_HOME and TNS_ADMIN.
 */
public class NetGetEnv
{
  /**
   * @return the system property or else the environment variable of that name; null if neither is set
   */
  public static String get(String name)
  {
    return System.getProperty(name, System.getenv(name));
  }
}
