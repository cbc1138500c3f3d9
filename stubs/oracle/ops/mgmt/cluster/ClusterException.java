/*
 * Stand-in for Clusterware's ClusterException: a failure to read the cluster's membership.
 */
package oracle.ops.mgmt.cluster;

/**
 * Thrown for a failure to read the cluster's membership.
 */
public class ClusterException extends Exception
{
  /**
   * Creates the exception with its message.
   */
  public ClusterException(String msg)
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
