/*
 * Stand-in for Oracle EWT's LWTextField: a one-line text field, here a Swing JTextField.
 */
package oracle.ewt.lwAWT.lwText;

import javax.swing.JTextField;

/**
 * A lightweight one-line text field.
 */
public class LWTextField extends JTextField
{
  /**
   * Creates an empty field wide enough for the given number of columns.
   */
  public LWTextField(int columns)
  {
    super(columns);
  }
}
