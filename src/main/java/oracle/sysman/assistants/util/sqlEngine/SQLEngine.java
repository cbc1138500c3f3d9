package oracle.sysman.assistants.util.sqlEngine;

import java.io.IOException;

import oracle.sysman.assistants.util.OracleHome;
import oracle.sysman.assistants.util.step.StepSQLInterface;
import oracle.sysman.assistants.util.step.StepSQLPlusEngine;

/**
 * A SQL session of one instance (SID) of an Oracle home: what steps run through
 * StepSQLInterface, plus instance start-up and shut-down.
 */
public abstract class SQLEngine implements StepSQLInterface
{
  /**
   * A new (not yet connected) SQL*Plus session of the instance sid of the home.
   *
   * @throws IOException if sqlplus cannot be started
   */
  public static SQLEngine getSQLEngine(String sid, OracleHome home) throws IOException
  {
    return new StepSQLPlusEngine(home, sid);
  }

  /**
   * @return the SID of the instance
   */
  public abstract String getSID();

  /**
   * Ends the session and its process.
   */
  public abstract void done() throws IOException;

  /**
   * Runs the statements one after the other.
   */
  public void executeSql(String[] sqls) throws SQLFatalErrorException, InterruptedException
  {
    for (int i = 0; i < sqls.length; i++)
    {
      executeSql(sqls[i]);
    }
  }

  /**
   * Starts the instance and opens the database.
   */
  public void startup() throws SQLFatalErrorException, InterruptedException
  {
    executeSql("startup");
  }

  /**
   * Starts the instance in a mode: "NOMOUNT", "MOUNT" or "OPEN".
   */
  public void startup(String mode) throws SQLFatalErrorException, InterruptedException
  {
    executeSql("startup " + mode);
  }

  /**
   * Shuts the instance down (normal).
   */
  public void shutdown() throws SQLFatalErrorException, InterruptedException
  {
    executeSql("shutdown");
  }

  /**
   * Shuts the instance down; mode 1 is IMMEDIATE, any other NORMAL.
   */
  public void shutdown(int mode) throws SQLFatalErrorException, InterruptedException
  {
    executeSql(mode == 1 ? "shutdown immediate" : "shutdown");
  }
}
