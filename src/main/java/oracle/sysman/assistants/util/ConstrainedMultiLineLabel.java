package oracle.sysman.assistants.util;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;

import oracle.ewt.textWrapper.TextWrapper;

/*
 * A label that breaks its text into lines, with a text wrapper, to fit the width it is given.
 * It asks for at most MAX_WIDTH pixels of width, and for the height of its lines at the width
 * it has (or would have).
 */
public class ConstrainedMultiLineLabel extends JComponent
{
  private static final int MAX_WIDTH = 400;
  private static final int MIN_WIDTH = 100;

  private TextWrapper m_wrapper;
  private String      m_text;

  /**
   * Creates a label showing text broken into lines by wrapper.
   */
  public ConstrainedMultiLineLabel(TextWrapper wrapper, String text)
  {
    m_wrapper = wrapper;
    m_text = (text == null) ? "" : text;
    setFont(UIManager.getFont("Label.font"));
    setForeground(UIManager.getColor("Label.foreground"));
  }

  /**
   * The text the label shows.
   */
  public String getText()
  {
    return m_text;
  }

  /**
   * The text's width (at most MAX_WIDTH) and its height at the label's width.
   */
  public Dimension getPreferredSize()
  {
    FontMetrics fm = getFontMetrics(getFont());
    int width = Math.min(fm.stringWidth(m_text), MAX_WIDTH);
    return new Dimension(width, textHeight(getWidth() > 0 ? getWidth() : width));
  }

  /**
   * A narrow width and the text's height at the label's width.
   */
  public Dimension getMinimumSize()
  {
    Dimension size = getPreferredSize();
    return new Dimension(Math.min(size.width, MIN_WIDTH), size.height);
  }

  /**
   * Moves or resizes the label; a new width that changes the number of lines asks the
   * container for a new layout.
   */
  public void setBounds(int x, int y, int width, int height)
  {
    int before = textHeight(getWidth());
    super.setBounds(x, y, width, height);
    if (textHeight(width) != before)
    {
      revalidate();
    }
  }

  protected void paintComponent(Graphics g)
  {
    FontMetrics fm = getFontMetrics(getFont());
    g.setFont(getFont());
    g.setColor(getForeground());
    int y = fm.getAscent();
    for (String line : m_wrapper.wrapText(m_text, fm, getWidth()))
    {
      g.drawString(line, 0, y);
      y += fm.getHeight();
    }
  }

  private int textHeight(int width)
  {
    FontMetrics fm = getFontMetrics(getFont());
    return m_wrapper.wrapText(m_text, fm, width).length * fm.getHeight();
  }
}
