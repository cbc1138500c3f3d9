package oracle.sysman.assistants.util.em;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import oracle.sysman.assistants.util.AnsweringHandler;
import oracle.sysman.assistants.util.StandInHome;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.emcp.HeldParams;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EMConfigurationTest
{
  @TempDir
  Path dir;

  @Test
  void runConfiguresDatabaseControl() throws Exception
  {
    StandInHome home = new StandInHome(dir);
    // The host and port in this listener.ora are what the configuration reports as HOST, PORT and
    // the URL host.
    home.write("network/admin/listener.ora",
               "LISTENER = (DESCRIPTION_LIST=(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=dbhost)(PORT=1522))))\n");
    // started, as lsnrctl start marks it
    home.write("network/log/LISTENER.up", "");
    StepContext ctx = new StepContext();
    CommonAttributes attrs = ctx.getCommonAttributes();
    attrs.setOracleHome(home.path());
    attrs.setDBName("sales");
    attrs.setSID("sales1");
    attrs.setPassword("SYS", "sys_pw");
    attrs.setPassword("SYSMAN", "sysman_pw");
    attrs.setPassword("DBSNMP", "dbsnmp_pw");
    // The listener's name is passed on as the LISTENER parameter.
    ctx.addListenerToUpdate("LISTENER");
    ctx.setLoggingFolder(dir.toString());
    EMConfiguration em = new EMConfiguration(ctx);
    em.run();
    assertNull(em.getEMConfigError());
    Map<String, Object> p = HeldParams.get();
    // The log file is emConfig.log in the logging folder, and the home is used for ORACLE_HOME,
    // EM_HOME and LISTENER_OH alike.
    String[][] expected = {{"SID", "sales1"}, {"ORACLE_HOME", home.path()}, {"EM_HOME", home.path()},
        {"LISTENER_OH", home.path()}, {"LISTENER", "LISTENER"}, {"PORT", "1522"}, {"HOST", "dbhost"},
        {"DB_UNIQUE_NAME", "sales"}, {"SERVICE_NAME", "sales"}, {"SYS_PWD", "sys_pw"},
        {"SYSMAN_PWD", "sysman_pw"}, {"DBSNMP_PWD", "dbsnmp_pw"}, {"LOG_FILE", dir + "/emConfig.log"}};
    for (String[] e : expected)
      assertEquals(e[1], p.get(e[0]), e[0]);
    // The command options are held as keys mapped to Boolean values.
    for (String flag : new String[] {"-config", "db", "dbcontrol"})
      assertEquals(Boolean.TRUE, p.get(flag), flag);
    assertEquals(Boolean.FALSE, p.get("-backup"));
    assertEquals("Database Control URL is  http://dbhost:1158/em\n\nThe Enterprise Manager configuration is logged in "
                 + dir + "/emConfig.log", attrs.getEMCompletionMessage());

    // the ASM-only upgrade logs to its own file
    attrs.setSourceOracleHome("/u01/app/oracle/10.2");
    // The source home becomes SRC_OH, and the log moves to asmEmConfig.log in the same folder.
    em.doASMOnlyUpgrade();
    assertEquals(dir + "/asmEmConfig.log", HeldParams.get().get("LOG_FILE"));
    assertEquals("/u01/app/oracle/10.2", HeldParams.get().get("SRC_OH"));

    // perform fails: its log cannot be written
    ctx.setLoggingFolder(dir + "/missing");
    em = new EMConfiguration(ctx);
    em.run();
    String failure = AnsweringHandler.text("EM_CONFIG_FAILURE");
    String hint = AnsweringHandler.text("EMCA_SCRIPT_SUGGESTION", home.path() + "/bin/emca");
    // The error is the failure text, then the reason, then a hint naming the emca of this home,
    // each on its own line.
    assertTrue(em.getEMConfigError().startsWith(failure + "\nCannot write the EM configuration log "));
    assertTrue(em.getEMConfigError().endsWith("\n" + hint));
  }

  @Test
  void runRemovesDatabaseControlInTheSameLog() throws Exception
  {
    StepContext ctx = removingDatabaseControl();
    new EMConfiguration(ctx).run();
    List<String> log = Files.readAllLines(dir.resolve("emConfig.log"));
    // The configuration and the removal each add one line, both to the same log.
    assertEquals(2, log.size(), log.toString());
    assertTrue(log.get(0).contains(" -config db dbcontrol "), log.get(0));
    assertTrue(log.get(1).endsWith(": emca -deconfig dbcontrol -DB_UNIQUE_NAME sales -SID sales"), log.get(1));
  }

  @Test
  void scriptOnlyOperationRemovesNoDatabaseControl() throws Exception
  {
    StepContext ctx = removingDatabaseControl();
    ctx.setContextOperation(3);
    EMConfiguration em = new EMConfiguration(ctx);
    em.run();
    assertNull(em.getEMConfigError());
    // nothing performed: no emca command logged; the removal is in the script
    assertFalse(Files.exists(dir.resolve("emConfig.log")));
    assertTrue(em.getEMConfigScript().endsWith("\nemca -deconfig dbcontrol -DB_UNIQUE_NAME sales -SID sales"),
               em.getEMConfigScript());
  }

  /** The context of a database "sales" of a stand-in home whose DB Control is to be removed. */
  StepContext removingDatabaseControl() throws Exception
  {
    StepContext ctx = new StepContext();
    CommonAttributes attrs = ctx.getCommonAttributes();
    // Only the home of the StandInHome is kept; the object itself is not needed afterwards.
    attrs.setOracleHome(new StandInHome(dir).path());
    attrs.setDBName("sales");
    attrs.setRemoveDBControl(true);
    ctx.setLoggingFolder(dir.toString());
    return ctx;
  }
}
