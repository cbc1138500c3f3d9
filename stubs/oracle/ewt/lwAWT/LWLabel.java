/*
 * Stand-in for Oracle EWT's LWLabel: a one-line label, here a Swing JLabel.
 */
package oracle.ewt.lwAWT;

import javax.swing.JLabel;

/**
 * A lightweight one-line label.
 */
public class LWLabel extends JLabel
{
  /**
   * Creates a label showing the text.
   */
  public LWLabel(String text)
  {
    super(text);
  }
}
