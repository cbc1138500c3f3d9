package oracle.sysman.assistants.util.deconfig;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.sysman.assistants.util.StandInHome;

/** The clean actions that CleanConfig picks per creation mode and state of the home. */
class CleanConfigTest
{
  @TempDir
  Path dir;

  /** Runs cleanConfig on the keys (pairs key, value) and returns the actions it reported, "Action db" a line. */
  String ran(String... kv) throws Exception
  {
    Properties p = new Properties();
    p.setProperty("ORACLE_HOME", dir.resolve("gone").toString());
    for (int i = 0; i < kv.length; i += 2)
      p.setProperty(kv[i], kv[i + 1]);
    String out = StandInHome.io("", () -> CleanConfig.cleanConfig(p));
    StringBuilder sb = new StringBuilder();
    Matcher m = Pattern.compile("(?m)^(\\w+ \\S+): ").matcher(out);
    while (m.find())
      sb.append(m.group(1)).append('\n');
    return sb.toString();
  }

  @Test
  void actionsPerCreationModeAndBinaries() throws Exception
  {
    new StandInHome(dir);
    String[] dbs = { "DB_UNIQUE_NAME_LIST", "a,b", "CREATION_MODE.a", "y", "CREATION_MODE.b", "n",
      "STORAGE_TYPE.a", "ASM", "ASM_IN_HOME", "n" };
    assertEquals("DeleteDB a\nReCreateCRSResource b\nRemoveDirs b\n", ran(concat(dbs, "ORACLE_BINARY_OK", "true")));
    assertEquals("StopDB a\nRemoveHAService a\nDeleteASMFiles a\nRemoveOratabEntry a\nRemoveDBFFile a\n"
      + "RemoveSPFile a\nRemoveConfigFiles a\nRemoveConfigDirs a\n"
      + "RemoveCRSResource b\nReCreateCRSResource b\nRemoveDirs b\n", ran(concat(dbs, "ORACLE_BINARY_OK", "false")));
    assertEquals("", ran("DB_UNIQUE_NAME_LIST", "c", "ASM_IN_HOME", "n"), "no creation mode: skipped");

    File cfg = dir.resolve("admin/+ASM/pfile").toFile();
    cfg.mkdirs();
    String[] asm = { "DB_UNIQUE_NAME_LIST", "", "ASM_IN_HOME", "y", "ASM_NODE_LIST", "localhost",
      "ASM_SID_LIST", "+ASM1", "ASM_DISK_GROUPS", "+DATA", "ASM_CONFIG_DIRS", cfg.getParent() };
    assertEquals("DeleteASMDB +ASM\n", ran(concat(asm, "ASM_CREATION_MODE", "y", "ORACLE_BINARY_OK", "true")));
    assertTrue(cfg.exists());
    assertEquals("StopASM +ASM\nDropDiskGroups +ASM\nRemoveASMCRSResource +ASM\nRemoveOratabEntry +ASM\n"
      + "RemoveSPFile +ASM\nRemoveConfigFiles +ASM\nRemoveASMConfigDirs +ASM\n",
      ran(concat(asm, "ASM_CREATION_MODE", "y", "ORACLE_BINARY_OK", "false")));
    assertFalse(cfg.getParentFile().exists());
    assertEquals("RestoreASMSPFile +ASM\nStopASM +ASM\nRemoveASMCRSResource +ASM\n",
      ran(concat(asm, "ASM_CREATION_MODE", "n", "ORACLE_BINARY_OK", "true")));
  }

  static String[] concat(String[] a, String... b)
  {
    String[] c = java.util.Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, c, a.length, b.length);
    return c;
  }
}
