/*
 * Stand-in for Oracle Clusterware's trace facility: while tracing is on, each line goes, with its time, to the
 * file given to enableLogging; traceToStdOut also prints its text on standard output.
 */
package oracle.ops.mgmt.trace;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.LocalTime;

/**
 * Static trace methods.
 */
public class Trace
{
  private static PrintWriter m_log;
  private static boolean m_enabled;

  /**
   * Sends the trace to the file (appended).
   */
  public static synchronized void enableLogging(String file)
  {
    if (m_log != null)
    {
      m_log.close();
    }
    try
    {
      m_log = new PrintWriter(new FileWriter(file, true), true);
    }
    catch (IOException e)
    {
      m_log = null;
      System.err.println("Cannot write trace file " + file + ": " + e.getMessage());
    }
  }

  /**
   * Turns tracing on or off.
   */
  public static synchronized void traceEnabled(boolean enabled)
  {
    m_enabled = enabled;
  }

  /**
   * Turns on tracing of every line (there is only the debug level).
   */
  public static void enableDebugTracing()
  {
    traceEnabled(true);
  }

  /**
   * Traces a line.
   */
  public static synchronized void out(String msg)
  {
    if (m_enabled && m_log != null)
    {
      m_log.println("[" + LocalTime.now() + "] " + msg);
    }
  }

  /**
   * Traces an exception with its stack.
   */
  public static synchronized void out(Throwable t)
  {
    if (m_enabled && m_log != null)
    {
      m_log.print("[" + LocalTime.now() + "] ");
      t.printStackTrace(m_log);
    }
  }

  /**
   * Prints the text on standard output and traces it.
   */
  public static void traceToStdOut(String msg)
  {
    System.out.print(msg);
    System.out.flush();
    out(msg.trim());
  }
}
