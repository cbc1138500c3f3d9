package oracle.sysman.assistants.util.asm;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;
import java.util.WeakHashMap;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.InstallUtils;
import oracle.sysman.assistants.util.NetAPIException;
import oracle.sysman.assistants.util.NetworkUtils;
import oracle.sysman.assistants.util.OracleHome;
import oracle.sysman.assistants.util.OsUtils;
import oracle.sysman.assistants.util.OsUtilsBase;
import oracle.sysman.assistants.util.sqlEngine.SQLEngine;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepContext;

/**
 * The ASM instance of a run: the first ASM SID (+ASM...) of the oratab and its
 * home, reached through SQL*Plus on that SID. One per step context.
 */
public class ASMInstance
{
  static final String ALIVE = "select 1 from dual";
  /**
   * Keyed weakly by the context, so an instance lives only as long as its context. WeakHashMap is
   * not thread-safe, which is why getInstance is synchronized.
   */
  private static final Map<StepContext, ASMInstance> s_instances = new WeakHashMap<StepContext, ASMInstance>();

  /** The disk groups by name (without regard to case), as the last getAvailDiskgroups() found them. */
  public Map<String, DiskGroup> m_diskGroupMap = new TreeMap<String, DiskGroup>(String.CASE_INSENSITIVE_ORDER);

  // weak, as the context is this instance's key in s_instances
  protected WeakReference<StepContext> m_context;
  private String m_sid;
  private String m_home;
  private String m_password;
  String m_role = "SYSDBA";

  protected ASMInstance(StepContext context)
  {
    // Only the first ASM SID of the oratab is used. With none, m_sid and m_home stay null and
    // validateASM returns 2.
    m_context = new WeakReference<StepContext>(context);
    OsUtils osUtils = OsUtilsBase.getOsUtils();
    String[] sids = osUtils.enumerateASMSIDs();
    if (sids != null && sids.length > 0)
    {
      m_sid = sids[0];
      m_home = osUtils.getOracleHome(m_sid);
    }
  }

  /**
   * @return the ASM instance of the context (an ASMInstanceRAC for a cluster database)
   */
  public static synchronized ASMInstance getInstance(StepContext context)
  {
    ASMInstance asm = s_instances.get(context);
    if (asm == null)
    {
      // The class is chosen once per context. A later change of isOPS() does not replace the
      // cached instance.
      asm = context.isOPS() ? new ASMInstanceRAC(context) : new ASMInstance(context);
      s_instances.put(context, asm);
    }
    return asm;
  }

  /**
   * Checks Cluster Synchronization Services (from the Clusterware registry), then
   * the ASM instance, which it starts when it is down.
   * @return 1024 no CSS configured, 2048 CSS not running, 2 no ASM instance in the
   *         oratab, 4096 CSS older than the ASM home's release (when known), 4 ASM is up, 8 it
   *         cannot be started, 32 the logon needs other credentials
   */
  public int validateASM()
  {
    // The checks run in a fixed order, so a missing CSS (1024) hides every later result, including
    // a missing ASM SID.
    Properties reg = Cluster.load();
    String css = reg.getProperty("css.version");
    if (css == null)
      return 1024;
    if (!Boolean.parseBoolean(reg.getProperty("css.running")))
      return 2048;
    if (m_sid == null)
      return 2;
    String release = new OracleHome(m_home).getVersion();
    // An unknown home release skips this check. Otherwise a CSS version lower than the ASM home's
    // release gives 4096.
    if (release != null && InstallUtils.compareVersion(css, release) < 0)
      return 4096;
    try
    {
      try
      {
        query(ALIVE);
      }
      catch (SQLFatalErrorException e)
      {
        // Only ORA-01034 is taken as the instance being down. Any other error reaches the outer
        // catch. String.valueOf copes with a null message.
        if (String.valueOf(e.getMessage()).indexOf("ORA-01034") < 0)
          throw e;
        Trace.out("ASMInstance: starting " + m_sid);
        SQLEngine engine = connect();
        try
        {
          engine.startup();
        }
        finally
        {
          // The startup session is ended even when startup throws.
          engine.done();
        }
        // The query is repeated to confirm that startup worked. If it fails, the result is 8 or
        // 32.
        query(ALIVE);
      }
      return 4;
    }
    catch (Exception e)
    {
      Trace.out(e);
      // A refused logon (32) asks for other credentials. Every other failure, including a failed
      // startup, gives 8.
      return isLogonDenied(e) ? 32 : 8;
    }
  }

  /**
   * @return the disk groups of v$asm_diskgroup, which also fill m_diskGroupMap; empty if ASM cannot be queried
   */
  public Vector<DiskGroup> getAvailDiskgroups()
  {
    Vector<DiskGroup> dgs = new Vector<DiskGroup>();
    // The map is cleared first, so a failed query leaves it empty like the returned vector. A
    // failure partway keeps the rows read so far in both.
    m_diskGroupMap.clear();
    try
    {
      for (String row : query("select name || ' ' || free_mb from v$asm_diskgroup"))
      {
        // Each row is "name free_mb". free_mb is parsed as a double and truncated, e.g. "1024.9"
        // gives 1024.
        String[] fields = row.trim().split("\\s+");
        DiskGroup dg = new DiskGroup(fields[0], (long) Double.parseDouble(fields[1]));
        dgs.add(dg);
        m_diskGroupMap.put(fields[0], dg);
      }
    }
    catch (Exception e)
    {
      Trace.out(e);
    }
    return dgs;
  }

  /**
   * @return false if the release of CSS is older than the database home's release
   */
  public boolean isCSSCompatible()
  {
    String css = Cluster.load().getProperty("css.version");
    // An unconfigured CSS (no version) counts as compatible.
    return css == null
        || InstallUtils.compareVersion(css, m_context.get().getCommonAttributes().getOracleHomeObject().getVersion()) >= 0;
  }

  /**
   * Logs on as SYSDBA (true) or SYSASM (false).
   */
  public void setUseSYSDBARole(boolean useSysdba)
  {
    m_role = useSysdba ? "SYSDBA" : "SYSASM";
  }

  /**
   * Sets the SYS password of ASM; without one the logon uses OS authentication.
   */
  public void setPassword(String password)
  {
    m_password = password;
  }

  /**
   * @return the SYS password of ASM, or null
   */
  public String getPassword()
  {
    return m_password;
  }

  /**
   * @return the ASM SID, or null if the oratab has none
   */
  public String getSID()
  {
    return m_sid;
  }

  /**
   * @return the Oracle home of the ASM instance
   */
  public String getASMOracleHome()
  {
    return m_home;
  }

  /**
   * @return the host ASM runs on: this host
   */
  public String getASMHost()
  {
    return new NetworkUtils(m_home).getHostName();
  }

  /**
   * @return the port of the first listener of the ASM home, or 1521
   */
  public String getASMPort()
  {
    try
    {
      String port = new NetworkUtils(m_home).getPortNum(null);
      if (port != null)
        return port;
    }
    catch (NetAPIException e)
    {
      Trace.out(e);
    }
    // This default is also used when the listener lookup throws.
    return "1521";
  }

  /** Runs a query in a new session of the ASM instance. */
  private String[] query(String sql) throws Exception
  {
    SQLEngine engine = connect();
    try
    {
      return engine.executeQuery(sql);
    }
    finally
    {
      engine.done();
    }
  }

  /** A session logged on to the ASM instance as SYS with the password, or by OS authentication. */
  private SQLEngine connect() throws Exception
  {
    // Without a password, the user and password are both empty, so the logon uses OS
    // authentication but still uses m_role.
    return connect(m_sid, m_password == null ? "" : "SYS", m_password == null ? "" : m_password, m_role);
  }

  /**
   * A session of the instance sid of the ASM home, logged on as user with the role
   * (an empty user: OS authentication); the session is ended if the logon fails.
   */
  SQLEngine connect(String sid, String user, String password, String role) throws Exception
  {
    // The session always runs from the ASM home, even for another sid.
    SQLEngine engine = SQLEngine.getSQLEngine(sid, new OracleHome(m_home));
    try
    {
      engine.connect(user, password, role);
      return engine;
    }
    catch (Exception e)
    {
      // On a failed logon the engine is ended here, so the caller only ever owns a connected
      // session.
      engine.done();
      throw e;
    }
  }

  /**
   * @return whether the error is a denied logon: ORA-01017 (invalid username/password)
   *         or ORA-01031 (insufficient privileges)
   */
  static boolean isLogonDenied(Exception e)
  {
    String msg = String.valueOf(e.getMessage());
    // Either code may appear anywhere in the message.
    return msg.indexOf("ORA-01017") >= 0 || msg.indexOf("ORA-01031") >= 0;
  }
}
