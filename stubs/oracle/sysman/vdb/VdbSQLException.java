/*
 * Stand-in for Enterprise Manager's VdbSQLException: an SQL error from a database session.
 */
package oracle.sysman.vdb;

/**
 * Thrown when a database session reports an SQL error.
 */
public class VdbSQLException extends Exception
{
  /** The error text, e.g. "ORA-01017: invalid username/password; logon denied". */
  public String reason;

  /**
   * Creates the exception with the error text.
   */
  public VdbSQLException(String reason)
  {
    super(reason);
    this.reason = reason;
  }
}
