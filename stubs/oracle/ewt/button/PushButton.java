/*
 * Stand-in for Oracle EWT's PushButton: a Swing JButton.
 */
package oracle.ewt.button;

import javax.swing.JButton;

/**
 * A push button.
 */
public class PushButton extends JButton
{
  /**
   * Creates a button with the given label.
   */
  public PushButton(String label)
  {
    super(label);
  }

  /**
   * Marks the button as the first of a row of buttons; the stand-in draws every button alike.
   */
  public void setLeftmost(boolean leftmost)
  {
  }

  /**
   * Marks the button as the last of a row of buttons; the stand-in draws every button alike.
   */
  public void setRightmost(boolean rightmost)
  {
  }
}
