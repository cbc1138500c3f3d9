/*
 * Stand-in for Clusterware's ClusterAliasException: a failed cluster alias operation.
 */
package oracle.ops.mgmt.has;

/**
 * Thrown for a failed cluster alias operation.
 */
public class ClusterAliasException extends Exception
{
  /**
   * Creates the exception with its message.
   */
  public ClusterAliasException(String msg)
  {
    super(msg);
  }
}
