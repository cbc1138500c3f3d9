/*
 * Tests the unique-file-name helpers of OsUtilsBase and recDelete on files in a temporary folder;
 * make creates an empty file and returns its path.
 */
package oracle.sysman.assistants.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OsUtilsBaseTest
{
  @TempDir
  File dir;

  private String make(String name) throws Exception
  {
    File f = new File(dir, name);
    f.createNewFile();
    return f.getPath();
  }

  @Test
  void getUniqueFileNameInsertsTheFirstFreeNumberBeforeTheExtension() throws Exception
  {
    OsUtils os = OsUtilsBase.getOsUtils();
    String log = make("listener.log");
    make("listener0.log");
    // The instance method tries numbers from 0 before the extension: listener0.log is taken, so it
    // returns listener1.log. A name that does not exist comes back unchanged, and a name with no
    // extension gets the number at the end.
    assertEquals(new File(dir, "listener1.log").getPath(), os.getUniqueFileName(log));
    assertEquals(new File(dir, "free.log").getPath(), os.getUniqueFileName(new File(dir, "free.log").getPath()));
    assertEquals(new File(dir, "script0").getPath(), os.getUniqueFileName(make("script")));
  }

  @Test
  void staticGetUniqueFileNameTakesTheIndexAfterTheLargestExisting() throws Exception
  {
    make("a.log");
    make("a3.log");
    make("a0.log");
    make("abc.log");
    make("trace");
    make("trace7");
    // The static form goes one past the largest number in use: a3.log gives a4.log, and abc.log is
    // not counted because it carries no number. With the extension flag false, trace7 gives
    // trace8.
    assertEquals(new File(dir, "a4.log").getPath(), OsUtilsBase.getUniqueFileName(new File(dir, "a.log").getPath(), 0, true));
    assertEquals(new File(dir, "trace8").getPath(), OsUtilsBase.getUniqueFileName(new File(dir, "trace").getPath(), 0, false));
    // When no numbered file exists, the start index given, 5, is used as it is.
    assertEquals(new File(dir, "b5.log").getPath(), OsUtilsBase.getUniqueFileName(new File(dir, "b.log").getPath(), 5, true));
  }

  @Test
  void staticGetUniqueFileNameOfABareNameLooksInTheWorkingFolder() throws Exception
  {
    File log = new File("uniqueBare.log"), log4 = new File("uniqueBare4.log");
    try
    {
      log.createNewFile();
      log4.createNewFile();
      // A bare name is looked up in the working folder and comes back as an absolute path: with
      // uniqueBare4.log in use, the result is uniqueBare5.log.
      assertEquals(new File("uniqueBare5.log").getAbsolutePath(), OsUtilsBase.getUniqueFileName("uniqueBare.log", 0, true));
    }
    finally
    {
      log.delete();
      log4.delete();
    }
  }

  @Test
  void recDeleteKeepsANestedFolderOfTheKeepList() throws Exception
  {
    File del = new File(dir, "del"), kept = new File(del, "a/b");
    kept.mkdirs();
    make("del/a/b/keep.txt");
    make("del/a/gone.txt");
    make("del/gone.txt");
    Vector keep = new Vector();
    keep.add(kept.getPath());
    ((OsUtilsBase)OsUtilsBase.getOsUtils()).recDelete(del, keep);
    assertTrue(new File(kept, "keep.txt").exists());
    assertFalse(new File(del, "a/gone.txt").exists() || new File(del, "gone.txt").exists());
  }
}
