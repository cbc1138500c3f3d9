/*
 * Stand-in for Oracle SQL*Plus (bin/sqlplus of an Oracle home). It reads SQL*Plus input and runs
 * its SQL on an H2 database (MODE=Oracle), one per ORACLE_SID, kept in
 * $ORACLE_HOME/dbs/standin/<SID>; while the file $ORACLE_HOME/dbs/standin/<SID>.down exists the
 * instance is shut down and SQL answers ORA-01034. A logon user/password as SYSDBA (or another
 * role) is checked against the password file $ORACLE_HOME/dbs/orapw<SID> when there is one: it must
 * hold the line USER:<SHA-256 of the password>, as the stand-in orapwd writes it for SYS.
 */
package oracle.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class SqlPlus
{
  private static final Pattern UNIT = Pattern.compile(
    "(?is)create\\s+(or\\s+replace\\s+)?(procedure|function|package\\s+body|package|trigger|type\\s+body|type|library|java)\\b.*");
  private static final Pattern BLOCK = Pattern.compile("(?is)(begin|declare)\\b.*");
  private static final Pattern BODY = Pattern.compile("(?is).*?\\bbegin\\b(.*)\\bend\\s*\\w*\\s*;?\\s*");
  private static final Pattern EXEC_IMMEDIATE = Pattern.compile("(?is)execute\\s+immediate\\s+'(.*)'");
  private static final Pattern ALTER_SYSTEM = Pattern.compile("(?is)alter\\s+system\\s+set\\s+(\\w+)\\s*=\\s*('(?:[^']|'')*'|\\S+).*");
  private static final Pattern ADMIN = Pattern.compile(
    "(?is)(alter|create|drop)\\s+(user|system|session|database|diskgroup|tablespace|role|profile)\\b.*");
  private static final Pattern DROP_DISKGROUP = Pattern.compile("(?is)drop\\s+diskgroup\\s+(\\w+).*");
  private static final Pattern OBJECT = Pattern.compile(
    "(?is)\\w+\\s+(?:or\\s+replace\\s+|unique\\s+|global\\s+temporary\\s+|public\\s+|force\\s+)*(\\w+).*");
  private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|'([^']*)'|(\\S+)");
  private static final Pattern PARAM = Pattern.compile("&&?(\\d+)\\.?");
  private static final Pattern LOGON = Pattern.compile("(?i)([^/@\\s]*)(?:/([^@\\s]*))?(?:@(\\S+))?(?:\\s+as\\s+(\\w+))?");
  private static final Pattern QUOTED = Pattern.compile("\"([^\"]+)\"");
  private static final String[] SETTINGS = { "echo", "heading", "feedback", "pagesize", "colsep" };

  private final File m_dir;
  private final Map<String, String> m_set = new HashMap<>();
  private String m_sid;
  private boolean m_connected;
  private boolean m_sysdba;
  private Connection m_conn;
  private PrintWriter m_spool;
  private String m_last;
  private int m_exit = -1;

  private SqlPlus(String home)
  {
    m_dir = new File(home, "dbs" + File.separator + "standin");
  }

  /**
   * Runs SQL*Plus: sqlplus [-S] [logon|/nolog] [@script args], then the commands on standard input.
   */
  public static void main(String[] args) throws IOException
  {
    String home = System.getenv("ORACLE_HOME");
    if (home == null || home.isEmpty())
    {
      System.out.println("SP2-0750: You may need to set ORACLE_HOME to your Oracle software directory");
      System.exit(1);
    }
    SqlPlus p = new SqlPlus(home);
    int i = 0;
    while (i < args.length && args[i].startsWith("-"))
      i++;
    if (i < args.length && !args[i].startsWith("@"))
    {
      String logon = args[i++];
      if (i + 1 < args.length && args[i].equalsIgnoreCase("as"))
      {
        logon += " as " + args[i + 1];
        i += 2;
      }
      if (!logon.equalsIgnoreCase("/nolog"))
        p.connect(logon);
    }
    if (i < args.length)
      p.command(String.join(" ", java.util.Arrays.asList(args).subList(i, args.length)), null);
    if (p.m_exit < 0)
      p.run(new BufferedReader(new InputStreamReader(System.in)), new ArrayList<String>(), null);
    p.closeDb();
    if (p.m_spool != null)
      p.m_spool.close();
    System.exit(Math.max(p.m_exit, 0));
  }

  /** Reads SQL*Plus input; dir is the folder of the script being run, null for standard input. */
  private void run(BufferedReader in, List<String> params, File dir) throws IOException
  {
    StringBuilder buf = null;
    boolean plsql = false;
    String line;
    while (m_exit < 0 && (line = in.readLine()) != null)
    {
      if (dir != null && on("echo"))
        print(line);
      line = substitute(line, params);
      String t = line.trim();
      if (buf == null)
      {
        if (t.isEmpty() || t.startsWith("--") || t.matches("(?i)rem(ark)?(\\s.*)?"))
          continue;
        if (t.equals("/"))
        {
          if (m_last != null)
            sql(m_last);
          continue;
        }
        if (t.startsWith("@") || t.matches("(?is)(conn|connect|disc|disconnect|set|spo|spool|pro|prompt|sta|start|"
            + "startup|shutdown|exit|quit|exec|execute|show|host|whenever|define|undefine|col|column|desc|describe)(\\s.*|;)?"))
        {
          command(t, dir);
          continue;
        }
        buf = new StringBuilder();
        plsql = BLOCK.matcher(t).matches() || UNIT.matcher(t).matches();
      }
      if (t.equals("/") || t.equals(".") || (!plsql && t.isEmpty()))
      {
        m_last = buf.toString();
        buf = null;
        if (t.equals("/"))
          sql(m_last);
      }
      else if (!plsql && t.endsWith(";"))
      {
        m_last = buf.append(line, 0, line.lastIndexOf(';')).toString();
        buf = null;
        sql(m_last);
      }
      else
        buf.append(line).append('\n');
    }
  }

  private void command(String t, File dir) throws IOException
  {
    String[] w = t.split("\\s+", 2);
    String c = w[0].toLowerCase();
    String rest = w.length > 1 ? w[1].trim() : "";
    if (!c.startsWith("pro") && rest.endsWith(";"))
      rest = rest.substring(0, rest.length() - 1).trim();
    if (c.startsWith("@"))
      script((c.startsWith("@@") ? t.substring(2) : t.substring(1)).trim(), c.startsWith("@@") ? dir : null);
    else if (c.equals("sta") || c.equals("start"))
      script(rest, null);
    else if (c.startsWith("conn"))
      connect(rest);
    else if (c.startsWith("disc"))
    {
      closeDb();
      m_connected = false;
    }
    else if (c.equals("set"))
      set(rest);
    else if (c.startsWith("spo"))
      spool(rest);
    else if (c.startsWith("pro"))
      print(rest);
    else if (c.equals("startup"))
      startup(rest.toLowerCase());
    else if (c.equals("shutdown"))
      shutdown(rest.toLowerCase());
    else if (c.startsWith("exec"))
      sql("begin " + rest + "; end;");
    else if (c.equals("exit") || c.equals("quit"))
      m_exit = rest.matches("\\d+") ? Integer.parseInt(rest) : rest.toLowerCase().startsWith("fail") ? 1 : 0;
    // show, host, whenever, define, column, describe: accepted and ignored
  }

  private void script(String spec, File base) throws IOException
  {
    List<String> a = tokens(spec);
    if (a.isEmpty())
      return;
    File f = new File(a.get(0));
    if (!f.isAbsolute() && base != null)
      f = new File(base, a.get(0));
    if (!f.exists() && !f.getName().contains("."))
      f = new File(f.getPath() + ".sql");
    if (!f.isFile())
    {
      print("SP2-0310: unable to open file \"" + a.get(0) + "\"");
      return;
    }
    try (BufferedReader r = new BufferedReader(new FileReader(f)))
    {
      run(r, a.subList(1, a.size()), f.getAbsoluteFile().getParentFile());
    }
  }

  private void connect(String spec)
  {
    closeDb();
    m_connected = false;
    Matcher m = LOGON.matcher(spec.replace("\"", "").trim());
    boolean valid = m.matches();
    String sid = valid && m.group(3) != null ? m.group(3) : System.getenv("ORACLE_SID");
    if (!valid || sid == null || sid.isEmpty())
    {
      error("ERROR:", "ORA-12162: TNS:net service name is incorrectly specified");
      return;
    }
    m_sysdba = m.group(4) != null;
    // Only a logon with a role and a non-empty password is checked here, and only against the
    // password file; a logon without a role is accepted with any password in this stub, unlike
    // SQL*Plus, where the database checks it.
    if (m_sysdba && m.group(2) != null && !m.group(2).isEmpty() && !inPasswordFile(sid, m.group(1), m.group(2)))
    {
      error("ERROR:", "ORA-01017: invalid username/password; logon denied");
      return;
    }
    if (!m_sysdba && isDown(sid))
    {
      error("ERROR:", "ORA-01034: ORACLE not available");
      print("ORA-27101: shared memory realm does not exist");
      return;
    }
    m_sid = sid;
    m_connected = true;
    print(isDown(sid) ? "Connected to an idle instance." : "Connected.");
  }

  private void set(String rest)
  {
    List<String> a = tokens(rest);
    for (int i = 0; i + 1 < a.size(); i += 2)
    {
      String key = a.get(i).toLowerCase();
      for (String s : SETTINGS)
        if (key.length() >= 3 && s.startsWith(key))
          key = s;
      m_set.put(key, a.get(i + 1));
    }
  }

  private void spool(String rest)
  {
    List<String> a = tokens(rest);
    if (a.isEmpty())
      return;
    if (m_spool != null)
      m_spool.close();
    m_spool = null;
    String name = a.get(0);
    if (name.equalsIgnoreCase("off") || name.equalsIgnoreCase("out"))
      return;
    if (!new File(name).getName().contains("."))
      name += ".lst";
    try
    {
      m_spool = new PrintWriter(new FileWriter(name, a.size() > 1 && a.get(1).equalsIgnoreCase("append")), true);
    }
    catch (IOException e)
    {
      print("SP2-0606: Cannot create SPOOL file \"" + name + "\"");
    }
  }

  private void startup(String mode) throws IOException
  {
    if (!privileged())
      return;
    if (!isDown(m_sid) && !mode.contains("force"))
    {
      print("ORA-01081: cannot start already-running ORACLE - shut it down first");
      return;
    }
    closeDb();
    new File(m_dir, m_sid + ".down").delete();
    print("ORACLE instance started.");
    if (!mode.contains("nomount"))
      print("Database mounted.");
    if (!mode.matches(".*\\b(no)?mount\\b.*"))
      print("Database opened.");
  }

  private void shutdown(String mode) throws IOException
  {
    if (!privileged())
      return;
    if (isDown(m_sid))
    {
      print("ORA-01034: ORACLE not available");
      print("ORA-27101: shared memory realm does not exist");
      return;
    }
    closeDb();
    m_dir.mkdirs();
    // Every mode, normal included, takes the instance down at once by writing the marker file,
    // unlike SQL*Plus, where a normal shutdown waits for the other sessions to end.
    new FileWriter(new File(m_dir, m_sid + ".down")).close();
    if (!mode.startsWith("abort"))
    {
      print("Database closed.");
      print("Database dismounted.");
    }
    print("ORACLE instance shut down.");
  }

  private boolean privileged()
  {
    if (!m_connected)
      print("SP2-0640: Not connected");
    else if (!m_sysdba)
      print("ORA-01031: insufficient privileges");
    return m_connected && m_sysdba;
  }

  /** Runs one SQL statement or PL/SQL block. */
  private void sql(String text)
  {
    String t = text.trim();
    Matcher m;
    // A CREATE of a procedure, function, package, trigger, type, library or java source is only
    // answered with "... created." in this stub and is neither compiled nor stored, unlike
    // SQL*Plus, where the database compiles it and may report errors.
    if (!m_connected)
      print("SP2-0640: Not connected");
    else if (isDown(m_sid))
    {
      closeDb();
      error("ERROR at line 1:", "ORA-01034: ORACLE not available");
    }
    else if ((m = UNIT.matcher(t)).matches())
      feedback(capital(m.group(2).replaceAll("\\s+", " ")) + " created.");
    else
    {
      try
      {
        // Only the statements between begin and end run, each as plain SQL split at unquoted
        // semicolons; the declare section is dropped and nothing runs as PL/SQL, unlike the
        // database, which executes the whole block.
        if (BLOCK.matcher(t).matches())
        {
          m = BODY.matcher(t);
          for (String s : m.matches() ? split(m.group(1)) : List.of(t))
            execute(s, false);
          feedback("PL/SQL procedure successfully completed.");
        }
        else
          execute(t, true);
      }
      catch (SQLException e)
      {
        error("ERROR at line 1:", ora(e));
      }
    }
  }

  private void execute(String sql, boolean show) throws SQLException
  {
    String s = sql.trim();
    Matcher m = EXEC_IMMEDIATE.matcher(s);
    if (m.matches())
      s = m.group(1).replace("''", "'");
    if (s.isEmpty() || s.equalsIgnoreCase("null"))
      return;
    s = s.replaceFirst("(?i)^select\\s+unique\\b", "select distinct");
    if ((m = ALTER_SYSTEM.matcher(s)).matches())
    {
      String v = m.group(2);
      try (PreparedStatement p = db().prepareStatement("merge into v$parameter(name, value) key(name) values(?, ?)"))
      {
        p.setString(1, m.group(1).toLowerCase());
        p.setString(2, v.startsWith("'") ? v.substring(1, v.length() - 1).replace("''", "'") : v);
        p.executeUpdate();
      }
      catch (SQLException e)
      {
        // no v$parameter table: nothing to record
      }
    }
    String verb = s.split("\\s+")[0].toLowerCase();
    try (Statement st = db().createStatement())
    {
      if (st.execute(s))
      {
        if (show)
          rows(st.getResultSet());
      }
      else if (show)
        feedback(done(s, verb, st.getUpdateCount()));
    }
    catch (SQLException e)
    {
      if ((e.getErrorCode() != 42000 && e.getErrorCode() != 42001) || !ADMIN.matcher(s).matches())
        throw e;
      // an administrative statement that H2 has no notion of: accepted; a dropped disk group (the folder
      // asm/<NAME> of the home, as for the stand-in asmcmd) goes with its row of v$asm_diskgroup
      if ((m = DROP_DISKGROUP.matcher(s)).matches())
        drop(m.group(1).toUpperCase());
      if (show)
        feedback(done(s, verb, 0));
    }
  }

  private void drop(String diskGroup) throws SQLException
  {
    try (PreparedStatement p = db().prepareStatement("delete from v$asm_diskgroup where upper(name) = ?"))
    {
      p.setString(1, diskGroup);
      p.executeUpdate();
    }
    catch (SQLException e)
    {
      // no v$asm_diskgroup table: nothing to remove
    }
    File dir = new File(m_dir.getParentFile().getParentFile(), "asm" + File.separator + diskGroup);
    try (Stream<Path> paths = Files.walk(dir.toPath()))
    {
      paths.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
    }
    catch (IOException e)
    {
      // no such folder
    }
  }

  private static String done(String s, String verb, int count)
  {
    String n = count + (count == 1 ? " row " : " rows ");
    Matcher m = OBJECT.matcher(s);
    String object = m.matches() ? capital(m.group(1)) : "Statement";
    switch (verb)
    {
      case "insert": return n + "created.";
      case "update": return n + "updated.";
      case "delete": return n + "deleted.";
      case "merge": return n + "merged.";
      case "commit": return "Commit complete.";
      case "rollback": return "Rollback complete.";
      case "grant": return "Grant succeeded.";
      case "revoke": return "Revoke succeeded.";
      case "create": return object + " created.";
      case "drop": return object + " dropped.";
      case "alter": return object + " altered.";
      case "truncate": return object + " truncated.";
      default: return "Statement processed.";
    }
  }

  /** Prints the rows of a query the way SQL*Plus does (heading, underline, feedback). */
  private void rows(ResultSet rs) throws SQLException
  {
    ResultSetMetaData md = rs.getMetaData();
    int n = md.getColumnCount();
    String[] head = new String[n];
    int[] width = new int[n];
    boolean[] number = new boolean[n];
    for (int i = 0; i < n; i++)
    {
      head[i] = md.getColumnLabel(i + 1);
      width[i] = head[i].length();
      int type = md.getColumnType(i + 1);
      number[i] = (type >= 2 && type <= 8) || (type >= -7 && type <= -5);
    }
    List<String[]> rows = new ArrayList<>();
    while (rs.next())
    {
      String[] row = new String[n];
      for (int i = 0; i < n; i++)
      {
        BigDecimal d = number[i] ? rs.getBigDecimal(i + 1) : null;
        row[i] = d != null ? d.stripTrailingZeros().toPlainString() : number[i] ? null : rs.getString(i + 1);
        row[i] = row[i] == null ? "" : row[i];
        width[i] = Math.max(width[i], row[i].length());
      }
      rows.add(row);
    }
    String sep = m_set.getOrDefault("colsep", " ");
    // Headings are printed once above all rows in this stub, whereas SQL*Plus repeats them on each
    // page of pagesize lines.
    if (on("heading") && !"0".equals(m_set.get("pagesize")) && !rows.isEmpty())
    {
      String[] dashes = new String[n];
      for (int i = 0; i < n; i++)
        dashes[i] = "-".repeat(width[i]);
      print("");
      print(line(head, width, number, sep));
      print(line(dashes, width, number, sep));
    }
    for (String[] row : rows)
      print(line(row, width, number, sep));
    String fb = m_set.getOrDefault("feedback", "6").toLowerCase();
    int threshold = fb.equals("off") ? 0 : fb.equals("on") ? 1 : fb.matches("\\d+") ? Integer.parseInt(fb) : 6;
    if (threshold > 0 && (rows.isEmpty() || rows.size() >= threshold))
    {
      print("");
      print(rows.isEmpty() ? "no rows selected" : rows.size() == 1 ? "1 row selected." : rows.size() + " rows selected.");
    }
  }

  private static String line(String[] cells, int[] width, boolean[] number, String sep)
  {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < cells.length; i++)
      b.append(i > 0 ? sep : "").append(String.format("%" + (number[i] ? "" : "-") + width[i] + "s", cells[i]));
    return b.toString().replaceAll("\\s+$", "");
  }

  /** The Oracle error that matches an H2 error. */
  private static String ora(SQLException e)
  {
    Matcher q = QUOTED.matcher(e.getMessage());
    String name = q.find() ? q.group(1) : "";
    switch (e.getErrorCode())
    {
      case 42102: case 42103: case 42104: return "ORA-00942: table or view does not exist";
      case 42122: case 90022: return "ORA-00904: \"" + name + "\": invalid identifier";
      case 23505: return "ORA-00001: unique constraint (" + name.split(" ")[0] + ") violated";
      case 42101: return "ORA-00955: name is already used by an existing object";
      case 23502: return "ORA-01400: cannot insert NULL into (" + name.split(" ")[0] + ")";
      case 22001: return "ORA-12899: value too large for column";
      case 22018: return "ORA-01722: invalid number";
      case 90032: return "ORA-01918: user '" + name + "' does not exist";
      case 42000: case 42001: return "ORA-00900: invalid SQL statement";
      default: return "ORA-00600: internal error code, arguments: [" + e.getErrorCode() + "], ["
        + e.getMessage().split("\n")[0] + "]";
    }
  }

  private Connection db() throws SQLException
  {
    if (m_conn == null)
    {
      m_dir.mkdirs();
      m_conn = DriverManager.getConnection(
        "jdbc:h2:" + new File(m_dir, m_sid).getAbsolutePath() + ";MODE=Oracle;NON_KEYWORDS=VALUE;AUTO_SERVER=TRUE", "sa", "");
    }
    return m_conn;
  }

  private void closeDb()
  {
    try
    {
      if (m_conn != null)
        m_conn.close();
    }
    catch (SQLException e)
    {
      // closing anyway
    }
    m_conn = null;
  }

  /** Whether the instance has no password file, or the user's line of it holds the password's checksum. */
  private boolean inPasswordFile(String sid, String user, String password)
  {
    Path file = m_dir.toPath().resolveSibling("orapw" + sid);
    try
    {
      String sum = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8")));
      return !Files.exists(file) || Files.readAllLines(file).contains(user.toUpperCase() + ":" + sum);
    }
    catch (IOException | NoSuchAlgorithmException e)
    {
      return false;
    }
  }

  private boolean isDown(String sid)
  {
    return new File(m_dir, sid + ".down").exists();
  }

  private boolean on(String setting)
  {
    return !m_set.getOrDefault(setting, setting.equals("echo") ? "off" : "on").equalsIgnoreCase("off");
  }

  private void feedback(String message)
  {
    if (!m_set.getOrDefault("feedback", "6").matches("(?i)off|0"))
      print(message);
  }

  private void error(String heading, String message)
  {
    print(heading);
    print(message);
  }

  private void print(String s)
  {
    System.out.println(s);
    System.out.flush();
    if (m_spool != null)
      m_spool.println(s);
  }

  private static String substitute(String line, List<String> params)
  {
    if (line.indexOf('&') < 0)
      return line;
    Matcher m = PARAM.matcher(line);
    StringBuffer b = new StringBuffer();
    while (m.find())
    {
      int i = Integer.parseInt(m.group(1)) - 1;
      // A positional &n without an argument becomes an empty string, and a named &variable is left
      // unchanged, unlike SQL*Plus, which prompts for a value that is not defined.
      m.appendReplacement(b, Matcher.quoteReplacement(i >= 0 && i < params.size() ? params.get(i) : ""));
    }
    return m.appendTail(b).toString();
  }

  private static List<String> tokens(String s)
  {
    List<String> a = new ArrayList<>();
    Matcher m = TOKEN.matcher(s);
    while (m.find())
      a.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
    return a;
  }

  /** Splits the statements of a PL/SQL body at the semicolons outside quotes. */
  private static List<String> split(String body)
  {
    List<String> a = new ArrayList<>();
    boolean quoted = false;
    int start = 0;
    for (int i = 0; i < body.length(); i++)
    {
      char c = body.charAt(i);
      if (c == '\'')
        quoted = !quoted;
      else if (c == ';' && !quoted)
      {
        a.add(body.substring(start, i));
        start = i + 1;
      }
    }
    a.add(body.substring(start));
    return a;
  }

  private static String capital(String s)
  {
    return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
  }
}
