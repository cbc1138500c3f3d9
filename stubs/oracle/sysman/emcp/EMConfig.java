/*
 * Stand-in for Enterprise Manager's EMCA API (oracle.sysman.emcp.EMConfig): performs the
 * operation that ParamsManager describes by writing the emca command it stands for to its log
 * (the LOG_FILE parameter, else the trace), and remembers, for this JVM, the targets (SIDs, DB
 * unique names, ASM SIDs) and central agents it configured, which it answers from.
 */
package oracle.sysman.emcp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.emcp.exception.EMConfigException;

public class EMConfig
{
  private static final Set<String> m_configured = new HashSet<String>();
  private static final Properties m_agents = new Properties();
  private String m_url = "";
  private String m_postConfig = "";

  /**
   * @return the central agents configured: agent home -> agent URL
   */
  public static synchronized Properties getCentralAgentHomeAndURL()
  {
    return (Properties) m_agents.clone();
  }

  /**
   * @return the central agents configured: agent URL -> agent home
   */
  public static synchronized Properties getURLAndCentralAgentHome()
  {
    Properties p = new Properties();
    for (String home : m_agents.stringPropertyNames())
    {
      p.setProperty(m_agents.getProperty(home), home);
    }
    return p;
  }

  /**
   * Moves the EM targets of a listener from one Oracle home to another.
   */
  public static void migrateListener(String lsnrPrefix, String origHome, String destHome, String host,
      boolean isCluster, String[] nodeList) throws EMConfigException
  {
    log(logFile(), "migrate listener " + lsnrPrefix + " from " + origHome + " to " + destHome
        + (host == null ? "" : " on host " + host)
        + (isCluster && nodeList != null ? " on nodes " + String.join(",", nodeList) : ""));
  }

  /**
   * @return true if this JVM configured EM for the SID and did not remove it since
   */
  public boolean isEMConfigured(String sid)
  {
    synchronized (EMConfig.class)
    {
      return m_configured.contains(sid);
    }
  }

  /**
   * Makes the next operation the removal of the EM configuration of the database of the SID.
   */
  public void setDeleteDB(String sid)
  {
    ParamsManager.setDeconfigureDB(null, sid);
    ParamsManager.setFlag("db", true);
  }

  /**
   * @return the emca command for the current parameters (passwords left out: emca asks for them)
   */
  public String getEMCAScript()
  {
    synchronized (ParamsManager.class)
    {
      String home = ParamsManager.m_params.get("ORACLE_HOME");
      StringBuilder b = new StringBuilder(home == null ? "emca"
          : home + File.separator + "bin" + File.separator + "emca");
      if (ParamsManager.m_operation != null)
      {
        b.append(" -").append(ParamsManager.m_operation);
      }
      for (Map.Entry<String, Boolean> f : ParamsManager.m_flags.entrySet())
      {
        if (f.getValue().booleanValue())
        {
          b.append(' ').append(f.getKey());
        }
      }
      for (Map.Entry<String, String> p : ParamsManager.m_params.entrySet())
      {
        if (!p.getKey().endsWith("_PWD") && !p.getKey().equals("LOG_FILE"))
        {
          String v = p.getValue();
          b.append(" -").append(p.getKey()).append(' ').append(v.matches("\\S+") ? v : "\"" + v + "\"");
        }
      }
      return b.toString();
    }
  }

  /**
   * Performs the operation: logs its emca command and records the targets it adds or removes.
   *
   * @throws EMConfigException if the log cannot be written
   */
  public void perform() throws EMConfigException
  {
    String command = getEMCAScript();
    String logFile;
    synchronized (ParamsManager.class)
    {
      Map<String, String> p = ParamsManager.m_params;
      String op = ParamsManager.m_operation;
      logFile = p.get("LOG_FILE");
      String[] targets = (op != null && op.endsWith("Inst")) ? new String[] { p.get("SID") }
          : new String[] { p.get("SID"), p.get("ASM_SID"), p.get("DB_UNIQUE_NAME") };
      synchronized (EMConfig.class)
      {
        for (String t : targets)
        {
          if (t != null && ("deconfig".equals(op) || "deleteInst".equals(op)))
          {
            m_configured.remove(t);
          }
          else if (t != null)
          {
            m_configured.add(t);
          }
        }
        String host = p.containsKey("HOST") ? p.get("HOST") : "localhost";
        if (Boolean.TRUE.equals(ParamsManager.m_flags.get("centralAgent")) && p.containsKey("CENTRAL_AGT_HOME"))
        {
          m_agents.setProperty(p.get("CENTRAL_AGT_HOME"), "https://" + host + ":3872/emd/main/");
        }
        if (op == null && Boolean.TRUE.equals(ParamsManager.m_flags.get("dbcontrol")))
        {
          m_url = "Database Control URL is <http://" + host + ":1158/em>";
        }
      }
    }
    log(logFile, command);
    m_postConfig = logFile == null ? "" : "The Enterprise Manager configuration is logged in " + logFile;
  }

  /**
   * @return the Database Control URL message of the last configuration, or ""
   */
  public String getRepositoryURLMessage()
  {
    return m_url;
  }

  /**
   * @return the message to show after the configuration, or ""
   */
  public String getPostConfigMessage()
  {
    return m_postConfig;
  }

  // The LOG_FILE parameter, or null.
  private static String logFile()
  {
    synchronized (ParamsManager.class)
    {
      return ParamsManager.m_params.get("LOG_FILE");
    }
  }

  // Traces the text and, when there is a log file, appends it there.
  private static void log(String logFile, String text) throws EMConfigException
  {
    Trace.out("EMConfig: " + text);
    if (logFile != null)
    {
      try (FileWriter w = new FileWriter(logFile, true))
      {
        w.write(new Date() + ": " + text + System.lineSeparator());
      }
      catch (IOException e)
      {
        throw new EMConfigException("Cannot write the EM configuration log " + logFile + ": " + e.getMessage());
      }
    }
  }
}
