package oracle.sysman.assistants.util;

/**
 * The outcome of a program run or of a native call: status, exit code,
 * output and error text.
 */
public class NativeResult
{
  private boolean m_status;
  private int m_exitCode;
  private String m_output = "";
  private String m_error = "";

  /** An empty result. */
  public NativeResult()
  {
  }

  /**
   * The result of a native call, which returns null or "" on success and
   * the error text otherwise.
   */
  public NativeResult(String nativeResult)
  {
    m_status = (nativeResult == null || nativeResult.length() == 0);
    m_exitCode = m_status ? 0 : 1;
    m_error = m_status ? "" : nativeResult;
  }

  /** Sets whether the run succeeded. */
  public void setStatus(boolean status)
  {
    m_status = status;
  }

  /** True if the run succeeded. */
  public boolean getStatus()
  {
    return m_status;
  }

  /** Sets the standard output. */
  public void setOutput(String output)
  {
    m_output = output;
  }

  /** The standard output. */
  public String getOutput()
  {
    return m_output;
  }

  /** Sets the error text. */
  public void setError(String error)
  {
    m_error = error;
  }

  /** The error text. */
  public String getError()
  {
    return m_error;
  }

  /** Sets the exit code. */
  public void setExitCode(int exitCode)
  {
    m_exitCode = exitCode;
  }

  /** The exit code. */
  public int getExitCode()
  {
    return m_exitCode;
  }
}
