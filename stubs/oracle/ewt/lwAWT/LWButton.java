/*
 * Stand-in for Oracle EWT's LWButton: a lightweight push button.
 */
package oracle.ewt.lwAWT;

import oracle.ewt.button.PushButton;

/**
 * A lightweight push button.
 */
public class LWButton extends PushButton
{
  /**
   * Creates a button with the given label.
   */
  public LWButton(String label)
  {
    super(label);
  }
}
