package oracle.sysman.assistants.util.sqlEngine;

/**
 * A fatal error of a SQL engine: an ORA- (or SP2-) error that its error handler does not
 * ignore, or the end of the SQL*Plus session.
 */
public class SQLFatalErrorException extends Exception
{
  /**
   * @param message the error text, e.g. "ORA-01034: ORACLE not available"
   */
  public SQLFatalErrorException(String message)
  {
    super(message);
  }
}
