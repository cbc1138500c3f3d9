package oracle.sysman.assistants.util.step;

import java.io.IOException;

import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;

/**
 * What a step runs through a SQL session of the database: connect, SQL, queries and
 * SQL*Plus scripts, with the output spooled to the step's log.
 */
public interface StepSQLInterface
{
  /**
   * Names the step log that the session's tracing is tagged with.
   */
  void setSqlStepLogging(String logFileName);

  /**
   * Sets the handler that decides which ORA- errors are ignorable.
   */
  void setSQLErrorHandler(StepErrorHandler handler);

  /**
   * Connects; an empty user means OS authentication ("/"); role is e.g. "SYSDBA" or empty.
   */
  void connect(String user, String password, String role)
    throws SQLFatalErrorException, InterruptedException;

  /**
   * Echoes the commands of the scripts that run later.
   */
  void setEchoOn() throws SQLFatalErrorException, InterruptedException;

  /**
   * Spools the session's output to the file, appending to it.
   *
   * @throws IOException if the file cannot be written
   */
  void setSpool(String file) throws IOException, SQLFatalErrorException, InterruptedException;

  /**
   * Stops spooling.
   */
  void spoolOff() throws SQLFatalErrorException, InterruptedException;

  /**
   * Runs a SQL*Plus script: "path arg1 arg2 ..." (as "@path arg1 arg2 ...").
   */
  void executeScript(String pathAndArgs) throws SQLFatalErrorException, InterruptedException;

  /**
   * Runs a query and returns the first column of each row, trimmed.
   *
   * @throws SQLFatalErrorException on an error that the error handler does not ignore
   */
  String[] executeQuery(String sql) throws SQLFatalErrorException, InterruptedException;

  /**
   * Runs one SQL statement, PL/SQL block or SQL*Plus command (such as startup).
   */
  void executeSql(String sql) throws SQLFatalErrorException, InterruptedException;
}
