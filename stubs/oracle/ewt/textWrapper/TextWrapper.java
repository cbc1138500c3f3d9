/*
 * Stand-in for Oracle EWT's TextWrapper: the rule that breaks a text into lines of a given width.
 */
package oracle.ewt.textWrapper;

import java.awt.FontMetrics;

/**
 * Breaks text into lines.
 */
public interface TextWrapper
{
  /**
   * Breaks the text into lines no wider than width pixels in the given font (a longer word
   * stays whole on its own line); a newline always starts a new line.
   */
  String[] wrapText(String text, FontMetrics metrics, int width);
}
