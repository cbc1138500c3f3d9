/*
 * Runs NetworkUpdateStepOPS three times on a one-node, one-instance cluster database and checks
 * tnsnames.ora after each run. The first run creates the database, instance and listener aliases.
 * A second run under operation 5, with orcl1 marked as the modified instance, leaves only the
 * remote listeners alias. A run after a domain is set names the database entry by its global name,
 * and cancel then deletes that entry. The same StepContext and attributes are mutated between runs
 * rather than rebuilt.
 */
package oracle.sysman.assistants.util.step.network;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.sysman.assistants.util.ClusterDatabaseUtils;
import oracle.sysman.assistants.util.ClusterUtils;
import oracle.sysman.assistants.util.StandInHome;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.step.StepContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NetworkUpdateStepOPSTest
{
  @TempDir
  Path dir;

  @Test
  void createsUpdatesAndCancelsTheClusterEntries() throws Exception
  {
    StandInHome oh = new StandInHome(dir);
    String node = Cluster.getLocalNode();
    // Both the registry and listener.ora name the host <node>-vip, so every expected address uses
    // that host and port 1522.
    Files.writeString(oh.registry.toPath(), "vip." + node + "=" + node + "-vip\n");
    // The listener is named LISTENER_ plus the upper-cased node, the same name later passed to
    // addListenerToUpdate; getParent gives the network/admin directory that tnsnames.ora is read
    // from.
    Path admin = oh.write("network/admin/listener.ora", "LISTENER_" + node.toUpperCase()
        + " = (DESCRIPTION_LIST=(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=" + node + "-vip)(PORT=1522))))\n").getParent();
    StepContext ctx = new StepContext();
    CommonAttributes attrs = ctx.getCommonAttributes();
    attrs.setOracleHome(oh.path());
    attrs.setDBName("orcl");
    attrs.setOPS(true);
    attrs.getOPSAttributes().setNodesAndInstances(new String[] {node}, new String[] {"orcl1"});
    attrs.getOPSAttributes().setClustdbUtils(new ClusterDatabaseUtils("orcl", ClusterUtils.getInstance()));
    ctx.getInitParamAttributes().getDBParameter("db_name").setValue("orcl");
    ctx.addListenerToUpdate("LISTENER_" + node.toUpperCase());
    ctx.setLoggingFolder(dir.toString());

    // The first run must produce four aliases, each holding the single vip address.
    new NetworkUpdateStepOPS().execute(ctx);
    String addr = "(ADDRESS=(PROTOCOL=TCP)(HOST=" + node + "-vip)(PORT=1522))";
    String tns = Files.readString(admin.resolve("tnsnames.ora"));
    assertTrue(tns.contains("ORCL =\n  (DESCRIPTION=" + addr + "(CONNECT_DATA=(SERVER=DEDICATED)(SERVICE_NAME=orcl)))"), tns);
    assertTrue(tns.contains("ORCL1 =\n  (DESCRIPTION=" + addr
        + "(CONNECT_DATA=(SERVER=DEDICATED)(SERVICE_NAME=orcl)(INSTANCE_NAME=orcl1)))"), tns);
    assertTrue(tns.contains("LISTENER_ORCL1 =\n  (ADDRESS_LIST=" + addr + ")"), tns);
    assertTrue(tns.contains("LISTENERS_ORCL =\n  (ADDRESS_LIST=" + addr + ")"), tns);

    // Reuses the context; only the operation code and the modified instance orcl1 on the local
    // node change for this run.
    ctx.setContextOperation(5);
    attrs.getOPSAttributes().setModifiedInstance("orcl1", node);
    new NetworkUpdateStepOPS().execute(ctx);
    // the instance's entries go; the database's loses its only address; the remote listeners alias stays
    assertEquals("LISTENERS_ORCL =\n  (ADDRESS_LIST=" + addr + ")\n\n", Files.readString(admin.resolve("tnsnames.ora")));

    // cancel deletes the database's entry, named after the global name
    attrs.setDBDomain("corp.example");
    // With a domain set, the database alias is the upper-cased name with the domain appended
    // rather than plain ORCL.
    ctx.setContextOperation(0);
    new NetworkUpdateStepOPS().execute(ctx);
    assertTrue(Files.readString(admin.resolve("tnsnames.ora")).contains("ORCL.CORP.EXAMPLE ="));
    // Cancel is called on a fresh step object yet still removes the entry, so it works from the
    // context alone, not from state left by execute.
    new NetworkUpdateStepOPS().cancel(ctx);
    assertFalse(Files.readString(admin.resolve("tnsnames.ora")).contains("ORCL.CORP.EXAMPLE ="));
  }
}
