/*
 * Tests oratab handling through InstanceEntryManipulator and OsUtils: adding, renaming and
 * removing an entry, and reading a file that holds comments, blank lines, a wildcard, an ASM entry
 * and a malformed line. The manipulator writes the oratab of the StandInHome and OsUtils reads it,
 * so every change is checked by reading it back.
 */
package oracle.sysman.assistants.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstanceEntryManagerTest
{
  @TempDir
  Path dir;

  @Test
  void addsRenamesAndRemovesAnEntry() throws Exception
  {
    StandInHome h = new StandInHome(dir);
    h.oratab("OTHER:/u01/other:N");
    OsUtils os = OsUtilsBase.getOsUtils();
    InstanceEntryManipulator m = InstanceEntryManager.getInstanceEntryManipulator(h.path());

    // Once ORCL is added, it is the only SID of this home and maps back to the home.
    assertTrue(m.addEntry("ORCL", true));
    assertArrayEquals(new String[] { "ORCL" }, os.enumerateSIDs(h.path()));
    assertEquals(h.path(), os.getOracleHome("ORCL"));
    assertTrue(m.renameEntry("ORCL", "PROD", false, false, false, false));
    assertArrayEquals(new String[] { "PROD" }, os.enumerateSIDs(h.path()));
    assertNull(os.getOracleHome("ORCL"));
    assertTrue(m.removeEntry("PROD"));
    // Removing an entry that is already gone returns false.
    assertFalse(m.removeEntry("PROD"));
    assertEquals(0, os.enumerateSIDs(h.path()).length);
    // The entry of the other home survives every change.
    assertArrayEquals(new String[] { "OTHER" }, os.enumerateSIDs());
  }

  @Test
  void readsOratabEntriesOfAHome() throws Exception
  {
    StandInHome h = new StandInHome(dir);
    // Commented and blank lines are skipped, and the * entry is never returned as a SID.
    h.oratab("# ORCL:" + h.path() + ":Y is a comment\n\n*:" + h.path() + ":N");
    // Leading spaces, a trailing slash on the home and a comment after tabs still match the home.
    h.oratab("  ORCL:" + h.path() + "/:Y\t\t# line added by Agent");
    h.oratab("+ASM:" + h.path() + ":N\nOTHER:/u01/other:N\nBAD LINE");
    OsUtils os = OsUtilsBase.getOsUtils();
    assertArrayEquals(new String[] { "ORCL" }, os.enumerateSIDs(h.path()));
    assertArrayEquals(new String[] { "+ASM" }, os.enumerateASMSIDs(h.path()));
    // Without a home, enumerateSIDs lists every entry in file order, +ASM included. With a home,
    // +ASM is left to enumerateASMSIDs. BAD LINE is skipped.
    assertArrayEquals(new String[] { "ORCL", "+ASM", "OTHER" }, os.enumerateSIDs());
    assertEquals("/u01/other", os.getOracleHome("OTHER"));
    assertNull(os.getOracleHome("*"));
    // The removal script line keeps the entry exactly as written, trailing slash included.
    assertTrue(InstanceEntryManager.getInstanceEntryManipulator(h.path()).getRemoveEntryToScript("ORCL")
        .endsWith(": ORCL:" + h.path() + "/:Y"));
  }
}
