/*
 * Stand-in for Clusterware's AgentException: a failed EM agent node application operation.
 */
package oracle.ops.mgmt.nodeapps;

/**
 * Thrown for a failed EM agent node application operation.
 */
public class AgentException extends Exception
{
  /**
   * Creates the exception with its message.
   */
  public AgentException(String msg)
  {
    super(msg);
  }
}
