/*
 * Stand-in for the Enterprise Manager SDK's MnemonicUtils: turns the '&' marks of button and
 * label texts into keyboard mnemonics.
 */
package oracle.sysman.emSDK.client.guiComponent.commandAdapter;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/**
 * Mnemonic helpers.
 */
public class MnemonicUtils
{
  private MnemonicUtils()
  {
  }

  /**
   * For every button and label inside container whose text marks a letter or digit with '&' ("&Browse"),
   * removes the mark and makes that letter the mnemonic ("&&" stands for one '&').
   */
  public static void processMnemonic(Container container)
  {
    for (Component c : container.getComponents())
    {
      String text = (c instanceof AbstractButton) ? ((AbstractButton)c).getText()
                    : (c instanceof JLabel) ? ((JLabel)c).getText() : null;
      int mark = (text == null) ? -1 : text.replace("&&", "\0\0").indexOf('&');
      if (mark >= 0 && mark + 1 < text.length() && Character.isLetterOrDigit(text.charAt(mark + 1)))
      {
        String shown = (text.substring(0, mark) + text.substring(mark + 1)).replace("&&", "&");
        int index = text.substring(0, mark).replace("&&", "&").length();
        if (c instanceof AbstractButton)
        {
          ((AbstractButton)c).setText(shown);
          ((AbstractButton)c).setMnemonic(shown.charAt(index));
          ((AbstractButton)c).setDisplayedMnemonicIndex(index);
        }
        else
        {
          ((JLabel)c).setText(shown);
          ((JLabel)c).setDisplayedMnemonic(shown.charAt(index));
          ((JLabel)c).setDisplayedMnemonicIndex(index);
        }
      }
      if (c instanceof Container)
      {
        processMnemonic((Container)c);
      }
    }
  }
}
