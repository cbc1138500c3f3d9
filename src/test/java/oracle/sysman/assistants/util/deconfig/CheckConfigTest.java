package oracle.sysman.assistants.util.deconfig;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.ops.util.FatalException;
import oracle.sysman.assistants.util.StandInHome;

/**
 * The deconfig program on a copy of the stand-in home that holds database orcl (instance orcl1 on node1,
 * registered in the Clusterware registry and oratab), beside database other of another home.
 */
class CheckConfigTest
{
  /**
   * JUnit gives every test a fresh folder, so each test builds its own home, oratab and registry
   * from scratch.
   */
  @TempDir
  Path dir;
  /**
   * These fields are set by makeHome; data, dbs, admin and flash are set only when it is called
   * with true and stay null otherwise.
   */
  StandInHome home;
  String oh;
  File data, dbs, admin, flash;

  /** Makes the home; with the database orcl when db, else only other's entries. */
  void makeHome(boolean db) throws Exception
  {
    // The constructor empties the oratab and deletes the registry, so it has to run before the
    // oratab lines are appended below and before the registry is written at the end.
    home = new StandInHome(dir);
    oh = home.path();
    String other = dir.resolve("other_home").toString();
    // The registry is a list of key=value lines; database other belongs to another home on the
    // same node, and the tests check that its keys never show up for this home.
    String reg = "localnode=node1\ndb.other.home=" + other + "\ndb.other.instances=other\ndb.other.inst.other.node=node1\n";
    // An oratab line has the form sid:home:N, where N is the start flag.
    home.oratab("other:" + other + ":N");
    if (db)
    {
      // orcl has one instance, orcl1, on node1 and is marked as running; these keys are what the
      // file actions later strip out of the registry.
      reg += "db.orcl.home=" + oh + "\ndb.orcl.instances=orcl1\ndb.orcl.inst.orcl1.node=node1\ndb.orcl.running=true\n";
      home.oratab("orcl:" + oh + ":N");
      data = dir.resolve("oradata/orcl").toFile();
      dbs = new File(oh, "dbs");
      admin = dir.resolve("admin/orcl").toFile();
      // The recovery destination given to the database is flash's parent, dir/flash, not flash
      // itself; the expected FLASH_RECOVERY_LOC follows this.
      flash = dir.resolve("flash/ORCL").toFile();
      for (String d : new String[] { "bdump", "udump", "cdump" })
        new File(admin, d).mkdirs();
      data.mkdirs();
      flash.mkdirs();
      // These tables stand in for the views that discovery queries through sqlplus; v$instance
      // returns orcl1 as the local SID.
      String sql = "connect / as sysdba\ncreate table v$instance(instance_name varchar2(30));\n"
        + "insert into v$instance values('orcl1');\ncreate table v$parameter(name varchar2(64), value varchar2(512));\n"
        + "create table dba_data_files(file_name varchar2(512), tablespace_name varchar2(30));\n";
      for (String f : new String[] { "system01.dbf", "sysaux01.dbf", "control01.ctl", "control02.ctl" })
        new File(data, f).createNewFile();
      for (String f : new String[] { "spfileorcl.ora", "orapworcl1", "initorcl1.ora" })
        new File(dbs, f).createNewFile();
      // Two data files under data; the expected DATAFILE_LOC is their folder, data.
      sql += "insert into dba_data_files values('" + data + "/system01.dbf','SYSTEM');\n"
        + "insert into dba_data_files values('" + data + "/sysaux01.dbf','SYSAUX');\n";
      // control_files appears twice, so discovery has to join the rows, giving CONFIGFILE_LOC
      // "data/control01.ctl,data/control02.ctl"; the three dump destinations are joined the same
      // way.
      String[][] params = { { "spfile", dbs + "/spfileorcl.ora" }, { "control_files", data + "/control01.ctl" },
        { "control_files", data + "/control02.ctl" }, { "background_dump_dest", admin + "/bdump" },
        { "user_dump_dest", admin + "/udump" }, { "core_dump_dest", admin + "/cdump" },
        { "db_recovery_file_dest", flash.getParent() } };
      for (String[] p : params)
        sql += "insert into v$parameter values('" + p[0] + "','" + p[1] + "');\n";
      // Any ORA- text in the output means a statement failed; the final commit makes the rows
      // visible to the sqlplus sessions of later steps.
      assertFalse(home.sqlplus("orcl1", sql + "commit;").contains("ORA-"));
    }
    // The registry is written last, after the constructor has deleted the old one.
    Files.writeString(home.registry.toPath(), reg);
  }

  /** Runs CheckConfig's main on the home with the input, and returns what it printed. */
  String run(String input) throws Exception
  {
    // The home path is the only command-line argument; any questions main asks read their answers
    // from input.
    String s = StandInHome.io(input, () -> CheckConfig.main(new String[] { oh }));
    // The log path is taken from the printed line up to the first whitespace, so it must not
    // contain spaces.
    Matcher m = Pattern.compile("The log of the check is (\\S+)").matcher(s);
    assertTrue(m.find(), s);
    File log = new File(m.group(1));
    // A non-empty file shows that the check traced its work to the named log.
    assertTrue(log.length() > 0, "trace log " + log);
    log.delete();
    return s;
  }

  /** Runs the check in silent mode on the home, with the values of the parameter file (key=value lines). */
  Properties silent(String params) throws Exception
  {
    // Keys from the parameter text are loaded first, so the four keys set next override any of the
    // same name in that text.
    Properties p = new Properties();
    p.load(new StringReader(params));
    p.setProperty("ORACLE_HOME", oh);
    p.setProperty("LOGDIR", dir.toString());
    p.setProperty("silent", "true");
    p.setProperty("PROP_FILE_USED", dir.resolve("params").toString());
    // No input is given; checkConfig fills in p itself, and p is returned so the test can read the
    // discovered keys.
    StandInHome.io("", () -> CheckConfig.checkConfig(p));
    return p;
  }

  String oratab() throws Exception
  {
    return Files.readString(home.oratab.toPath());
  }

  String registry() throws Exception
  {
    return Files.readString(home.registry.toPath());
  }

  @Test
  void withBinariesPrintsTheDatabaseAndHandsItToDbca() throws Exception
  {
    makeHome(true);
    // With no input, each question gets no answer and the clean-up question falls back to its
    // default n, so the first run only prints the discovered keys.
    String out = run("");
    for (String kv : new String[] { "DB_UNIQUE_NAME_LIST=orcl", "LOCAL_SID.orcl=orcl1", "STORAGE_TYPE.orcl=CFS",
      "DATAFILE_LOC.orcl=" + data, "SPFILE_LOC.orcl=" + dbs + "/spfileorcl.ora",
      "CONFIGFILE_LOC.orcl=" + data + "/control01.ctl," + data + "/control02.ctl",
      "DUMP_DESTINATION_LOC.orcl=" + admin + "/bdump," + admin + "/udump," + admin + "/cdump",
      "FLASH_RECOVERY_LOC.orcl=" + flash.getParent(), "CREATION_MODE.orcl=y", "ORACLE_BINARY_OK=true" })
      assertTrue(out.contains("\n" + kv + "\n"), kv + " in\n" + out);
    // Any key ending in .other= would mean the database of the other home was taken as part of
    // this one.
    assertFalse(out.contains(".other="), out);
    assertTrue(out.endsWith("The clean-up has finished.\n"), out);
    String tab = oratab();
    // With the answer n, nothing is cleaned: no dbca log folder is created and the data files stay
    // in place.
    assertFalse(new File(oh, "cfgtoollogs").exists() || !new File(data, "system01.dbf").exists(), "n leaves all");

    // Twelve empty answers, then y to the clean-up question.
    out = run("\n".repeat(12) + "y\n");
    assertTrue(out.contains("DeleteDB orcl: done\nThe clean-up has finished.\n"), out);
    // Splitting on ": done" yields one more piece than there are matches, because text always
    // follows the last match; so the value 1 means exactly one action, DeleteDB, completed.
    assertEquals(1, out.split(": done").length - 1, out);
    String dbca = Files.readString(new File(oh, "cfgtoollogs/dbca/dbca.log").toPath());
    // With working binaries, removing the database is left to dbca, and the command it was given
    // is the last line of its log.
    assertTrue(dbca.trim().endsWith("dbca -silent -deleteDatabase -sourceDB orcl -sid orcl1"), dbca);
    // Because dbca did the work here, the file actions did not run: the oratab is unchanged and
    // the data file and dump folder are still there.
    assertEquals(tab, oratab());
    assertTrue(new File(data, "system01.dbf").exists() && new File(admin, "bdump").exists());
  }

  @Test
  void withoutBinariesRunsTheFileActions() throws Exception
  {
    makeHome(true);
    // Emptying sqlplus leaves a binary that cannot run, so the check reports
    // ORACLE_BINARY_OK=false and cannot query the database.
    Files.write(new File(oh, "bin/sqlplus").toPath(), new byte[0]);
    // Since discovery cannot query the database, the answers supply what it would have found:
    // storage type, data folder, recovery folder, spfile and dump folders, then an empty answer
    // and y to clean up.
    String answers = "\n".repeat(6) + "CFS\n" + data + "\n" + flash.getParent() + "\n" + dbs + "/spfileorcl.ora\n"
      + admin + "/bdump," + admin + "/udump," + admin + "/cdump\n\ny\n";
    String out = run(answers);
    assertTrue(out.contains("\nORACLE_BINARY_OK=false\n"), out);
    // the actions in their order, results stripped; what they removed is checked below
    assertTrue(out.replaceAll(": (done|failed)\n", "\n").contains("StopDB orcl\nRemoveHAService orcl\n"
      + "RemoveOratabEntry orcl\nRemoveDBFFile orcl\nRemoveSPFile orcl\nRemoveConfigFiles orcl\n"
      + "RemoveConfigDirs orcl\nThe clean-up has finished.\n"), out);
    // The file actions remove only orcl's oratab line and registry keys; the lines for other
    // remain.
    assertFalse(oratab().contains("orcl:"), oratab());
    assertTrue(oratab().contains("other:"));
    assertFalse(registry().contains("db.orcl."), registry());
    assertTrue(registry().contains("db.other.home"));
    for (String f : new String[] { "spfileorcl.ora", "orapworcl1", "initorcl1.ora" })
      assertFalse(new File(dbs, f).exists(), f);
    // cdump is checked along with bdump, so all the answered dump folders are gone, as are the
    // data and flash folders.
    assertFalse(data.exists() || flash.exists() || new File(admin, "bdump").exists() || new File(admin, "cdump").exists());
  }

  @Test
  void homeWithoutDatabaseCleansNothing() throws Exception
  {
    // With no orcl in the home, data, dbs, admin and flash stay null and the home holds no
    // database of its own.
    makeHome(false);
    String before = oratab() + registry();
    // Two empty answers, then y to the clean-up question.
    String out = run("\n\ny\n");
    assertTrue(out.contains("\nDB_UNIQUE_NAME_LIST=\n"), out);
    // The pattern matches any line holding a per-database key such as "LOCAL_SID.orcl=", so a
    // match would mean some database was reported.
    assertFalse(out.matches("(?s).*\\n[A-Z_.]+\\.\\w+=.*"), out);
    assertTrue(out.endsWith("Clean up databases? (y/n) [n]: The clean-up has finished.\n"), out);
    // y was answered, yet neither the oratab nor the registry changed, because there was nothing
    // to clean.
    assertEquals(before, oratab() + registry());
  }

  /** The keys that CheckConfig discovers through sqlplus lead the file actions to what they remove. */
  @Test
  void discoveredKeysReachTheFileActions() throws Exception
  {
    makeHome(true);
    Properties p = new Properties();
    p.setProperty("ORACLE_HOME", oh);
    p.setProperty("LOGDIR", dir.toString());
    // Interactive mode, as silent is not set; with empty input, only discovery fills in p.
    StandInHome.io("", () -> CheckConfig.checkConfig(p));
    assertEquals("true", p.getProperty("ORACLE_BINARY_OK"));
    // Forcing false after discovery makes CleanConfig run the file actions on the discovered keys
    // instead of handing the database to dbca.
    p.setProperty("ORACLE_BINARY_OK", "false");
    String out = StandInHome.io("", () -> CleanConfig.cleanConfig(p));
    assertTrue(out.startsWith("StopDB orcl: done\n"), out);
    assertTrue(new File(oh, "dbs/standin/orcl1.down").exists(), "instance shut down");
    assertFalse(oratab().contains("orcl:") || registry().contains("db.orcl."));
    for (String f : new String[] { "spfileorcl.ora", "orapworcl1", "initorcl1.ora" })
      assertFalse(new File(dbs, f).exists(), f);
    assertFalse(data.exists() || flash.exists() || new File(admin, "udump").exists());
  }

  /** Silent mode takes the parameter file's mode for a database that DBUA upgraded into the home. */
  @Test
  void silentModeTakesTheModeOfTheParameterFile() throws Exception
  {
    makeHome(true);
    // This folder is what marks orcl as upgraded by DBUA.
    new File(oh, "cfgtoollogs/dbua/orcl").mkdirs();
    Properties p = silent("DB_UNIQUE_NAME_LIST=orcl\nCREATION_MODE.orcl=n\n");
    // With creation mode n, the backup location is set to None, and the old home and old version
    // are left out instead of being written empty.
    assertEquals("None", p.getProperty("DBUA.BACKUP_LOC.orcl"));
    assertFalse(p.containsKey("DBUA.OLD_OH.orcl") || p.containsKey("DBUA.OLD_DB_VERSION.orcl"), p.toString());
    // A second silent run on the same home: with mode y, the storage type is still discovered,
    // while the flash location from the parameter file is kept as given.
    p = silent("DB_UNIQUE_NAME_LIST=orcl\nCREATION_MODE.orcl=y\nFLASH_RECOVERY_LOC.orcl=" + flash + "\n");
    assertEquals("y", p.getProperty("CREATION_MODE.orcl"));
    assertEquals("CFS", p.getProperty("STORAGE_TYPE.orcl"));
    assertEquals(flash.toString(), p.getProperty("FLASH_RECOVERY_LOC.orcl"));
  }

  /** Values that discovery could not find are written empty, or left out where an absent key means unknown. */
  @Test
  void silentModeWithoutDiscoveredValues() throws Exception
  {
    makeHome(true);
    // solo is in the oratab but has no registry keys, so nothing names its instances.
    home.oratab("solo:" + oh + ":N");
    // Without a working sqlplus, nothing can be read from the database.
    Files.write(new File(oh, "bin/sqlplus").toPath(), new byte[0]);
    Properties p = silent("DB_UNIQUE_NAME_LIST=orcl,solo\nCREATION_MODE.orcl=y\nCREATION_MODE.solo=y\n"
      + "ASM_NODE_LIST=node1\nASM_CREATION_MODE=y\n");
    // A value that needs the database is written empty rather than left out.
    assertEquals("", p.getProperty("STORAGE_TYPE.orcl"));
    assertEquals("", p.getProperty("FLASH_RECOVERY_LOC.orcl"));
    // The local SID of orcl still comes from the registry, while solo has no key at all, since an
    // absent key means unknown.
    assertEquals("orcl1", p.getProperty("LOCAL_SID.orcl"));
    assertFalse(p.containsKey("LOCAL_SID.solo"), p.toString());
    // ASM_IN_HOME is set to y; the parameters name ASM nodes and a creation mode for it.
    assertEquals("y", p.getProperty("ASM_IN_HOME"));
  }

  /** Interactive, a database that DBUA upgraded from a home that is gone: where the answers end, the check stops. */
  @Test
  void answersEndingAtARepeatedQuestionStopTheCheck() throws Exception
  {
    makeHome(true);
    new File(oh, "cfgtoollogs/dbua/orcl").mkdirs();
    // Each question runs out of answers; a FatalException shows the check gave up instead of
    // asking again, and the 30-second limit stops the test if the question keeps repeating.
    FatalException e = assertTimeoutPreemptively(Duration.ofSeconds(30),
      () -> assertThrows(FatalException.class, () -> run("")));
    assertTrue(e.getMessage().contains("No acceptable answer to: "), e.getMessage());
  }
}
