/*
 * Stand-in for Clusterware's UtilException: a failed utility query (user privileges).
 */
package oracle.ops.mgmt.has;

/**
 * Thrown for a failed utility query (user privileges).
 */
public class UtilException extends Exception
{
  /**
   * Creates the exception with its message.
   */
  public UtilException(String msg)
  {
    super(msg);
  }
}
