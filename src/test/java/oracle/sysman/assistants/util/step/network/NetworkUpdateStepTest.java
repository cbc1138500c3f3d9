/*
 * Exercises the UPDATE_NET_FILES step on a single-instance database. One test follows the entry
 * through add, delete, add-then-cancel and a TNS_ADMIN redirect, checking tnsnames.ora and
 * credentials.properties after each stage. The other test checks the manual-update message raised
 * when the listener to update is not in listener.ora. Each test builds a StandInHome in the JUnit
 * temp directory and keeps one StepContext across its runs.
 */
package oracle.sysman.assistants.util.step.network;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import oracle.sysman.assistants.util.AnsweringHandler;
import oracle.sysman.assistants.util.NetworkUtils;
import oracle.sysman.assistants.util.StandInHome;
import oracle.sysman.assistants.util.step.BasicStep;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepFactory;
import oracle.sysman.assistants.util.step.StepID;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NetworkUpdateStepTest
{
  @TempDir
  Path dir;

  @Test
  void addsDeletesAndCancelsTheEntry() throws Exception
  {
    StandInHome oh = new StandInHome(dir);
    Path admin = oh.write("network/admin/listener.ora",
        "LISTENER =\n  (DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=dbhost)(PORT=1522)))\n").getParent();
    // OTHER is unrelated and must survive every run; LISTENER_ORCL is the local listener alias
    // that the delete run is expected to remove.
    oh.write("network/admin/tnsnames.ora", "OTHER = (DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=h)(PORT=1))"
        + "(CONNECT_DATA=(SERVICE_NAME=other)))\nLISTENER_ORCL = (ADDRESS=(PROTOCOL=TCP)(HOST=dbhost)(PORT=1522))\n");
    // Created up front because the step writes credentials.properties into this directory.
    Path config = Files.createDirectories(oh.home.toPath().resolve("sysman/config"));
    // NetGetEnv prefers a system property over the environment variable, so this points the lookup
    // at the temporary home; it is cleared in the finally block.
    System.setProperty("ORACLE_HOME", oh.path());
    StepContext ctx = new StepContext();
    ctx.getCommonAttributes().setOracleHome(oh.path());
    ctx.getCommonAttributes().setDBName("orcl");
    // The domain is appended to the service name, orcl.example.com, but the alias stays plain
    // ORCL.
    ctx.getCommonAttributes().setDBDomain("example.com");
    ctx.addListenerToUpdate("LISTENER");
    ctx.setLoggingFolder(dir.toString());
    try
    {
      BasicStep step = StepFactory.getBasicStep(StepID.UPDATE_NET_FILES);
      step.execute(ctx);
      String tns = Files.readString(admin.resolve("tnsnames.ora"));
      assertTrue(tns.contains("OTHER ="), tns);
      assertTrue(tns.contains("ORCL =\n  (DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=dbhost)(PORT=1522))"
          + "(CONNECT_DATA=(SERVER=DEDICATED)(SERVICE_NAME=orcl.example.com)))"), tns);
      Properties creds = new Properties();
      creds.load(new FileReader(config.resolve("credentials.properties").toFile()));
      // The role is keyed by the full service name plus ".role".
      assertEquals("Normal", creds.getProperty("orcl.example.com.role"));

      // A newly made step under operation 1 deletes the entry and its credentials that the earlier
      // run added.
      ctx.setContextOperation(1);
      StepFactory.getBasicStep(StepID.UPDATE_NET_FILES).execute(ctx);
      tns = Files.readString(admin.resolve("tnsnames.ora"));
      // the local listener entry goes too, as the listener is not on port 1521
      assertFalse(tns.contains("ORCL"), tns);
      assertTrue(tns.contains("OTHER ="), tns);
      creds.clear();
      creds.load(new FileReader(config.resolve("credentials.properties").toFile()));
      assertNull(creds.getProperty("orcl.example.com.role"));

      ctx.setContextOperation(0);
      // The step object from the first run is reused for both execute and cancel.
      step.execute(ctx);
      assertTrue(Files.readString(admin.resolve("tnsnames.ora")).contains("ORCL ="));
      step.cancel(ctx);
      assertFalse(Files.readString(admin.resolve("tnsnames.ora")).contains("ORCL"));

      // with TNS_ADMIN set, the entry goes to its tnsnames.ora
      System.setProperty("TNS_ADMIN", dir.toString());
      step.execute(ctx);
      assertTrue(Files.readString(dir.resolve("tnsnames.ora")).contains("ORCL ="));
      assertFalse(Files.readString(admin.resolve("tnsnames.ora")).contains("ORCL"));
    }
    finally
    {
      // Both properties are JVM-wide and read first by NetGetEnv, so they are cleared even on
      // failure to keep them from leaking into later tests.
      System.clearProperty("ORACLE_HOME");
      System.clearProperty("TNS_ADMIN");
    }
  }

  @Test
  void reportsTheManualUpdateWhenTheEntryCannotBeAdded() throws Exception
  {
    StandInHome oh = new StandInHome(dir);
    oh.write("network/admin/listener.ora",
        "LISTENER =\n  (DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=dbhost)(PORT=1522)))\n");
    StepContext ctx = new StepContext();
    // The handler keeps the step's message, and take() hands its text back for comparison.
    AnsweringHandler ui = new AnsweringHandler();
    ctx.setMessageHandler(ui);
    ctx.getCommonAttributes().setOracleHome(oh.path());
    ctx.getCommonAttributes().setDBName("orcl");
    // a listener that listener.ora does not hold
    ctx.addListenerToUpdate("LSNR2");
    ctx.setLoggingFolder(dir.toString());
    StepFactory.getBasicStep(StepID.UPDATE_NET_FILES).execute(ctx);
    NetworkUtils net = ctx.getNetworkUtil();
    // The expected message carries two network file names, the database name and the listener name
    // indented by two spaces.
    assertEquals(AnsweringHandler.text("MANUAL_NETWORK_UPDATE", net.getFilename(3), net.getFilename(0), "orcl", "  LSNR2"),
                 ui.take());
  }
}
