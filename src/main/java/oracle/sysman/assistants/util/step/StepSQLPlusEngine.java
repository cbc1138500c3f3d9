package oracle.sysman.assistants.util.step;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.OracleHome;
import oracle.sysman.assistants.util.sqlEngine.SQLEngine;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;

/**
 * SQL engine on SQL*Plus: runs the home's sqlplus as a child process with ORACLE_HOME and
 * ORACLE_SID set, writes SQL*Plus commands to its input and reads its output up to a marker
 * that it prompts after each command. The ORA- (and SP2-) errors in the output go to the
 * error handler; those it does not ignore raise SQLFatalErrorException.
 */
public class StepSQLPlusEngine extends SQLEngine
{
  private static final String END = "-- SQLEngine: end of command --";
  private static final Pattern ERROR = Pattern.compile("(ORA|SP2)-\\d+:.*");
  private static final Pattern PLSQL = Pattern.compile(
    "(?is)(begin|declare|create\\s+(or\\s+replace\\s+)?(procedure|function|package|trigger|type))\\b.*");
  private static final Pattern COMMAND = Pattern.compile(
    "(?is)(@|(startup|shutdown|connect|set|spool|prompt|exec|execute|exit|quit|start|host|define|show|whenever)\\b).*");

  private final String m_sid;
  private Process m_process;
  private Writer m_input;
  private BufferedReader m_output;
  private StepErrorHandler m_errorHandler;
  private String m_logName;
  private boolean m_connected;

  /**
   * Starts sqlplus of the home for the instance sid, not connected.
   *
   * @throws IOException if sqlplus cannot be started
   */
  public StepSQLPlusEngine(OracleHome home, String sid) throws IOException
  {
    m_sid = sid;
    ProcessBuilder pb = new ProcessBuilder(home.getSqlplus(), "-S", "/nolog").redirectErrorStream(true);
    pb.environment().put("ORACLE_HOME", home.getHome());
    if (sid != null)
    {
      pb.environment().put("ORACLE_SID", sid);
    }
    m_process = pb.start();
    m_input = new OutputStreamWriter(m_process.getOutputStream());
    m_output = new BufferedReader(new InputStreamReader(m_process.getInputStream()));
    m_input.write("set pagesize 0 linesize 32767 feedback off verify off colsep '|'\n");
    Trace.out("Started " + home.getSqlplus() + " for SID " + sid);
  }

  /** {@inheritDoc} */
  public String getSID()
  {
    return m_sid;
  }

  /** {@inheritDoc} */
  public void setSqlStepLogging(String logFileName)
  {
    m_logName = logFileName;
  }

  /** {@inheritDoc} */
  public void setSQLErrorHandler(StepErrorHandler handler)
  {
    m_errorHandler = handler;
  }

  /**
   * Connects (again, if already connected): as "/" if user is empty.
   */
  public void connect(String user, String password, String role)
    throws SQLFatalErrorException, InterruptedException
  {
    String as = (role == null || role.length() == 0) ? "" : " as " + role;
    m_connected = true;
    run((user == null || user.length() == 0) ? "connect /" + as
        : "connect " + user + "/" + (password == null ? "" : password) + as);
  }

  /** {@inheritDoc} */
  public void setEchoOn() throws SQLFatalErrorException, InterruptedException
  {
    run("set echo on");
  }

  /** {@inheritDoc} */
  public void setSpool(String file) throws IOException, SQLFatalErrorException, InterruptedException
  {
    File parent = new File(file).getAbsoluteFile().getParentFile();
    parent.mkdirs();
    new FileWriter(file, true).close();
    run("spool \"" + file + "\" append");
  }

  /** {@inheritDoc} */
  public void spoolOff() throws SQLFatalErrorException, InterruptedException
  {
    run("spool off");
  }

  /** {@inheritDoc} */
  public void executeScript(String pathAndArgs) throws SQLFatalErrorException, InterruptedException
  {
    run("@" + pathAndArgs);
  }

  /**
   * Runs a query (or any statement: a trailing ";" is allowed) and returns the first column of
   * each non-empty output row, trimmed.
   */
  public String[] executeQuery(String sql) throws SQLFatalErrorException, InterruptedException
  {
    List<String> rows = new ArrayList<String>();
    for (String line : run(statement(sql)))
    {
      if (line.trim().length() > 0 && !line.matches("ERROR( at line \\d+)?:") && !ERROR.matcher(line).matches())
      {
        rows.add(line.split("\\|", 2)[0].trim());
      }
    }
    return rows.toArray(new String[rows.size()]);
  }

  /** {@inheritDoc} */
  public void executeSql(String sql) throws SQLFatalErrorException, InterruptedException
  {
    run(statement(sql));
  }

  /**
   * Ends sqlplus (exit) and waits for it.
   */
  public void done() throws IOException
  {
    if (m_process == null)
    {
      return;
    }
    try
    {
      m_input.write("exit\n");
      m_input.close();
      m_process.waitFor(30, TimeUnit.SECONDS);
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
    finally
    {
      m_process.destroy();
      m_process = null;
    }
  }

  /**
   * SQL*Plus input for a statement: PL/SQL blocks end with "/", SQL with ";",
   * SQL*Plus commands as they are; blank lines are dropped (they would end the SQL buffer).
   */
  private static String statement(String sql)
  {
    String s = sql.trim().replaceAll("\n\\s*\n", "\n");
    if (PLSQL.matcher(s).matches())
    {
      return s.endsWith("/") ? s : s + "\n/";
    }
    if (s.endsWith(";"))
    {
      s = s.substring(0, s.length() - 1).trim();
    }
    return COMMAND.matcher(s).matches() ? s : s + ";";
  }

  /**
   * Sends one command and reads its output. A session that was never connected first connects
   * with OS authentication as SYSDBA. Each error line goes to the error handler; the first that
   * it does not ignore (all of them without a handler) is thrown.
   */
  private List<String> run(String command) throws SQLFatalErrorException, InterruptedException
  {
    if (Thread.interrupted())
    {
      throw new InterruptedException();
    }
    if (m_process == null)
    {
      throw new SQLFatalErrorException("SQL*Plus session of " + m_sid + " has ended");
    }
    if (!m_connected)
    {
      connect("", "", "SYSDBA");
    }
    Trace.out((m_logName == null ? "" : m_logName + ": ") + m_sid + ": " + (command.startsWith("connect ")
        ? "connect ..." : command.startsWith("@") ? command.split("\\s+")[0] + " ..." : command));
    List<String> output = new ArrayList<String>();
    try
    {
      m_input.write(command + "\nprompt " + END + "\n");
      m_input.flush();
      String line;
      while ((line = m_output.readLine()) != null && !line.equals(END))
      {
        output.add(line);
      }
      if (line == null)
      {
        throw new SQLFatalErrorException("SQL*Plus of " + m_sid + " ended: " + String.join("\n", output));
      }
    }
    catch (IOException e)
    {
      throw new SQLFatalErrorException("SQL*Plus of " + m_sid + " failed: " + e.getMessage());
    }
    for (String line : output)
    {
      if (ERROR.matcher(line).matches())
      {
        Trace.out(m_sid + ": " + line);
        if (m_errorHandler == null || !m_errorHandler.handleError(line))
        {
          throw new SQLFatalErrorException(line);
        }
      }
    }
    return output;
  }
}
