/*
 * Stand-in for Clusterware's ONSException: a failed ONS node application operation.
 */
package oracle.ops.mgmt.nodeapps;

/**
 * Thrown for a failed ONS node application operation.
 */
public class ONSException extends Exception
{
  /**
   * Creates the exception with its message.
   */
  public ONSException(String msg)
  {
    super(msg);
  }
}
