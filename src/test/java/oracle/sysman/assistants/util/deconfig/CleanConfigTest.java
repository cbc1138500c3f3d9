/*
 * Tests which clean actions CleanConfig picks for each database and for ASM, depending on the
 * creation mode and on whether the home's binaries work, and runs two actions on their own. ran
 * sets ORACLE_HOME to a folder that does not exist, applies the given key pairs, runs cleanConfig
 * with its output captured, and keeps only the "Action target" part of each report line. The test
 * of RemoveConfigFiles turns on Trace with a file log, to see which commands were meant for a
 * remote node.
 */
package oracle.sysman.assistants.util.deconfig;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.StandInHome;
import oracle.sysman.assistants.util.deconfig.clean.DropDiskGroups;
import oracle.sysman.assistants.util.deconfig.clean.RemoveConfigFiles;

/** The clean actions that CleanConfig picks per creation mode and state of the home. */
class CleanConfigTest
{
  @TempDir
  Path dir;

  /** Runs cleanConfig on the keys (pairs key, value) and returns the actions it reported, "Action db" a line. */
  String ran(String... kv) throws Exception
  {
    Properties p = new Properties();
    // This folder is never created, so the home has no binaries to run.
    p.setProperty("ORACLE_HOME", dir.resolve("gone").toString());
    // Keys and values alternate; an odd count makes the last kv[i + 1] go out of bounds.
    for (int i = 0; i < kv.length; i += 2)
      p.setProperty(kv[i], kv[i + 1]);
    String out = StandInHome.io("", () -> CleanConfig.cleanConfig(p));
    StringBuilder sb = new StringBuilder();
    // Multiline mode anchors ^ at each line; "StopDB a: done" yields "StopDB a", while a line
    // without a word, a space, a target and ": " is dropped.
    Matcher m = Pattern.compile("(?m)^(\\w+ \\S+): ").matcher(out);
    while (m.find())
      sb.append(m.group(1)).append('\n');
    return sb.toString();
  }

  @Test
  void actionsPerCreationModeAndBinaries() throws Exception
  {
    // The home is created only so that the oratab is empty and the registry is gone before the
    // actions run.
    new StandInHome(dir);
    // a was created by the assistant (mode y) on ASM storage; b already existed (mode n).
    String[] dbs = { "DB_UNIQUE_NAME_LIST", "a,b", "CREATION_MODE.a", "y", "CREATION_MODE.b", "n",
      "STORAGE_TYPE.a", "ASM", "ASM_IN_HOME", "n" };
    // With working binaries, a is handed to DeleteDB as a whole, while b is not deleted: only its
    // resource is recreated and its folders removed.
    assertEquals("DeleteDB a\nReCreateCRSResource b\nRemoveDirs b\n", ran(concat(dbs, "ORACLE_BINARY_OK", "true")));
    // Without binaries, a gets the full list of file actions in this order, including
    // DeleteASMFiles because its storage is ASM; b first has its resource removed.
    assertEquals("StopDB a\nRemoveHAService a\nDeleteASMFiles a\nRemoveOratabEntry a\nRemoveDBFFile a\n"
      + "RemoveSPFile a\nRemoveConfigFiles a\nRemoveConfigDirs a\n"
      + "RemoveCRSResource b\nReCreateCRSResource b\nRemoveDirs b\n", ran(concat(dbs, "ORACLE_BINARY_OK", "false")));
    // A database with no CREATION_MODE gets no actions at all.
    assertEquals("", ran("DB_UNIQUE_NAME_LIST", "c", "ASM_IN_HOME", "n"), "no creation mode: skipped");

    // The ASM config folder is admin/+ASM, the parent of pfile, so its removal can be seen by
    // checking that this parent still exists.
    File cfg = dir.resolve("admin/+ASM/pfile").toFile();
    cfg.mkdirs();
    String[] asm = { "DB_UNIQUE_NAME_LIST", "", "ASM_IN_HOME", "y", "ASM_NODE_LIST", "localhost",
      "ASM_SID_LIST", "+ASM1", "ASM_DISK_GROUPS", "+DATA", "ASM_CONFIG_DIRS", cfg.getParent() };
    assertEquals("DeleteASMDB +ASM\n", ran(concat(asm, "ASM_CREATION_MODE", "y", "ORACLE_BINARY_OK", "true")));
    // DeleteASMDB alone leaves the config folders in place.
    assertTrue(cfg.exists());
    assertEquals("StopASM +ASM\nDropDiskGroups +ASM\nRemoveASMCRSResource +ASM\nRemoveOratabEntry +ASM\n"
      + "RemoveSPFile +ASM\nRemoveConfigFiles +ASM\nRemoveASMConfigDirs +ASM\n",
      ran(concat(asm, "ASM_CREATION_MODE", "y", "ORACLE_BINARY_OK", "false")));
    // RemoveASMConfigDirs removed the whole admin/+ASM folder, not just pfile.
    assertFalse(cfg.getParentFile().exists());
    // When ASM was not created by the assistant, its spfile is restored instead of removed, and
    // only its stop and resource removal follow.
    assertEquals("RestoreASMSPFile +ASM\nStopASM +ASM\nRemoveASMCRSResource +ASM\n",
      ran(concat(asm, "ASM_CREATION_MODE", "n", "ORACLE_BINARY_OK", "true")));
  }

  /** An upgraded database that Clusterware never registered gets no resource of its own when the home is gone. */
  @Test
  void unregisteredUpgradedDatabaseStaysUnregistered() throws Exception
  {
    StandInHome h = new StandInHome(dir);
    ran("DB_UNIQUE_NAME_LIST", "orcl", "CREATION_MODE.orcl", "n", "ORACLE_BINARY_OK", "false", "NODE_LIST.orcl", "node1",
      "SID_LIST.orcl", "orcl", "DBUA.OLD_DB_VERSION.orcl", "10.1", "DBUA.OLD_OH.orcl", dir.toString());
    // Passes when there is no registry, or when it holds no db. keys.
    assertFalse(h.registry.exists() && Files.readString(h.registry.toPath()).contains("db."));
  }

  @Test
  void dropDiskGroupsFailsWithoutASMConnection()
  {
    Properties p = new Properties();
    // The ASM home does not exist, so no connection can be made; clean reports this by returning
    // false.
    p.setProperty("ASM_HOME", dir.resolve("gone").toString());
    p.setProperty("ASM_LOCAL_SID", "+ASM1");
    p.setProperty("ASM_DISK_GROUPS", "DATA");
    assertFalse(new DropDiskGroups().clean(p, "+ASM"));
  }

  /** A config file on local storage is deleted on every node, one on shared storage on the first node only. */
  @Test
  void configFilesDeletedOnEachNodeUnlessShared() throws Exception
  {
    StandInHome h = new StandInHome(dir);
    Path local = Files.createFile(dir.resolve("orcl.cfg"));
    Path shared = Files.createFile(Files.createDirectories(dir.resolve("cfs")).resolve("orcl.cfg"));
    // Every path under the shared folder counts as shared storage for the clean-up.
    Files.writeString(h.registry.toPath(), "localnode=node1\nshared=" + dir.resolve("cfs") + "\n");
    Properties p = new Properties();
    p.setProperty("NODE_LIST.orcl", "node1,node2");
    p.setProperty("SID_LIST.orcl", "orcl1,orcl2");
    p.setProperty("ORACLE_BASE.orcl", dir.toString());
    p.setProperty("CONFIGFILE_LOC.orcl", local + "," + shared);
    Path trace = dir.resolve("trace.log");
    // The trace file records the commands that were meant to run on other nodes.
    Trace.enableLogging(trace.toString());
    Trace.traceEnabled(true);
    try
    {
      assertTrue(new RemoveConfigFiles().clean(p, "orcl"));
    }
    finally
    {
      Trace.traceEnabled(false);
      // Runs even if clean fails, so tracing and the registry do not leak into other tests.
      h.registry.delete();
    }
    String log = Files.readString(trace);
    // The local file is deleted on node2 as well, while the shared one is deleted only on node1.
    assertTrue(log.contains("Running on node node2: rm -f " + local), log);
    assertFalse(log.contains("Running on node node2: rm -f " + shared), log);
    assertFalse(Files.exists(local) || Files.exists(shared));
  }

  /**
   * Copies a, then appends b to its end; neither array is changed.
   */
  static String[] concat(String[] a, String... b)
  {
    String[] c = java.util.Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, c, a.length, b.length);
    return c;
  }
}
