/*
 * Tests InstallUtils: deinstallOracleServices run in its own JVM against an oratab of three
 * entries, and compareVersion on dotted versions. The first test configures EM for the ORCL
 * database and the +ASM instance of one home through EMConfig, and checks that both answer a
 * query. It then runs the deinstall and checks its output, the emca log and the EM configuration,
 * that both instances stop answering, and that only the other home's entry is left in oratab.
 */
package oracle.sysman.assistants.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import oracle.sysman.emcp.EMConfig;
import oracle.sysman.emcp.ParamsManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallUtilsTest
{
  @TempDir
  Path dir;

  @Test
  void deinstallsTheServicesOfAHome() throws Exception
  {
    StandInHome h = new StandInHome(dir);
    h.oratab("+ASM:" + h.path() + ":N\nORCL:" + h.path() + ":Y\nOTHER:/u01/other:N");
    for (String param : new String[] { "SID", "ASM_SID" })
    {
      // Cleared on each pass so that the SID set in the first pass does not linger into the ASM
      // pass.
      ParamsManager.clearParams();
      ParamsManager.setParam("ORACLE_HOME", h.path());
      ParamsManager.setParam(param, param.equals("SID") ? "ORCL" : "+ASM");
      new EMConfig().perform();
    }
    for (String sid : new String[] { "ORCL", "+ASM" })
      assertTrue(h.sqlplus(sid, "connect / as sysdba\nselect 1 from dual;").contains("\n1\n"));

    // the installer runs the deinstall in a process of its own, in the home
    Path main = h.write("Deinstall.java", "class Deinstall { public static void main(String[] a) { "
                        + "oracle.sysman.assistants.util.InstallUtils.deinstallOracleServices(a[0]); } }");
    // java launches the source file directly, with the classpath taken from
    // ORACLE_STANDIN_CLASSPATH and the oratab location passed as a system property; the home is
    // the only argument.
    ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        System.getenv("ORACLE_STANDIN_CLASSPATH"), "-Doracle.assistants.oratab=" + h.oratab, main.toString(), h.path());
    pb.environment().put("ORACLE_HOME", h.path());
    Process p = pb.redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    // The process output is shown if the exit code is not 0.
    assertEquals(0, p.waitFor(), out);
    assertTrue(out.contains("Removing EM Config for: ORCL\n") && out.contains("Removing EM Config for ASM: +ASM\n"), out);
    String log = Files.readString(h.home.toPath().resolve("cfgtoollogs/emca/emca.log"));
    assertTrue(log.contains(": emca -deconfig db -SID ORCL\n") && log.contains(": emca -deconfig asm -ASM_SID +ASM\n"), log);
    assertFalse(new EMConfig().isEMConfigured("ORCL") || new EMConfig().isEMConfigured("+ASM"));
    ParamsManager.clearParams();
    for (String sid : new String[] { "ORCL", "+ASM" })
      assertTrue(h.sqlplus(sid, "connect / as sysdba\nselect 1 from dual;").contains("ORA-01034"), sid);
    // Both entries of the home are removed; only the other home's line remains, with its trailing
    // newline.
    assertEquals("OTHER:/u01/other:N\n", Files.readString(h.oratab.toPath()));
  }

  @Test
  void comparesVersionsPartByPart()
  {
    // Parts compare as numbers, left to right: 10 < 11 decides the first pair, 10 > 9 puts 11.10
    // above 11.9.9, and surrounding spaces are ignored.
    assertEquals(-1, InstallUtils.compareVersion("10.2.0.1.0", "11.1"));
    assertEquals(-1, InstallUtils.compareVersion("11.1.0.6", " 11.1.0.7 "));
    assertEquals(1, InstallUtils.compareVersion("11.10", "11.9.9"));
    assertEquals(0, InstallUtils.compareVersion("11.1.0.6.0", "11.1.0.6.0"));
  }
}
