/*
 * Stand-in for Oracle EWT's LWCheckbox: a Swing JCheckBox with the AWT-style state accessors.
 */
package oracle.ewt.lwAWT;

import javax.swing.JCheckBox;

/**
 * A lightweight check box.
 */
public class LWCheckbox extends JCheckBox
{
  /**
   * Creates an unchecked box with the given label.
   */
  public LWCheckbox(String label)
  {
    super(label);
  }

  /**
   * Checks or unchecks the box (item listeners hear of a change).
   */
  public void setState(boolean state)
  {
    setSelected(state);
  }

  /**
   * Whether the box is checked.
   */
  public boolean getState()
  {
    return isSelected();
  }
}
