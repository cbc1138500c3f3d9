/*
 * Stand-in for Oracle EWT's WordWrapper: the TextWrapper that breaks lines between words.
 */
package oracle.ewt.textWrapper;

import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

/**
 * Breaks text into lines between words.
 */
public class WordWrapper implements TextWrapper
{
  private static final WordWrapper s_wrapper = new WordWrapper();

  private WordWrapper()
  {
  }

  /**
   * The shared word wrapper.
   */
  public static TextWrapper getTextWrapper()
  {
    return s_wrapper;
  }

  /**
   * @see TextWrapper#wrapText(String, FontMetrics, int)
   */
  public String[] wrapText(String text, FontMetrics metrics, int width)
  {
    List<String> lines = new ArrayList<String>();
    for (String paragraph : text.split("\n", -1))
    {
      StringBuilder line = new StringBuilder();
      for (String word : paragraph.trim().split("\\s+"))
      {
        if (line.length() > 0 && metrics.stringWidth(line + " " + word) > width)
        {
          lines.add(line.toString());
          line.setLength(0);
        }
        line.append(line.length() > 0 ? " " : "").append(word);
      }
      lines.add(line.toString());
    }
    return lines.toArray(new String[0]);
  }
}
