package oracle.sysman.assistants.util.step.dboption;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import oracle.sysman.assistants.util.AnsweringHandler;
import oracle.sysman.assistants.util.MessageHandler;
import oracle.sysman.assistants.util.StandInHome;
import oracle.sysman.assistants.util.sqlEngine.SQLEngine;
import oracle.sysman.assistants.util.step.BasicStep;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepFactory;
import oracle.sysman.assistants.util.step.StepID;
import oracle.sysman.assistants.util.step.StepSQLInterface;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The option steps, created by StepFactory and run with execute on a copy of the stand-in home. */
class DBOptionStepTest
{
  @TempDir Path dir;
  StandInHome h;
  StepContext ctx;
  /**
   * The handler records each message shown in messages and answers from the answers queue.
   */
  final AnsweringHandler ui = new AnsweringHandler();

  @BeforeEach
  void setUp() throws Exception
  {
    h = new StandInHome(dir);
    // calls numbers its rows with an identity column, so ordering by n gives the order in which
    // the scripts ran.
    h.sqlplus("ORCL", "connect / as sysdba\ncreate schema sys;\ncreate table sys.obj$(name varchar2(30), type# number);\n"
        + "create table dba_registry(comp_id varchar2(30), status varchar2(10));\n"
        + "create table dba_users(username varchar2(30), default_tablespace varchar2(30));\n"
        + "create table all_objects(object_name varchar2(30), status varchar2(10));\n"
        + "create table calls(n int generated always as identity, script varchar2(100), args varchar2(400));");
    ctx = new StepContext();
    ctx.getCommonAttributes().setOracleHome(h.path());
    ctx.getCommonAttributes().setSID("ORCL");
    // Each step writes its log in this folder, which the tests read back.
    ctx.setLoggingFolder(dir.resolve("log").toString());
    ctx.setMessageHandler(ui);
  }

  @AfterEach
  void tearDown() throws Exception
  {
    ((SQLEngine)ctx.getStepSQLInterface()).done();
  }

  /** A script of the home that records its arguments in calls, then runs more SQL. */
  void script(String path, String sql) throws Exception
  {
    // &1 to &8 are sqlplus substitution variables; arguments that are not passed come out empty,
    // so ordinst.sql with two arguments records "SYSAUX SYSAUX" followed by trailing spaces.
    h.write(path, "insert into calls(script, args) values('" + path + "', '&1 &2 &3 &4 &5 &6 &7 &8');\n" + sql + "\n");
  }

  List<String> calls() throws Exception
  {
    StepSQLInterface engine = ctx.getStepSQLInterface();
    // trim removes the trailing spaces of the missing arguments; the rows are cleared afterwards,
    // so each call returns only what ran since the previous call.
    String[] rows = engine.executeQuery("select script || ':' || trim(args) from calls order by n");
    engine.executeSql("delete from calls");
    return List.of(rows);
  }

  String detect(BasicStep step) throws Exception
  {
    // Option steps build their detection SQL themselves, while ODM metadata exposes it directly;
    // only the first column of the first row, "0" or "1", is compared.
    String sql = (step instanceof DBOptionStep) ? ((DBOptionStep)step).generateDetectOption()
        : ((ODMMetadataStep)step).getDetectSql();
    return ctx.getStepSQLInterface().executeQuery(sql)[0];
  }

  @Test
  void eachOptionStepRunsItsScriptsAndInstallsItsOption() throws Exception
  {
    String reg = "insert into dba_registry values('%s', 'VALID');";
    String user = "insert into dba_users values('%s', '&1');";
    String dmDir = new File(h.home, "dm/admin").getCanonicalPath();
    // The first column of each row is the step; script paths alternate with the SQL that registers
    // the option. The double space in the ISEARCH arguments is an argument that was passed empty.
    Object[][] steps = {
      // id, {script, SQL registering the option}..., expected calls
      { StepID.APEX, new String[] { "apex/catapx.sql", String.format(reg, "APEX") },
        List.of("apex/catapx.sql:flows_pw SYSAUX SYSAUX SYSTEM /i/ NONE") },
      // from here on the attributes name the tablespaces
      { StepID.IMEDIA, new String[] { "ord/admin/ordinst.sql", String.format(user, "ORDSYS"),
          "ord/im/admin/iminst.sql", "insert into dba_registry select 'ORDIM', 'VALID' from dba_users where username='ORDSYS';" },
        List.of("ord/admin/ordinst.sql:SYSAUX SYSAUX", "ord/im/admin/iminst.sql:") },
      { StepID.ISEARCH, new String[] { "ultrasearch/admin/wk0install.sql", String.format(user, "WKSYS") },
        List.of("ultrasearch/admin/wk0install.sql:SYS sys_pw wksys_pw TEXTTS TEMP  PORTAL false") },
      { StepID.JSERVER, new String[] { "javavm/install/initjvm.sql", "insert into sys.obj$ values('java/lang/Object', 29);",
          "rdbms/admin/catexf.sql", "" },
        List.of("javavm/install/initjvm.sql:", "rdbms/admin/catexf.sql:") },
      { StepID.NET_EXTENSIONS, new String[] { "rdbms/admin/dbmsclr.plb", "insert into all_objects values('DBMS_CLR', 'VALID');" },
        List.of("rdbms/admin/dbmsclr.plb:") },
      { StepID.ODM, new String[] { "rdbms/admin/dminst.sql", String.format(reg, "ODM") },
        List.of("rdbms/admin/dminst.sql:DMTS TEMP") },
      { StepID.ODM_METADATA, new String[] { "dm/admin/dminst1.sql", String.format(user, "DMSYS") },
        List.of("dm/admin/dminst1.sql:DMTS TEMP " + dmDir) },
    };
    // APEX takes the FLOWS_030000 password as its first argument, and ISEARCH takes the SYS and
    // WKSYS passwords.
    ctx.getCommonAttributes().setPassword("FLOWS_030000", "flows_pw");
    ctx.getCommonAttributes().setPassword("SYS", "sys_pw");
    ctx.getCommonAttributes().setPassword("WKSYS", "wksys_pw");
    for (Object[] s : steps)
    {
      BasicStep step = StepFactory.getBasicStep((StepID)s[0]);
      String[] scripts = (String[])s[1];
      if (step instanceof DBOptionStep)
      {
        // A step is not feasible until its script exists in the home.
        assertFalse(((DBOptionStep)step).feasible(h.path()), s[0] + " feasible without its script");
      }
      for (int i = 0; i < scripts.length; i += 2)
      {
        script(scripts[i], scripts[i + 1]);
      }
      if (step instanceof DBOptionStep)
      {
        assertTrue(((DBOptionStep)step).feasible(h.path()), s[0] + " feasible with its script");
      }
      assertEquals("0", detect(step), s[0] + " detected before");
      step.execute(ctx);
      assertEquals("1", detect(step), s[0] + " detected after");
      assertEquals(s[2], calls(), s[0] + " scripts and arguments");
      // The step's log holds the script text, which is why it contains the insert into calls.
      String log = Files.readString(dir.resolve("log").resolve(step.getStepLogFileName()));
      assertTrue(log.contains("insert into calls"), s[0] + " log: " + log);
      // APEX ran with SYSAUX and SYSTEM; the steps after it get TEMP, DMTS and TEXTTS from the
      // attributes set here.
      if (s[0] == StepID.APEX)
      {
        ctx.setATempTablespace("TEMP");
        ctx.getStorageAtributes().setOptionTablespaceName(StepID.ODM, "DMTS");
        ctx.getStorageAtributes().setOptionTablespaceName(StepID.ORACLE_TEXT, "TEXTTS");
      }
    }
    // The ord install part of IMEDIA writes its own ordinst.log.
    assertTrue(new File(dir.toFile(), "log/ordinst.log").exists());
    // No step ran into an error that reached the user.
    assertEquals(List.of(), ui.messages);
  }

  @Test
  void errorsListedForTheStepAreIgnoredOthersAskedAndAbortEndsTheStep() throws Exception
  {
    script("rdbms/admin/catexf.sql", "");
    script("javavm/install/initjvm.sql", "prompt ORA-29515: exit called from Java code with status 0");
    // For JSERVER, ORA-29515 is on the step's list of errors to ignore, so nothing is asked and
    // both of its scripts run.
    StepFactory.getBasicStep(StepID.JSERVER).execute(ctx);
    assertEquals(List.of(), ui.messages);
    assertEquals(2, calls().size());
    // ignorable for JServer only
    script("rdbms/admin/dbmsclr.plb", "prompt ORA-29515: exit called from Java code with status 0");
    ui.answers.add(MessageHandler.IGNORE);
    // The same error under NET_EXTENSIONS is asked about, and the queued IGNORE lets the step
    // finish.
    StepFactory.getBasicStep(StepID.NET_EXTENSIONS).execute(ctx);
    assertEquals(List.of("ORA-29515: exit called from Java code with status 0"), ui.messages);
    assertEquals(1, calls().size());
    ui.messages.clear();
    script("javavm/install/initjvm.sql", "select * from no_such_table;");
    ui.answers.add(MessageHandler.ABORT);
    BasicStep step = StepFactory.getBasicStep(StepID.JSERVER);
    // ABORT ends the step with an exception carrying the error text, and catexf.sql, which comes
    // after initjvm.sql, never runs.
    StepExecutionException e = assertThrows(StepExecutionException.class, () -> step.execute(ctx));
    assertEquals("ORA-00942: table or view does not exist", e.getMessage());
    assertEquals(List.of("ORA-00942: table or view does not exist"), ui.messages);
    assertEquals(List.of("javavm/install/initjvm.sql:"), calls());
  }

  @Test
  void interMediaRunsOrdInstallFirstAndStopsWhenItIsAborted() throws Exception
  {
    script("ord/im/admin/iminst.sql", "");
    script("ord/admin/ordinst.sql", "select * from no_such_table;");
    ui.answers.add(MessageHandler.ABORT);
    BasicStep step = StepFactory.getBasicStep(StepID.IMEDIA);
    // When ordinst.sql is aborted, iminst.sql never runs: only one question was asked and only one
    // call was recorded.
    assertThrows(StepExecutionException.class, () -> step.execute(ctx));
    assertEquals(1, ui.messages.size());
    assertEquals(List.of("ord/admin/ordinst.sql:SYSAUX SYSAUX"), calls());
    assertTrue(Files.readString(dir.resolve("log/ordinst.log")).contains("ORA-00942"));
    ui.answers.add(MessageHandler.IGNORE);
    // With IGNORE, ordinst.sql runs again first and iminst.sql follows it.
    StepFactory.getBasicStep(StepID.IMEDIA).execute(ctx);
    assertEquals(List.of("ord/admin/ordinst.sql:SYSAUX SYSAUX", "ord/im/admin/iminst.sql:"), calls());
  }
}
