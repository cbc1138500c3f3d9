/*
 * Exercises the listener, password-file and cluster-registration helpers of CommonUtils against
 * two StandInHome folders under a temporary folder, old and new; setUp raises the new one to
 * release 11.1.0.6.0. Cluster state is read and written as a Properties set through Cluster.load
 * and Cluster.store. register appends a listener name to the comma list of the local node and
 * records its home and running flag. Messages the code shows go to an AnsweringHandler, so a test
 * can read them with take and queue answers to prompts. The listener.ora files, and a marker file
 * per started listener, are read back to see what the code did.
 */
package oracle.sysman.assistants.util;

import static oracle.sysman.assistants.util.AnsweringHandler.text;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.emcp.ParamsManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommonUtilsTest
{
  @TempDir
  Path dir;
  StandInHome old, home;
  String node;
  String[] nodes;
  /**
   * JUnit creates a new test instance for each method, so every test gets its own context and
   * handler; setUp connects the two.
   */
  StepContext ctx = new StepContext();
  AnsweringHandler ui = new AnsweringHandler();
  /**
   * cu comes from getInstance and is shared; cdb names the database sales and is handed to the
   * listener and cluster helpers.
   */
  ClusterUtils cu = ClusterUtils.getInstance();
  ClusterDatabaseUtils cdb = new ClusterDatabaseUtils("sales", cu);

  @BeforeEach
  void setUp() throws Exception
  {
    old = new StandInHome(dir.resolve("old"));
    home = new StandInHome(dir.resolve("new"));
    // Only the new home is raised. The old home keeps 10.2.0.1.0, the string that release
    // replaces, and the listener tests use this to tell the 11.1 home from the older one.
    release(home, "11.1.0.6.0");
    node = Cluster.getLocalNode();
    nodes = new String[] {node};
    ctx.setMessageHandler(ui);
  }

  /** Makes the home's RDBMS component of that release in its inventory. */
  static void release(StandInHome h, String version) throws Exception
  {
    Path comps = h.home.toPath().resolve("inventory/ContentsXML/comps.xml");
    // Replaces every 10.2.0.1.0 in comps.xml. Once a home has been raised, a second call finds
    // nothing to replace and changes nothing.
    Files.writeString(comps, Files.readString(comps).replace("10.2.0.1.0", version));
  }

  static Path listenerOra(StandInHome h)
  {
    return h.home.toPath().resolve("network/admin/listener.ora");
  }

  static void listener(StandInHome h, String name, String port) throws Exception
  {
    // Describes one listener, name, with a TCP address on the given port, plus its SID_LIST entry
    // for the sales SID; the migration test later looks for that SID_LIST entry.
    h.write("network/admin/listener.ora", name + " =\n  (DESCRIPTION_LIST=(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=h)(PORT="
                      + port + "))))\n\nSID_LIST_" + name + " =\n  (SID_LIST=(SID_DESC=(SID_NAME=sales)))\n");
  }

  static boolean started(StandInHome h, String name)
  {
    // A listener counts as started when the marker file name.up exists under network/log of the
    // home.
    return new File(h.home, "network/log/" + name + ".up").exists();
  }

  /** Registers the listener resource of the local node in Clusterware. */
  void register(String name, StandInHome h, boolean running)
  {
    Properties p = Cluster.load();
    // The listeners of a node are kept as one comma-separated property. The empty default lets the
    // first name stand alone: registering A and then B gives A,B.
    String names = p.getProperty("listener." + node, "");
    p.setProperty("listener." + node, names.isEmpty() ? name : names + "," + name);
    p.setProperty("listener." + node + "." + name + ".home", h.path());
    p.setProperty("listener." + node + "." + name + ".running", String.valueOf(running));
    Cluster.store(p);
  }

  @Test
  void passwordFiles() throws Exception
  {
    String shared = old.path() + "/dbs/orapwsales";
    // The third line of the password file written through the home holds the SYS entry.
    CommonUtils.createPasswordFile(new OracleHome(old.path()), shared, "secret");
    String sys = Files.readAllLines(Paths.get(shared)).get(2);
    assertTrue(sys.startsWith("SYS:"));
    // 11.1 takes the password on standard input: the same file
    String other = home.path() + "/dbs/orapwsales";
    CommonUtils.createPasswordFile(new OracleHome(home.path()), other, "secret");
    // The older home and the 11.1 home must produce the same SYS line for the same password.
    assertEquals(sys, Files.readAllLines(Paths.get(other)).get(2));
    // each instance gets its file, on another node through Clusterware: a copy, and the shared file goes
    CommonAttributes attrs = new CommonAttributes();
    attrs.setPasswordFile(shared);
    // Instance sales1 runs on the local node and sales2 on node2. The shared file named in attrs
    // is gone once the per-instance files exist.
    CommonUtils.createOPSPasswordFiles(old.path(), false, new String[] {node, "node2"}, new String[] {"sales1", "sales2"}, attrs, cu, false);
    assertEquals(sys, Files.readAllLines(Paths.get(old.path() + "/dbs/orapwsales1")).get(2));
    assertEquals(sys, Files.readAllLines(Paths.get(old.path() + "/dbs/orapwsales2")).get(2));
    assertFalse(new File(shared).exists());
    // in a shared home, a link to the shared file
    CommonUtils.createOPSPasswordFiles(home.path(), true, nodes, new String[] {"sales2"}, other, cu, false, false);
    Path link = Paths.get(home.path() + "/dbs/orapwsales2");
    assertEquals(Paths.get(other), Files.readSymbolicLink(link));
  }

  @Test
  void handleListenersCreatesTheDefaultListener() throws Exception
  {
    // Neither home has a listener, so handleListeners creates a default listener in the new home
    // and starts it. Its prompt is the last message shown.
    assertTrue(CommonUtils.handleListeners(ctx, cdb, home.path(), nodes, false));
    // Listener names are upper-cased and end in the node name: a node rac1 gives LISTENER_RAC1.
    String lsnr = ("LISTENER_" + node).toUpperCase();
    assertTrue(Files.readString(listenerOra(home)).contains(lsnr + " ="));
    assertTrue(started(home, lsnr));
    assertTrue(ui.take().endsWith(text("LISTENER_DEFAULT_CREATE_PROMPT", "[" + node + "]")));
  }

  @Test
  void handleListenersExtendsTheLocalListener() throws Exception
  {
    String lsnr = ("LSNR_" + node).toUpperCase();
    // A listener that already exists in the new home on port 1522 is reused instead of a default
    // one being created.
    listener(home, lsnr, "1522");
    assertTrue(CommonUtils.handleListeners(ctx, cdb, home.path(), nodes, false));
    String ora = Files.readString(listenerOra(home));
    assertFalse(ora.contains("LISTENER_"));
    assertTrue(ora.contains("(PORT=1522)") && started(home, lsnr));
    // The prompt receives the port, the name prefix before the node suffix, and the node list in
    // brackets.
    assertTrue(ui.take().endsWith(text("LISTENER_EXTENSION_PROMPT", "1522", "LSNR", "[" + node + "]")));
    // The listener to update carries the node name exactly as Cluster.getLocalNode returns it, not
    // upper-cased.
    assertArrayEquals(new String[] {"LSNR_" + node}, ctx.getListenersToUpdate());
  }

  @Test
  void handleListenersMigratesAnOlderListener() throws Exception
  {
    String lsnr = ("LISTENER_" + node).toUpperCase();
    listener(old, lsnr, "1521");
    // The listener is registered as stopped in the old home, which makes it a candidate that needs
    // migration.
    register(lsnr, old, false);
    ParamsManager.clearParams();
    // The migration is logged to the LOG_FILE parameter, which the test reads at the end. Clearing
    // first drops parameters left behind by other tests.
    ParamsManager.setParam("LOG_FILE", dir + "/em.log");
    // YES answers the migration prompt; without it the handler would return the prompt's default
    // button.
    ui.answers.add(MessageHandler.YES);
    assertTrue(CommonUtils.handleListeners(ctx, cdb, home.path(), nodes, false));
    assertEquals(text("LISTENER_MIGRATION_PROMPT", old.path()), ui.take());
    assertFalse(Files.readString(listenerOra(old)).contains(lsnr));
    assertTrue(Files.readString(listenerOra(home)).contains("SID_LIST_" + lsnr));
    assertTrue(started(home, lsnr));
    // Migration moves the listener's entry from the old listener.ora to the new one and points its
    // cluster home property at the new home.
    assertEquals(home.path(), Cluster.load().getProperty("listener." + node + "." + lsnr + ".home"));
    assertTrue(Files.readString(Paths.get(dir + "/em.log"))
               .contains("migrate listener LISTENER from " + old.path() + " to " + home.path()));
  }

  @Test
  void listenerChoice() throws Exception
  {
    // With nothing registered, getRacListener finds no candidate and returns null.
    assertNull(CommonUtils.getRacListener(nodes));
    register("LISTENER_" + node.toUpperCase(), old, true);
    CommonUtils.RACListener l = CommonUtils.getRacListener(nodes);
    assertEquals("LISTENER", l.getLsnrPrefix());
    // The only candidate lives in the old home, so it needs migration.
    assertTrue(l.getNeedMigration());
    // 11.1 before older, running before stopped, then LISTENER_<node>
    register("LSNRA_" + node.toUpperCase(), home, false);
    register("LSNRB_" + node.toUpperCase(), home, true);
    assertEquals("LSNRB", CommonUtils.getRacListener(nodes).getLsnrPrefix());
    assertFalse(CommonUtils.getRacListener(nodes).getNeedMigration());
    register("LISTENER_" + node.toUpperCase(), home, true);
    assertEquals("LISTENER", CommonUtils.getRacListener(nodes).getLsnrPrefix());
    // a listener of another node's name is no candidate
    old.registry.delete();
    register("LSNR_OTHER", home, true);
    assertNull(CommonUtils.getRacListener(nodes));
  }

  @Test
  void configureClusterRegistersTheDatabase() throws Exception
  {
    Properties p = Cluster.load();
    // The database's cluster alias is given as localhost, which resolves to the loopback address
    // checked at the end.
    p.setProperty("dbalias.sales", "localhost");
    Cluster.store(p);
    CommonUtils.configureCluster(cu, cdb, "sales", "sales", home.path(), "+DATA/sales/spfile.ora",
                                 new String[] {"sales1"}, nodes, true);
    // A fresh ClusterDatabaseUtils loaded from the cluster proves the registration was stored, not
    // just held in cdb.
    ClusterDatabaseUtils back = new ClusterDatabaseUtils("sales", cu);
    back.load();
    assertEquals(home.path(), back.getOracleHome());
    assertArrayEquals(new String[] {"sales1"}, back.getInstances());
    assertArrayEquals(nodes, back.getNodes());
    assertTrue(back.getDBClusterAliasAddress().toString().startsWith("localhost/127.0.0.1/"));
  }
}
