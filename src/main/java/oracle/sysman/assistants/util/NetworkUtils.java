package oracle.sysman.assistants.util;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.net.common.NetGetEnv;
import oracle.ops.mgmt.trace.Trace;

/**
 * The Oracle Net configuration of one Oracle home: the listeners in its
 * network/admin/listener.ora, the net service names of tnsnames.ora and the
 * default domain of sqlnet.ora (these two in $TNS_ADMIN when it is set).
 * Files are edited entry by entry; every other entry and comment stays as it was.
 */
public class NetworkUtils
{
  /** File kinds of getFilename. */
  public static final int TNSNAMES = 0, SQLNET = 1, LISTENER = 3;
  /**
   * Indexed by the kind constants, so the order must stay tnsnames, sqlnet, ldap, listener;
   * ldap.ora holds index 2, which is why LISTENER is 3.
   */
  private static final String[] FILES = {"tnsnames.ora", "sqlnet.ora", "ldap.ora", "listener.ora"};
  /** The default listener port. */
  protected static final String DEFAULT_PORT = "1521";
  /**
   * Matches an ADDRESS whose parts are flat (KEY=value) groups. There are no blanks allowed around
   * '=', so it is applied to the blank-free text that value() returns.
   */
  private static final Pattern ADDRESS = Pattern.compile("\\(ADDRESS=(\\([^()]*\\))*\\)", Pattern.CASE_INSENSITIVE);

  protected String m_oracleHome;

  /**
   * Works on the Net configuration of the given Oracle home.
   */
  public NetworkUtils(String oracleHome)
  {
    m_oracleHome = oracleHome;
  }

  /**
   * @return the alias of the local listener of an instance, LISTENER_&lt;SID&gt;
   */
  public static String getLocalListenerEntryName(String sid)
  {
    // For example, sid "orcl" gives "LISTENER_ORCL".
    return "LISTENER_" + sid.toUpperCase();
  }

  /**
   * @param kind 0 tnsnames.ora, 1 sqlnet.ora, 2 ldap.ora, 3 listener.ora
   * @return the path of that file: listener.ora in the home's network/admin,
   *         the others in $TNS_ADMIN when it is set
   */
  public String getFilename(int kind)
  {
    // listener.ora never follows TNS_ADMIN. An empty TNS_ADMIN counts as unset.
    String dir = kind == LISTENER ? null : NetGetEnv.get("TNS_ADMIN");
    if (dir == null || dir.length() == 0)
      dir = m_oracleHome + File.separator + "network" + File.separator + "admin";
    // kind must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
    return dir + File.separator + FILES[kind];
  }

  /**
   * Adds (or replaces) a net service name that reaches the service through
   * the TCP addresses of the given listeners of listener.ora.
   * @param alias the net service name; null for dbName
   * @param instanceName the instance to connect to; null for any
   * @param dedicated whether to ask for a dedicated server
   * @throws NetAPIException if no listener is found or a file fails
   */
  public void addTNSEntry(String[] listeners, String alias, String dbName, String serviceName,
                          String instanceName, boolean dedicated) throws NetAPIException
  {
    // listeners() keys are upper case, hence the upper-cased lookups. A name missing from
    // listener.ora adds nothing, because addresses(null) is empty.
    Map<String, String> lsnrs = listeners();
    StringBuilder addrs = new StringBuilder();
    // Addresses are concatenated in the order of the given listeners.
    for (String l : listeners)
    {
      for (String addr : addresses(lsnrs.get(l.toUpperCase())))
        addrs.append(addr);
    }
    if (addrs.length() == 0)
      throw new NetAPIException("No listener of " + getFilename(LISTENER) + " among " + String.join(",", listeners));
    edit(alias != null ? alias : dbName, descriptor(addrs.toString(), serviceName, instanceName, dedicated));
  }

  /**
   * Deletes a net service name (also found with the default domain appended).
   * @return true if it was there
   */
  public boolean deleteTNSEntry(String alias) throws NetAPIException
  {
    String file = getFilename(TNSNAMES);
    Map<String, String> tns = read(file);
    // Map keys are upper case while key() returns the alias as given. When neither form is
    // present, nothing is written and the result is false.
    if (tns.remove(key(tns, alias).toUpperCase()) == null)
      return false;
    write(file, tns);
    return true;
  }

  /**
   * @return the connect descriptor of a net service name (also found with the
   *         default domain appended), without blanks; null if it is not there
   */
  public String getNetServiceNameValue(String alias) throws NetAPIException
  {
    Map<String, String> tns = read(getFilename(TNSNAMES));
    return value(tns, key(tns, alias));
  }

  /**
   * @return a connect descriptor for the service on this host's default port
   */
  public String getDefaultConnectString(String serviceName)
  {
    return descriptor(address(getHostName(), DEFAULT_PORT), serviceName, null, false);
  }

  /**
   * @return the name with the NAMES.DEFAULT_DOMAIN of sqlnet.ora appended,
   *         unless it has a domain already or no default domain is set
   */
  public String appendDefaultDomain(String name) throws NetAPIException
  {
    String domain = value(read(getFilename(SQLNET)), "NAMES.DEFAULT_DOMAIN");
    // A name with a dot counts as qualified. For example, "orcl" with domain "world" gives
    // "orcl.world", and "orcl.world" stays as it is.
    return domain == null || domain.length() == 0 || name.indexOf('.') >= 0 ? name : name + "." + domain;
  }

  /**
   * @return true if an instance needs a LOCAL_LISTENER entry to register with
   *         these listeners: one of them is not on the default port 1521
   */
  public boolean needLocalListener(String[] listeners)
  {
    // A failure reading listener.ora is traced and reported as "no local listener needed".
    // Listeners missing from the file have no port and are skipped.
    try
    {
      Map<String, String> lsnrs = listeners();
      for (String l : listeners)
      {
        String port = param(lsnrs.get(l.toUpperCase()), "PORT");
        // Ports are compared as text, so "01521" counts as not the default port.
        if (port != null && !port.equals(DEFAULT_PORT))
          return true;
      }
    }
    catch (NetAPIException e)
    {
      Trace.out(e);
    }
    return false;
  }

  /**
   * @return the lsnrctl commands that reload the listeners, one a line
   */
  public String getListenerReloadCommand(String[] listeners)
  {
    StringBuilder cmd = new StringBuilder();
    for (String l : listeners)
      cmd.append("reload ").append(l).append('\n');
    return cmd.toString();
  }

  /**
   * @return the local host name
   */
  public String getHostName()
  {
    try
    {
      // UnknownHostException is an IOException, so an unresolvable host falls back to "localhost".
      return InetAddress.getLocalHost().getHostName();
    }
    catch (IOException e)
    {
      return "localhost";
    }
  }

  /**
   * @param listeners listener names; null for any listener of listener.ora
   * @return the TCP port of the first of them found in listener.ora, or null
   */
  public String getPortNum(String[] listeners) throws NetAPIException
  {
    return listenerParam(listeners, "PORT");
  }

  /**
   * @return the HOST of the first of the listeners found in listener.ora, or null
   */
  public String getHostName(String[] listeners) throws NetAPIException
  {
    return listenerParam(listeners, "HOST");
  }

  /**
   * @param node the node to check (the listeners are looked up in this host's home)
   * @return the first of the listeners that is configured and started, or null
   */
  public String checkListenerStatus(String[] listeners, String node) throws NetAPIException
  {
    Map<String, String> lsnrs = listeners();
    for (String l : listeners)
    {
      // Started means the .up file exists in this home's network/log. Its name is upper-cased like
      // the listener key.
      if (lsnrs.containsKey(l.toUpperCase()) && stateFile(l).exists())
        return l;
    }
    return null;
  }

  /**
   * @return the file network/log/&lt;NAME&gt;.up of the home, which lsnrctl keeps while it has the listener started
   */
  protected File stateFile(String listener)
  {
    return new File(m_oracleHome + File.separator + "network" + File.separator + "log", listener.toUpperCase() + ".up");
  }

  /**
   * @return the listeners of listener.ora (entries with a TCP address): upper-case name to value
   */
  protected Map<String, String> listeners() throws NetAPIException
  {
    Map<String, String> entries = read(getFilename(LISTENER));
    Map<String, String> lsnrs = new LinkedHashMap<String, String>();
    for (String name : entries.keySet())
    {
      // value() strips comments and blanks, which addresses() and param() need.
      String v = value(entries, name);
      // Entries with no TCP address are left out, such as SID_LIST_* parameters or the "" header.
      if (!addresses(v).isEmpty())
        lsnrs.put(name, v);
    }
    return lsnrs;
  }

  private String listenerParam(String[] listeners, String key) throws NetAPIException
  {
    Map<String, String> lsnrs = listeners();
    // With null, every listener of listener.ora is tried in file order.
    for (String l : listeners == null ? lsnrs.keySet().toArray(new String[0]) : listeners)
    {
      String v = param(lsnrs.get(l.toUpperCase()), key);
      if (v != null)
        return v;
    }
    return null;
  }

  /** The entry name of an alias in tnsnames.ora: as given, or with the default domain. */
  private String key(Map<String, String> tns, String alias) throws NetAPIException
  {
    // Returns the alias in its given case; callers upper-case it before any map lookup.
    return tns.containsKey(alias.toUpperCase()) ? alias : appendDefaultDomain(alias);
  }

  /**
   * Sets one tnsnames.ora entry (null: removes it).
   */
  protected void edit(String name, String value) throws NetAPIException
  {
    String file = getFilename(TNSNAMES);
    Map<String, String> tns = read(file);
    set(tns, name, value);
    write(file, tns);
  }

  /**
   * Reads a Net configuration file as its entries, in file order: upper-case
   * name to the entry's text (with the comments after it). Key "" holds the
   * text before the first entry. A missing file has no entries.
   */
  protected static Map<String, String> read(String file) throws NetAPIException
  {
    Map<String, String> entries = new LinkedHashMap<String, String>();
    File f = new File(file);
    if (!f.exists())
      return entries;
    String name = "";
    StringBuilder text = new StringBuilder();
    int depth = 0;
    try
    {
      for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
      {
        int eq = line.indexOf('=');
        // A new entry starts only outside parentheses, on a line with '=' after its first
        // character that does not begin with '#', a parenthesis or a blank. Indented or
        // parenthesised lines continue the current entry.
        if (depth == 0 && eq > 0 && "#() \t".indexOf(line.charAt(0)) < 0)
        {
          // The first time this runs, the text before the first entry is stored under "". A name
          // that appears twice keeps its first position but holds only the later text.
          entries.put(name, text.toString());
          name = line.substring(0, eq).trim().toUpperCase();
          text = new StringBuilder();
        }
        // An entry's text runs up to the next entry, so the blank and comment lines after it
        // belong to it.
        text.append(line).append('\n');
        // Comments are stripped before counting, so parentheses inside them do not change the
        // depth.
        for (char c : line.replaceAll("#.*", "").toCharArray())
          depth += c == '(' ? 1 : c == ')' ? -1 : 0;
      }
    }
    catch (IOException e)
    {
      throw new NetAPIException(file + ": " + e.getMessage());
    }
    // An empty file yields only "" mapped to "".
    entries.put(name, text.toString());
    return entries;
  }

  /**
   * Writes the entries back to the file.
   */
  protected static void write(String file, Map<String, String> entries) throws NetAPIException
  {
    StringBuilder text = new StringBuilder();
    // Concatenating in map order rebuilds the file. Untouched entries come back unchanged, except
    // that line ends become '\n'.
    for (String t : entries.values())
      text.append(t);
    try
    {
      File f = new File(file);
      // Creates the directory when it does not exist yet.
      f.getParentFile().mkdirs();
      Files.write(f.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
      Trace.out("NetworkUtils: wrote " + file);
    }
    catch (IOException e)
    {
      throw new NetAPIException(file + ": " + e.getMessage());
    }
  }

  /**
   * Sets an entry to the value (keeping the comment lines that followed it), or removes it when the value is null.
   */
  protected static void set(Map<String, String> entries, String name, String value)
  {
    String old = entries.get(name.toUpperCase());
    // Keeps the trailing run of blank and comment lines and drops its leading blank lines. For
    // example, "ORCL =\n  (DESCRIPTION=...)\n\n# note\n" keeps "# note\n".
    String comments = old == null ? "" : old.replaceFirst("(?s)^.*?\n((?:[ \t]*(?:#[^\n]*)?\n)*)$", "$1").replaceFirst("^(?:[ \t]*\n)+", "");
    if (value == null)
      entries.remove(name.toUpperCase());
    else
      entries.put(name.toUpperCase(), name.toUpperCase() + " =\n  " + value + "\n\n" + comments);
  }

  /**
   * @return the value of an entry without comments and blanks; null if absent
   */
  protected static String value(Map<String, String> entries, String name)
  {
    String text = entries.get(name.toUpperCase());
    if (text == null)
      return null;
    text = text.replaceAll("#[^\n]*", "").replaceAll("\\s", "");
    // For example, "ORCL =\n  (DESCRIPTION=...)" gives "(DESCRIPTION=...)". Text without '=' comes
    // back whole.
    return text.substring(text.indexOf('=') + 1);
  }

  /**
   * @return the value of (KEY=value) in a descriptor, or null
   */
  protected static String param(String descriptor, String key)
  {
    if (descriptor == null)
      return null;
    // key goes into the regex unquoted, so it must be a plain word. The first match wins, and the
    // value cannot contain parentheses.
    Matcher m = Pattern.compile("\\(" + key + "=([^()]*)\\)", Pattern.CASE_INSENSITIVE).matcher(descriptor);
    return m.find() ? m.group(1) : null;
  }

  /**
   * @return the TCP (ADDRESS=...) parts of a descriptor
   */
  protected static List<String> addresses(String descriptor)
  {
    List<String> addrs = new ArrayList<String>();
    Matcher m = ADDRESS.matcher(descriptor == null ? "" : descriptor);
    while (m.find())
    {
      // Addresses with any other protocol, such as IPC, are skipped.
      if ("TCP".equalsIgnoreCase(param(m.group(), "PROTOCOL")))
        addrs.add(m.group());
    }
    return addrs;
  }

  /**
   * @return a TCP address
   */
  protected static String address(String host, String port)
  {
    return "(ADDRESS=(PROTOCOL=TCP)(HOST=" + host + ")(PORT=" + port + "))";
  }

  /**
   * @return a connect descriptor on the addresses for the service (and instance)
   */
  protected static String descriptor(String addrs, String service, String instance, boolean dedicated)
  {
    // For example, ("(ADDRESS=...)", "orcl", null, true) gives
    // "(DESCRIPTION=(ADDRESS=...)(CONNECT_DATA=(SERVER=DEDICATED)(SERVICE_NAME=orcl)))".
    return "(DESCRIPTION=" + addrs + "(CONNECT_DATA=" + (dedicated ? "(SERVER=DEDICATED)" : "")
        + "(SERVICE_NAME=" + service + ")" + (instance != null ? "(INSTANCE_NAME=" + instance + ")" : "") + "))";
  }
}
