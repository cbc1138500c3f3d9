/*
 * Drives FileLocatorDialog without showing it. dialog builds one on a StepContext whose message
 * handler records each message in m_shown, and overrides dispose so that m_closed notes the dialog
 * closing. find walks the component tree depth first to reach the text field and the buttons by
 * their labels, and press clicks a button. The test enters names, presses OK or Cancel or sends
 * Escape to the key listeners, then checks the messages, whether the dialog closed, isCancelled
 * and getFilename.
 */
package oracle.sysman.assistants.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import oracle.sysman.assistants.util.step.StepContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileLocatorDialogTest
{
  private final List<String> m_shown = new ArrayList<>();
  private boolean m_closed;

  /** A dialog whose messages and closing are recorded; built, never shown (it is modal). */
  private FileLocatorDialog dialog()
  {
    StepContext ctx = new StepContext();
    ctx.setMessageHandler(new UIMessageHandler(null, "Test")
    {
      public int showMessage(String msg)
      {
        m_shown.add(msg);
        // Returning OK lets the dialog carry on as if the user had dismissed the message box.
        return OK;
      }
    });
    // Reset for each new dialog, since the test builds three in a row.
    m_closed = false;
    return new FileLocatorDialog(ctx, "Locate File", "Specify the file.", "File name")
    {
      public void dispose()
      {
        m_closed = true;
        super.dispose();
      }
    };
  }

  /** The component of the dialog of that type (and, for buttons, that text). */
  private static <T extends Component> T find(Container c, Class<T> type, String text)
  {
    for (Component child : c.getComponents())
    {
      // The text match casts to AbstractButton, so pass text only when looking for a button; with
      // null, the first component of the type is returned.
      if (type.isInstance(child) && (text == null || text.equals(((AbstractButton)child).getText())))
      {
        return type.cast(child);
      }
      // Depth first: a match deep inside an earlier child wins over a later sibling.
      T found = (child instanceof Container) ? find((Container)child, type, text) : null;
      if (found != null)
      {
        return found;
      }
    }
    return null;
  }

  private static void press(FileLocatorDialog dlg, String button)
  {
    // find returns null when no button has that label, and the click then throws a
    // NullPointerException.
    find(dlg, AbstractButton.class, button).doClick(0);
  }

  @Test
  void okAcceptsOnlyAnExistingFileAndCancelCancels(@TempDir Path dir) throws Exception
  {
    FileLocatorDialog dlg = dialog();
    JTextField field = find(dlg, JTextField.class, null);
    // Blank input is refused as no value, before any file check.
    field.setText("  ");
    press(dlg, "OK");
    String missing = new File(dir.toFile(), "none.sql").getPath();
    field.setText(missing);
    press(dlg, "OK");
    assertEquals(List.of("Enter a valid value for File name.",
        "The specified file \"" + missing + "\" does not exist. Specify an existing file."), m_shown);
    assertFalse(m_closed);

    String file = Files.createFile(dir.resolve("init.sql")).toString();
    // Surrounding spaces are trimmed, so the name stored is the file path itself.
    field.setText(" " + file + " ");
    press(dlg, "OK");
    assertTrue(m_closed);
    assertFalse(dlg.isCancelled());
    assertEquals(file, dlg.getFilename());
    // No further message is shown when the file is accepted.
    assertEquals(2, m_shown.size());

    dlg = dialog();
    press(dlg, "Cancel");
    assertTrue(m_closed);
    assertTrue(dlg.isCancelled());
    assertNull(dlg.getFilename());

    // Escape cancels too, even with an existing file entered
    dlg = dialog();
    find(dlg, JTextField.class, null).setText(file);
    // Escape is delivered straight to each key listener of the dialog, without going through the
    // event queue.
    for (KeyListener l : dlg.getKeyListeners())
    {
      l.keyPressed(new KeyEvent(dlg, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
    }
    assertTrue(m_closed);
    assertTrue(dlg.isCancelled());
    assertNull(dlg.getFilename());
  }
}
