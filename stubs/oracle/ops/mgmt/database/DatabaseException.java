/*
 * Stand-in for Clusterware's DatabaseException: a failed operation on a database resource.
 */
package oracle.ops.mgmt.database;

/**
 * Thrown for a failed operation on a database resource.
 */
public class DatabaseException extends Exception
{
  /**
   * Creates the exception with its message.
   */
  public DatabaseException(String msg)
  {
    super(msg);
  }
}
