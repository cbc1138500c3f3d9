/*
 * Stand-in for Clusterware's ServiceException: a failed operation on a database service.
 */
package oracle.ops.mgmt.database;

/**
 * Thrown for a failed operation on a database service.
 */
public class ServiceException extends Exception
{
  /**
   * Creates the exception with its message.
   */
  public ServiceException(String msg)
  {
    super(msg);
  }
}
