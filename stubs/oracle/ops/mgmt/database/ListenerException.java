/*
 * Stand-in for Clusterware's ListenerException: a failed operation on a listener resource.
 */
package oracle.ops.mgmt.database;

/**
 * Thrown for a failed operation on a listener resource.
 */
public class ListenerException extends Exception
{
  /**
   * Creates the exception with its message.
   */
  public ListenerException(String msg)
  {
    super(msg);
  }

  /**
   * The error message.
   */
  public String getErrorMessage()
  {
    return getMessage();
  }
}
