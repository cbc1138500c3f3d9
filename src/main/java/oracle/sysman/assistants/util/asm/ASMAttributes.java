package oracle.sysman.assistants.util.asm;

import java.io.IOException;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.sqlEngine.SQLEngine;
import oracle.sysman.vdb.VdbLostConnectionException;
import oracle.sysman.vdb.VdbSQLException;

/**
 * A session of an ASM instance as SYS with the ASM instance's password and
 * logon role, the way the assistant checks ASM credentials.
 */
public class ASMAttributes
{
  private ASMInstance m_asm;
  private SQLEngine m_session;

  /**
   * @param asm the ASM instance whose home and password the logon uses
   */
  public ASMAttributes(ASMInstance asm)
  {
    m_asm = asm;
  }

  /**
   * Logs on to the ASM instance of a cluster node.
   * @throws VdbSQLException if the logon is denied
   * @throws VdbLostConnectionException if the instance cannot be reached
   */
  public void getConnection(String instance, String node) throws VdbLostConnectionException, VdbSQLException
  {
    logon(instance);
  }

  /**
   * Logs on to the ASM instance sid, whose listener is at host:port; the session runs through SQL*Plus of this host.
   * @throws VdbSQLException if the logon is denied
   * @throws VdbLostConnectionException if the instance cannot be reached
   */
  public void getConnection(String host, String port, String sid) throws VdbLostConnectionException, VdbSQLException
  {
    logon(sid);
  }

  /**
   * Ends the session.
   */
  public void releaseSession()
  {
    try
    {
      if (m_session != null)
        m_session.done();
    }
    catch (IOException e)
    {
      Trace.out(e);
    }
    // Cleared even when done() fails, so a later logon does not reuse the old session.
    m_session = null;
  }

  private void logon(String sid) throws VdbLostConnectionException, VdbSQLException
  {
    // Only one session is kept open; the previous one is ended first.
    releaseSession();
    try
    {
      m_session = m_asm.connect(sid, "SYS", m_asm.getPassword(), m_asm.m_role);
      // Runs the ALIVE query to make sure the session works; a failure here is classified like a
      // failed logon.
      m_session.executeQuery(ASMInstance.ALIVE);
    }
    catch (Exception e)
    {
      // valueOf turns a null message into "null".
      String reason = String.valueOf(e.getMessage());
      // Only a denied logon becomes VdbSQLException; every other failure is reported as an
      // unreachable instance.
      if (ASMInstance.isLogonDenied(e))
        throw new VdbSQLException(reason);
      throw new VdbLostConnectionException(reason);
    }
  }
}
