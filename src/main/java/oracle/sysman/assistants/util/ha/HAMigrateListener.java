/*
 * Builds and runs the netca command from the given Oracle home's bin directory with /migrate, a
 * comma-joined node list and a listener name prefix. It then stores the command's output, exit
 * code and a success flag, which the caller reads through the getters after doProcessing returns.
 * isMigratable can be called first: for each node without a configured listener, it asks the
 * ClusterUtils object whether an HA listener named prefix_node already exists. The two
 * constructors differ only in the prefix, which defaults to LISTENER.
 */
package oracle.sysman.assistants.util.ha;

import java.io.IOException;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.ClusterUtils;
import oracle.sysman.assistants.util.NativeResult;
import oracle.sysman.assistants.util.OsUtils;
import oracle.sysman.assistants.util.OsUtilsBase;
import oracle.sysman.assistants.util.WaitDialogProcess;

/**
*   This class is responsible for migrating shared listener in all nodes to local listeners
*
*   Providing service to the function of migrating listener function is given.
*/
public class HAMigrateListener implements WaitDialogProcess
{
  private String    m_oracleHome;
  private String    m_nodeList[];
  /**
   * True once the command has run, whatever its exit code; false before doProcessing runs, when
   * there are no nodes, or after an IOException.
   */
  private boolean   m_result;
  private String    m_output;
  private String    m_lsnrPrefix;
  private int       m_exitCode;
  private ClusterUtils  m_cUtils;
  public static final String FILE_SEPARATOR = System.getProperty("file.separator");

  public HAMigrateListener(String oh, 
                           String nodes[], 
                           ClusterUtils cUtils) 
  {
    m_oracleHome = oh;
    m_nodeList   = nodes;
    m_result = false; 
    m_output = null;
    m_cUtils = cUtils;
    m_exitCode = 0;
    m_lsnrPrefix = "LISTENER";
  }

  public HAMigrateListener(String oh, 
                           String nodes[],
                           String  lsnrNamePrefix,
                           ClusterUtils cUtils) 
  {
    m_oracleHome = oh;
    m_nodeList   = nodes;
    m_result = false; 
    m_output = null;
    m_cUtils = cUtils;
    m_exitCode = 0;
    m_lsnrPrefix = lsnrNamePrefix;
  }

  /**
   * bListenerConfigured must be index-aligned with m_nodeList and at least as long. The scan stops
   * at the first unconfigured node that has no HA listener, and an empty node list gives true.
   */
  public boolean isMigratable(boolean[] bListenerConfigured)
  {
    boolean bMigratable = true;

    for (int i=0; i< m_nodeList.length; i++)
    {
      if (false == bListenerConfigured[i])
      {
        // listener not configured for this node: check whether an HA listener exists for it
        Trace.out("Listener is not configured at node="+i);
        // For example, prefix "listener" and node "node1" give "LISTENER_NODE1".
        String lisn = new String(m_lsnrPrefix+"_"+m_nodeList[i]).toUpperCase();
        if (!m_cUtils.isHAListener(lisn, m_nodeList[i], null))
        {
          bMigratable = false;
          break;
        }
      }
    }

    return bMigratable;
  }

  public void doProcessing()
  {
    // With no nodes the fields keep their constructor values: result false, output null, exit code
    // 0.
    if (m_nodeList == null || m_nodeList.length == 0)
    {
      return;
    }

    OsUtils osUtils = OsUtilsBase.getOsUtils();
 
    try 
    {
      String nodeStr = "";
      // Joins all but the last node with trailing commas, then appends the last one, so {a,b,c}
      // becomes "a,b,c" and a single node gets no comma.
      for (int i=0; i< m_nodeList.length-1;i++)
      {
        nodeStr += m_nodeList[i]+",";
      }
      nodeStr += m_nodeList[m_nodeList.length-1];

      String[] args = {getNetCACmd(), "/migrate", "/nodeinfo", 
                       nodeStr, "/listener", m_lsnrPrefix};

      Trace.out("Calling: "+args[0]+" /migrate /nodeinfo "+nodeStr+ " /listener "+ m_lsnrPrefix);

      NativeResult execResult = osUtils.execProgNReturnResult(args, null);
      m_output = execResult.getOutput();
      m_exitCode = execResult.getExitCode();
      // This only means the process completed; callers must check getExitCode for netca's own
      // outcome.
      m_result = true;
    } 
    catch (IOException e)
    {
      Trace.out(e);
      m_output = e.getMessage();
      // -1 marks a launch or I/O failure, and the output then holds the exception message.
      m_exitCode = -1;
      m_result = false;
    }
  }

  public boolean getResult() { return m_result; }
  public String getOutput() { return m_output; }
  public int getExitCode() { return m_exitCode; }

  private String getNetCACmd()
  {
    // For example, home "/u01/oh" on a non-Windows system gives "/u01/oh/bin/netca".
    String cmd = m_oracleHome +FILE_SEPARATOR +"bin"+FILE_SEPARATOR;
                                                                                
    if(OsUtilsBase.isWindows())
    {
      cmd = cmd+ "netca.bat";
    } 
    else
    { 
     cmd = cmd+ "netca";
    }

    return cmd;
  }
}
