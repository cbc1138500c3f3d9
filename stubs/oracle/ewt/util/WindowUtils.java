/*
 * Stand-in for Oracle EWT's WindowUtils: window placement.
 */
package oracle.ewt.util;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Window helpers.
 */
public class WindowUtils
{
  private WindowUtils()
  {
  }

  /**
   * Centres on the screen the window c is, or is in. Takes a Component because the stand-in
   * BufferedDialog is the content panel of its window, which it makes (centred) only when shown;
   * until then there is nothing to move.
   */
  public static void centerWindow(Component c)
  {
    Window window = (c instanceof Window) ? (Window)c : SwingUtilities.getWindowAncestor(c);
    if (window != null)
    {
      window.setLocationRelativeTo(null);
    }
  }
}
