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
      ParamsManager.clearParams();
      ParamsManager.setParam(param, param.equals("SID") ? "ORCL" : "+ASM");
      new EMConfig().perform();
    }
    ParamsManager.clearParams();
    for (String sid : new String[] { "ORCL", "+ASM" })
      assertTrue(h.sqlplus(sid, "connect / as sysdba\nselect 1 from dual;").contains("\n1\n"));

    InstallUtils.deinstallOracleServices(h.path());

    assertFalse(new EMConfig().isEMConfigured("ORCL") || new EMConfig().isEMConfigured("+ASM"));
    for (String sid : new String[] { "ORCL", "+ASM" })
      assertTrue(h.sqlplus(sid, "connect / as sysdba\nselect 1 from dual;").contains("ORA-01034"), sid);
    assertEquals("OTHER:/u01/other:N\n", Files.readString(h.oratab.toPath()));
  }

  @Test
  void comparesVersionsPartByPart()
  {
    assertEquals(-1, InstallUtils.compareVersion("10.2.0.1.0", "11.1"));
    assertEquals(-1, InstallUtils.compareVersion("11.1.0.6", " 11.1.0.7 "));
    assertEquals(1, InstallUtils.compareVersion("11.10", "11.9.9"));
    assertEquals(0, InstallUtils.compareVersion("11.1.0.6.0", "11.1.0.6.0"));
  }
}
