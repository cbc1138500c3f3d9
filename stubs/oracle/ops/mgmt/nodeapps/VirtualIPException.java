/*
 * Stand-in for Clusterware's VirtualIPException: a VIP that is not configured or not found.
 */
package oracle.ops.mgmt.nodeapps;

/**
 * Thrown for a VIP that is not configured or not found.
 */
public class VirtualIPException extends Exception
{
  /**
   * Creates the exception with its message.
   */
  public VirtualIPException(String msg)
  {
    super(msg);
  }
}
