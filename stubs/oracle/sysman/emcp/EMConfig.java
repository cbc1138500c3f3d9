/*
 * Stand-in for Enterprise Manager's EMCA API (oracle.sysman.emcp.EMConfig): performs the
 * operation that ParamsManager describes by writing the emca command it stands for to its log
 * (the LOG_FILE parameter, else cfgtoollogs/emca/emca.log of the home, else the trace). The targets
 * it configured (SIDs, DB unique names, ASM SIDs) are kept, one a line, in sysman/emca/targets of
 * the Oracle home it works for (the ORACLE_HOME parameter, else ASM_OH, else the ORACLE_HOME
 * system property or environment variable, else the last of these), so that a later process sees
 * them; the central agents it configured are remembered for this JVM. It answers from these.
 */
package oracle.sysman.emcp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.emcp.exception.EMConfigException;

public class EMConfig
{
  private static final String TARGETS = "sysman/emca/targets";
  private static final Properties m_agents = new Properties();
  private static File m_home;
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
   * @return true if EM was configured for the SID in the home and not removed since
   */
  public boolean isEMConfigured(String sid)
  {
    synchronized (ParamsManager.class)
    {
      return configured(home()).contains(sid);
    }
  }

  /**
   * Makes the next operation the removal of the EM configuration of the database of the SID, and of it only.
   */
  public void setDeleteDB(String sid)
  {
    ParamsManager.clearParams();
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
      File home = home();
      logFile = p.containsKey("LOG_FILE") || home == null ? p.get("LOG_FILE")
          : inHome(home, "cfgtoollogs/emca/emca.log");
      String[] targets = (op != null && op.endsWith("Inst")) ? new String[] { p.get("SID") }
          : new String[] { p.get("SID"), p.get("ASM_SID"), p.get("DB_UNIQUE_NAME") };
      Set<String> configured = configured(home);
      synchronized (EMConfig.class)
      {
        for (String t : targets)
        {
          if (t != null && ("deconfig".equals(op) || "deleteInst".equals(op)))
          {
            configured.remove(t);
          }
          else if (t != null)
          {
            configured.add(t);
          }
        }
        try
        {
          if (home != null)
          {
            Files.write(new File(inHome(home, TARGETS)).toPath(), configured);
          }
        }
        catch (IOException e)
        {
          throw new EMConfigException("Cannot keep the EM targets in " + home + ": " + e.getMessage());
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

  // The Oracle home EMCA works for, or null; the caller holds the ParamsManager lock.
  private static File home()
  {
    String home = ParamsManager.m_params.getOrDefault("ORACLE_HOME", ParamsManager.m_params.get("ASM_OH"));
    home = home != null ? home : System.getProperty("ORACLE_HOME", System.getenv("ORACLE_HOME"));
    m_home = home != null ? new File(home) : m_home;
    return m_home;
  }

  // The path of the file of the home, whose folder is made if need be.
  private static String inHome(File home, String path)
  {
    File f = new File(home, path);
    f.getParentFile().mkdirs();
    return f.getPath();
  }

  // The targets that the file of the home lists.
  private static Set<String> configured(File home)
  {
    Set<String> targets = new LinkedHashSet<String>();
    try
    {
      if (home != null && new File(home, TARGETS).exists())
      {
        targets.addAll(Files.readAllLines(new File(home, TARGETS).toPath()));
      }
    }
    catch (IOException e)
    {
      Trace.out(e);
    }
    return targets;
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
