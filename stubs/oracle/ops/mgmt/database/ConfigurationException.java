/*
 * Stand-in for Clusterware's ConfigurationException: a database configuration missing from, or clashing with, the registry.
 */
package oracle.ops.mgmt.database;

/**
 * Thrown for a database configuration missing from, or clashing with, the registry.
 */
public class ConfigurationException extends Exception
{
  /**
   * Creates the exception with its message.
   */
  public ConfigurationException(String msg)
  {
    super(msg);
  }
}
