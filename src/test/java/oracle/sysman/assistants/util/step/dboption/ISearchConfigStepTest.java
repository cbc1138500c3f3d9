/*
 * Checks that the ISEARCH_CONFIG step does nothing while dba_users has no WKSYS row. Once that row
 * exists, the step writes a thin JDBC URL, built from the ORCL descriptor in tnsnames.ora, into
 * ultrasearch.properties. It also runs wk0config.sql with the WKSYS password, the descriptor and
 * false. One StepContext serves both runs; only the dba_users table changes between them.
 */
package oracle.sysman.assistants.util.step.dboption;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import oracle.sysman.assistants.util.StandInHome;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepFactory;
import oracle.sysman.assistants.util.step.StepID;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ISearchConfigStepTest
{
  @TempDir
  Path dir;

  @Test
  void configuresUltraSearchOnlyWhenInstalled() throws Exception
  {
    StandInHome oh = new StandInHome(dir);
    String desc = "(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=dbhost)(PORT=1521))(CONNECT_DATA=(SERVICE_NAME=orcl)))";
    // Breaks the entry over two lines before CONNECT_DATA, while the later URL check expects the
    // descriptor unbroken, so the step must read it back without the line break.
    oh.write("network/admin/tnsnames.ora", "ORCL =\n  " + desc.replace("(CONNECT", "\n    (CONNECT") + "\n");
    // The script stores its three positional substitution values in wk_config, which the final
    // query reads back as password, descriptor and shared flag.
    oh.write("ultrasearch/admin/wk0config.sql", "insert into wk_config values('&1', '&2', '&3');\n");
    Path props = oh.write("ultrasearch/webapp/config/ultrasearch.properties", "connection.url=\n");
    // dba_users is an ordinary table here, so the test alone decides whether the WKSYS account
    // appears to exist.
    oh.sqlplus("orcl", "connect / as sysdba\ncreate table dba_users(username varchar2(30), account_status varchar2(32));\n"
        + "create table wk_config(pwd varchar2(30), url varchar2(400), shared varchar2(5));");
    StepContext ctx = new StepContext();
    ctx.getCommonAttributes().setOracleHome(oh.path());
    ctx.getCommonAttributes().setDBName("orcl");
    ctx.getCommonAttributes().setPassword("SYS", "syspw");
    ctx.getCommonAttributes().setPassword("WKSYS", "wkpw");
    ctx.setLoggingFolder(dir.toString());

    // Ultra Search absent: nothing is run or written
    StepFactory.getBasicStep(StepID.ISEARCH_CONFIG).execute(ctx);
    // No WKSYS row yet, so the properties file must be left byte for byte as written.
    assertEquals("connection.url=\n", Files.readString(props));

    // installed, its account locked and expired as after install: unlocked around the script
    oh.sqlplus("orcl", "connect / as sysdba\ninsert into dba_users values('WKSYS', 'EXPIRED & LOCKED');");
    StepFactory.getBasicStep(StepID.ISEARCH_CONFIG).execute(ctx);
    Properties p = new Properties();
    // Read through Properties so that any escaping of ':' or '=' in the stored URL is undone
    // before comparing.
    p.load(new FileReader(props.toFile()));
    assertEquals("jdbc:oracle:thin:@" + desc, p.getProperty("connection.url"));
    // With headings off, the concatenated row appears in the sqlplus output, so a substring check
    // suffices.
    assertTrue(oh.sqlplus("orcl", "connect / as sysdba\nset heading off\nselect pwd||' '||url||' '||shared from wk_config;")
        .contains("wkpw " + desc + " false"));
  }
}
