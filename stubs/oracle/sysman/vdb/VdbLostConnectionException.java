/*
 * Stand-in for Enterprise Manager's VdbLostConnectionException: a database session that
 * could not be opened or was lost.
 */
package oracle.sysman.vdb;

/**
 * Thrown when a database session cannot be opened or is lost.
 */
public class VdbLostConnectionException extends VdbSQLException
{
  /**
   * Creates the exception with the error text.
   */
  public VdbLostConnectionException(String reason)
  {
    super(reason);
  }
}
