package oracle.sysman.assistants.util;

import java.awt.Frame;

import oracle.ewt.lwAWT.BufferedDialog;

/*
 * The base of the assistants' dialogs (e.g. FileLocatorDialog).
 */
public class BufferedDialogExt extends BufferedDialog
{
  /**
   * Creates a dialog of the owner frame (may be null), modal or not.
   */
  public BufferedDialogExt(Frame owner, boolean modal)
  {
    super(owner, modal);
  }
}
