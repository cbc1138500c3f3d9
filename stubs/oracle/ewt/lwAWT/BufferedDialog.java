/*
 * Stand-in for Oracle EWT's BufferedDialog: a dialog whose lightweight content is this panel.
 * The Swing JDialog that shows it is made only when the dialog is shown (a JDialog can't exist
 * in a headless JVM), so a dialog can be built and laid out headless and shown under a display.
 */
package oracle.ewt.lwAWT;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A dialog: add its content to it, then show it with setVisible(true) (which waits until a
 * modal dialog is closed).
 */
public class BufferedDialog extends JPanel
{
  private Frame m_owner;
  private boolean m_modal;
  private String m_title = "";
  private Dimension m_windowSize;
  private JDialog m_dialog;
  // hands the key events of the shown dialog to the key listeners of the dialog
  private final KeyEventDispatcher m_keys = this::forwardKey;

  /**
   * Creates a dialog of the owner frame (may be null); its content has a BorderLayout.
   */
  public BufferedDialog(Frame owner, boolean modal)
  {
    super(new BorderLayout());
    m_owner = owner;
    m_modal = modal;
  }

  /**
   * Sets the title of the window.
   */
  public void setTitle(String title)
  {
    m_title = title;
    if (m_dialog != null)
    {
      m_dialog.setTitle(title);
    }
  }

  /**
   * Sizes the window to the preferred size of its content.
   */
  public void pack()
  {
    m_windowSize = null;
    if (m_dialog != null)
    {
      m_dialog.pack();
    }
    else
    {
      Dimension size = getPreferredSize();
      super.setSize(size.width, size.height);
    }
  }

  /**
   * Sets the size of the window.
   */
  public void setSize(int width, int height)
  {
    m_windowSize = new Dimension(width, height);
    if (m_dialog != null)
    {
      m_dialog.setSize(width, height);
    }
    else
    {
      super.setSize(width, height);
    }
  }

  /**
   * The place of the window on the screen once shown.
   */
  public Point getLocation()
  {
    return (m_dialog != null) ? m_dialog.getLocation() : super.getLocation();
  }

  /**
   * Shows the window (made the first time, centred on its owner) or hides it.
   */
  public void setVisible(boolean visible)
  {
    if (!visible)
    {
      if (m_dialog != null)
      {
        m_dialog.setVisible(false);
      }
      return;
    }
    if (m_dialog == null)
    {
      m_dialog = new JDialog(m_owner, m_title, m_modal);
      m_dialog.setContentPane(this);
      if (m_windowSize != null)
      {
        m_dialog.setSize(m_windowSize);
      }
      else
      {
        m_dialog.pack();
      }
      m_dialog.setLocationRelativeTo(m_owner);
    }
    KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    kfm.removeKeyEventDispatcher(m_keys);
    kfm.addKeyEventDispatcher(m_keys);
    m_dialog.setVisible(true);
  }

  /**
   * Closes the window and frees it; it is made anew if shown again.
   */
  public void dispose()
  {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(m_keys);
    if (m_dialog != null)
    {
      m_dialog.dispose();
      m_dialog = null;
    }
  }

  private boolean forwardKey(KeyEvent e)
  {
    if (m_dialog != null && e.getComponent() != this
        && SwingUtilities.isDescendingFrom(e.getComponent(), m_dialog))
    {
      for (KeyListener l : getKeyListeners())
      {
        if (e.getID() == KeyEvent.KEY_PRESSED)
        {
          l.keyPressed(e);
        }
        else if (e.getID() == KeyEvent.KEY_RELEASED)
        {
          l.keyReleased(e);
        }
        else
        {
          l.keyTyped(e);
        }
      }
    }
    return false;
  }
}
