/*
 * Tests CommonVerifier: the name checks, free-space checks on file systems and on disk groups, ASM
 * credential and CSS checks, and checks of multiplexed locations. Each test runs against a
 * StandInHome in a temporary folder that serves as the context's Oracle home. Every message the
 * verifier shows goes to an AnsweringHandler, whose take returns the messages and clears them, so
 * each check sees only its own. Answers queued in ui.answers pick the button for prompts such as
 * Abort or Ignore; with none queued, the default button is returned. datafiles and asm set up the
 * clone's file list and a disk group before a check runs.
 */
package oracle.sysman.assistants.util;

import static oracle.sysman.assistants.util.AnsweringHandler.text;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import oracle.sysman.assistants.util.attributes.CloneDatafileAttributes;
import oracle.sysman.assistants.util.attributes.CloneDatabaseFileAttributes;
import oracle.sysman.assistants.util.asm.ASMAttributes;
import oracle.sysman.assistants.util.asm.ASMInstance;
import oracle.sysman.assistants.util.step.StepContext;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommonVerifierTest
{
  @TempDir
  Path dir;
  StandInHome home;
  StepContext ctx = new StepContext();
  AnsweringHandler ui = new AnsweringHandler();
  CommonVerifier cv;

  @BeforeEach
  void setUp() throws Exception
  {
    home = new StandInHome(dir);
    ctx.setMessageHandler(ui);
    ctx.getCommonAttributes().setOracleHome(home.path());
    cv = new CommonVerifier(ctx);
  }

  @Test
  void validateShowsEachNameError() throws Exception
  {
    home.oratab("orcl:" + home.path() + ":N");
    // orcl is written to oratab so that the SID_EXISTS row below has a SID to collide with.
    assertTrue(cv.validate("sales", "example.com", "sales1", home.path()));
    assertEquals("", ui.take());
    // Each row gives the database name, the domain, the SID and the message key expected. Names of
    // 0 and 31 characters are refused, while nameRules shows that 30 pass.
    String[][] bad = {{"", "example.com", "sales1", "DB_NAME_LENGTH"},
                      {"a".repeat(31), "example.com", "sales1", "DB_NAME_LENGTH"},
                      {"sales", "example.com", "sales-1", "SID_LENGTH_VALID_CHARS"},
                      {"sales", "example.com", "orcl", "SID_EXISTS"},
                      {"sales", "example com", "sales1", "DB_DOMAIN_VALID_CHARS"}};
    for (String[] b : bad)
    {
      assertFalse(cv.validate(b[0], b[1], b[2], home.path()), b[3]);
      // Only SID_EXISTS is formatted with the SID. Every message ends in a newline because
      // validate puts each error on a line of its own.
      assertEquals(b[3].equals("SID_EXISTS") ? text(b[3], b[2]) + "\n" : text(b[3]) + "\n", ui.take());
    }
  }

  @Test
  void validateChecksOnlyTheItemsAsked() throws Exception
  {
    ctx.getCommonAttributes().setDBUniqueName("sales");
    ctx.getCommonAttributes().setSID("sales1");
    ctx.getCommonAttributes().setDBDomain("bad domain");
    // The single-item checks look only at the name and the SID, so the bad domain set above raises
    // nothing until CREATION_ITEMS, which includes the domain.
    assertTrue(cv.validate(CommonVerifier.DB_NAME));
    assertTrue(cv.validate(CommonVerifier.DB_SID));
    assertEquals("", ui.take());
    assertFalse(cv.validate(CommonVerifier.CREATION_ITEMS));
    assertEquals(text("DB_DOMAIN_VALID_CHARS") + "\n", ui.take());
  }

  @Test
  void nameRules()
  {
    assertNull(cv.getDbNameError("a".repeat(30)));
    // Underscore, dollar, hash and digits are accepted in a name; a dot is not.
    assertNull(cv.getDbNameError("x_$#9"));
    assertEquals(text("DB_NAME_VALID_CHARS"), cv.getDbNameError("sales.db"));
    // Twelve characters pass and thirteen fail with the UNIX length message.
    assertNull(cv.getSIDError("abcdefghijk1", home.path()));
    assertEquals(text("SID_LENGTH_UNIX"), cv.getSIDError("abcdefghijk12", home.path()));
    // An empty domain is allowed. Hyphens, underscores and dots pass; a leading @ fails, and so do
    // more than 128 characters.
    assertNull(cv.getDbDomainError(""));
    assertNull(cv.getDbDomainError("us-east.example_1.com"));
    assertEquals(text("DB_DOMAIN_VALID_CHARS"), cv.getDbDomainError("@example.com"));
    assertEquals(text("DB_DOMAIN_LENGTH"), cv.getDbDomainError("d".repeat(129)));
    // every error in one box
    assertFalse(cv.validate("bad.name", "bad domain", "bad-sid", home.path()));
    assertEquals(text("DB_NAME_VALID_CHARS") + "\n" + text("SID_LENGTH_VALID_CHARS") + "\n"
                 + text("DB_DOMAIN_VALID_CHARS") + "\n", ui.take());
  }

  /** Sets the clone's datafiles, new name and size in KB in turn. */
  void datafiles(Object... files)
  {
    CloneDatabaseFileAttributes f = ctx.getCloneDatabaseFileAttributes();
    // Clearing first makes each call replace the previous list instead of adding to it.
    f.m_datafiles.clear();
    // Arguments come in pairs, the target name then the size. Since i steps by two, (a, 100L, b,
    // 200L) gives two files whose sources are /src/df0 and /src/df2.
    for (int i = 0; i < files.length; i += 2)
      f.m_datafiles.add(new CloneDatafileAttributes("/src/df" + i, (Long) files[i + 1], (String) files[i]));
  }

  @Test
  void validateSpaceOnFileSystem()
  {
    // Free space in KB, the unit of the datafile sizes; twice this amount is sure not to fit.
    long free = dir.toFile().getUsableSpace() / 1024;
    String df = dir + "/clone/sys01.dbf";
    datafiles(df, 10240L);
    assertTrue(cv.validateSpaceOnFileSystem());
    assertEquals("", ui.take());
    datafiles(df, 2 * free);
    assertFalse(cv.validateSpaceOnFileSystem());
    // The message is matched only in part, because the free amount it states varies from run to
    // run.
    assertTrue(ui.take().contains(" to copy the file to " + df + ". Only "));
    // a variable that is not defined: the English message, and false
    datafiles("{NO_SUCH_VAR}/x.dbf", 1L);
    assertFalse(cv.validateSpaceOnFileSystem());
    // A name in braces that is not defined yields this exact English text, not a resource message.
    assertEquals("Variable \"NO_SUCH_VAR\" is not defined.", ui.take());
  }

  @Test
  void freeSpaceAgainstRequiredSpace() throws Exception
  {
    long free = dir.toFile().getUsableSpace() / 1024;
    // each file fits, both do not: Ignore/Retry/Abort
    datafiles(dir + "/a.dbf", free * 6 / 10, dir + "/b.dbf", free * 6 / 10);
    // Abort makes the check fail; Ignore makes it pass despite the same shortage.
    ui.answers.add(MessageHandler.ABORT);
    assertFalse(cv.validateSpaceOnFileSystem());
    assertTrue(ui.take().startsWith(text("INSUFFICIENT_DISK_SPACE") + "\n"));
    ui.answers.add(MessageHandler.IGNORE);
    assertTrue(cv.validateSpaceOnFileSystem());
    ui.take();
    // a file that exists is overwritten only on Yes
    datafiles(home.path() + "/dbs/init.ora", 1L);
    assertFalse(cv.validateSpaceOnFileSystem());
    assertTrue(ui.take().startsWith(text("OVERWRITE_WARNING")));
    // what fits is recorded per mount point, with the log buffer
    datafiles(dir + "/a.dbf", 100L, dir + "/b.dbf", 200L);
    assertTrue(cv.validateSpaceOnFileSystem());
    cv.updateRequiredSpace(ctx);
    // Finds the mount point of dir as the longest volume that is a folder prefix of its canonical
    // path. Comparing with a trailing slash keeps /u0 from matching /u01/x.
    String mount = "";
    for (String v : OsUtilsBase.getOsUtils().getVolumeList())
      if ((dir.toFile().getCanonicalPath() + "/").startsWith(v.endsWith("/") ? v : v + "/") && v.length() > mount.length())
        mount = v;
    // Required space is keyed by mount point with a trailing slash: 100 + 200 KB of files plus
    // 1024 KB of log buffer gives 1324.
    assertEquals(300 + 1024, ctx.getRequiredSpace(mount.endsWith("/") ? mount : mount + "/"));
  }

  /** An ASM instance +ASM of the home with the disk group DATA of 100 MB free. */
  void asm() throws Exception
  {
    home.oratab("+ASM:" + home.path() + ":N");
    // The table is created through the home's sqlplus so that the verifier's disk-group query
    // finds DATA with 100 MB free.
    home.sqlplus("+ASM", "connect / as sysdba\ncreate table v$asm_diskgroup(name varchar(30), free_mb number);\n"
                 + "insert into v$asm_diskgroup values('DATA', 100);\ncommit;");
  }

  @Test
  void storageOnASM() throws Exception
  {
    asm();
    // A lower-case +data path still finds DATA, while a group that does not exist is reported
    // absent.
    assertTrue(CommonVerifier.isDiskGroupExist(ctx, "+data/sales"));
    assertFalse(CommonVerifier.isDiskGroupExist(ctx, "+FRA"));
    // 60 MB given in KB; one such file fits in the 100 MB free.
    datafiles("+DATA/sales/sys01.dbf", 60 * 1024L);
    assertTrue(cv.validateSpaceOnASM());
    datafiles("+DATA/sales/sys01.dbf", 60 * 1024L, "+DATA/sales/sysaux01.dbf", 60 * 1024L);
    ui.answers.add(MessageHandler.ABORT);
    assertFalse(cv.validateSpaceOnASM());
    // The figures are in KB: 2 × 61440 + 1024 = 123904 needed, against 100 MB = 102400 free.
    assertTrue(ui.take().contains(text("INSUFFICIENT_SPACE_BY_VOLUME", "DATA", "123904", "102400")));
    datafiles("+FRA/sales/sys01.dbf", 1L);
    assertFalse(cv.validateSpaceOnASM());
    // A path in a disk group that does not exist fails with INVALID_DISKGROUP, which names the
    // whole path.
    assertEquals(text("INVALID_DISKGROUP", "+FRA/sales/sys01.dbf"), ui.take());
  }

  @Test
  void validateASMCredentialsChecksThePasswordFile() throws Exception
  {
    asm();
    // The password file is orapw+ASM in dbs, and validateASMCredentials checks the given password
    // against it.
    CommonUtils.createPasswordFile(new OracleHome(home.path()), home.path() + "/dbs/orapw+ASM", "asm_pw");
    ASMAttributes attrs = new ASMAttributes(ASMInstance.getInstance(ctx));
    assertFalse(CommonVerifier.validateASMCredentials(ctx, attrs, "wrong"));
    assertEquals(text("INVALID_PASSWORD"), ui.take());
    assertTrue(CommonVerifier.validateASMCredentials(ctx, attrs, "asm_pw"));
    assertEquals("", ui.take());
  }

  @Test
  void validateASMCredentialsLogsOnWithTheChosenRole() throws Exception
  {
    asm();
    // a sqlplus that keeps its input, so that the role of the logon shows
    Path bin = home.home.toPath().resolve("bin");
    Files.move(bin.resolve("sqlplus"), bin.resolve("sqlplus.real"));
    // The wrapper appends its standard input to sqlplus.in in the home, then pipes it to the moved
    // binary with the same arguments.
    home.write("bin/sqlplus", "#!/bin/sh\ntee -a \"$ORACLE_HOME/sqlplus.in\" | \"$0.real\" \"$@\"\n").toFile().setExecutable(true);
    ASMInstance asm = ASMInstance.getInstance(ctx);
    // With the SYSDBA role turned off, the connect line must use SYSASM.
    asm.setUseSYSDBARole(false);
    assertTrue(CommonVerifier.validateASMCredentials(ctx, new ASMAttributes(asm), "asm_pw"));
    assertTrue(Files.readString(home.home.toPath().resolve("sqlplus.in")).contains("connect SYS/asm_pw as SYSASM"));
  }

  @Test
  void validateASMInstanceShowsEachCSSError() throws Exception
  {
    StandInHome db = new StandInHome(dir.resolve("db"));
    CommonUtilsTest.release(db, "11.1.0.6.0");
    ctx.getCommonAttributes().setOracleHome(db.path());
    asm();
    // ASM runs in the 10.2 home, the database is of the 11.1 home
    String add = db.path() + "/bin/localconfig add", reset = db.path() + "/bin/localconfig reset";
    // Each row gives the CSS registry contents, the expected message key (null when the check
    // passes) and the command the message names: localconfig add when CSS is absent, reset in
    // every other case.
    String[][] cases = {{"", "CSS_NOT_PRESENT_ERROR", add},
                        {"css.version=10.2.0.1.0", "CSS_DOWN_ERROR", reset},
                        {"css.version=10.1.0.5.0\ncss.running=true", "CSS_COMPATIBLE_ERROR", reset},
                        {"css.version=10.2.0.1.0\ncss.running=true", "CSS_UPGRADE_ERROR", reset},
                        {"css.version=11.1.0.6.0\ncss.running=true", null, null}};
    for (String[] c : cases)
    {
      // The ASM home's registry holds the CSS version and the running flag that
      // validateASMInstance reads.
      Files.writeString(home.registry.toPath(), c[0]);
      assertEquals(c[1] == null, CommonVerifier.validateASMInstance(ctx), c[0]);
      // Each error message is followed by a space and the ROOT_NOTE text.
      assertEquals(c[1] == null ? "" : text(c[1], c[2]) + " " + text("ROOT_NOTE"), ui.take());
    }
    // an ASM home that does not exist has no release to compare: the check goes on, and ASM cannot be started
    Files.writeString(home.oratab.toPath(), "+ASM:/no/such/home:N\npayroll:" + db.path() + ":N\n");
    Files.writeString(home.registry.toPath(), "css.version=10.2.0.1.0\ncss.running=true");
    StepContext payroll = new StepContext();
    payroll.setMessageHandler(ui);
    payroll.getCommonAttributes().setOracleHome(db.path());
    assertFalse(CommonVerifier.validateASMInstance(payroll));
    assertEquals(text("ASM_NOT_RUNNING"), ui.take());
  }

  @Test
  void validateMultiplexLocations() throws Exception
  {
    asm();
    ctx.getCloneDatabaseAttributes().setUseASM(true);
    String[][] asmCases = {{"DATA", "INVALID_PATH_NAME"}, {"+FRA", "DISKGROUP_NOT_EXIST"}, {"+DATA", null}};
    for (String[] c : asmCases)
    {
      // In ASM mode a location must start with + and name an existing disk group; otherwise the
      // message is formatted with the location.
      assertEquals(c[1] == null, CommonVerifier.validateMultiplexLocations(ctx, new Vector<>(java.util.List.of(c[0]))));
      assertEquals(c[1] == null ? "" : text(c[1], c[0]), ui.take());
    }
    ctx.getCloneDatabaseAttributes().setUseASM(false);
    String ok = dir + "/redo/b";
    // A writable location that does not exist yet passes.
    assertTrue(CommonVerifier.validateMultiplexLocations(ctx, new Vector<>(java.util.List.of(ok))));
    // /proc/1 cannot be written to, not even by root
    String no = "/proc/1/redo";
    // ok is listed first and no fails with the no-write message; either way, the check does not
    // create ok.
    assertFalse(CommonVerifier.validateMultiplexLocations(ctx, new Vector<>(java.util.List.of(ok, no))));
    assertEquals(text("NO_WRITE_PERMISSION_IN_DIR", no), ui.take());
    assertFalse(new File(ok).exists());
  }
}
