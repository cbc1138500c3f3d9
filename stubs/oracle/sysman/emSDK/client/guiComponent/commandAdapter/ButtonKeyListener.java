/*
 * Stand-in for the Enterprise Manager SDK's ButtonKeyListener: a key listener that presses a
 * button when a given key is pressed.
 */
package oracle.sysman.emSDK.client.guiComponent.commandAdapter;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import oracle.ewt.button.PushButton;

/**
 * Presses a button on a key.
 */
public class ButtonKeyListener extends KeyAdapter
{
  private int m_keyCode;
  private PushButton m_button;

  /**
   * Listens for the key keyCode (a KeyEvent.VK_ code) and then presses button.
   */
  public ButtonKeyListener(int keyCode, PushButton button)
  {
    m_keyCode = keyCode;
    m_button = button;
  }

  /**
   * Presses the button (if enabled) when the key is the one listened for.
   */
  public void keyPressed(KeyEvent e)
  {
    if (e.getKeyCode() == m_keyCode && m_button.isEnabled())
    {
      e.consume();
      m_button.doClick();
    }
  }
}
