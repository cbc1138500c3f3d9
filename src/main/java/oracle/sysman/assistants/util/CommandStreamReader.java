package oracle.sysman.assistants.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import oracle.ops.mgmt.trace.Trace;

/**
 * Reads a process stream to its end into a buffer, on its own thread, so
 * that a child process never blocks on a full pipe.
 */
public class CommandStreamReader implements Runnable
{
  private Reader m_in;
  private StringBuffer m_sink;

  /** Reads in into sink. */
  public CommandStreamReader(InputStream in, StringBuffer sink)
  {
    m_in = new InputStreamReader(in);
    m_sink = sink;
  }

  /** Starts a thread that reads in into sink, and returns it (to join). */
  public static Thread start(InputStream in, StringBuffer sink)
  {
    Thread reader = new Thread(new CommandStreamReader(in, sink));
    reader.start();
    return reader;
  }

  /** Appends everything read, newlines included, until the end of the stream. */
  public void run()
  {
    char[] buf = new char[4096];
    try
    {
      int n;
      while ((n = m_in.read(buf)) != -1)
      {
        m_sink.append(buf, 0, n);
      }
    }
    catch (IOException e)
    {
      Trace.out(e);
    }
    finally
    {
      try
      {
        m_in.close();
      }
      catch (IOException e)
      {
        // nothing left to read
      }
    }
  }
}
