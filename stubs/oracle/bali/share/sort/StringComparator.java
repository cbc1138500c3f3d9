/*
 * Stand-in for Oracle BALI's StringComparator: compares the texts of objects with a java.text.Collator.
 */
package oracle.bali.share.sort;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders objects by their text, in the collator's order.
 */
public class StringComparator implements Comparator<Object>
{
  private Collator m_collator;

  /**
   * A comparator using the collator.
   */
  public StringComparator(Collator collator)
  {
    m_collator = collator;
  }

  /**
   * Compares String.valueOf of both objects.
   */
  public int compare(Object o1, Object o2)
  {
    return m_collator.compare(String.valueOf(o1), String.valueOf(o2));
  }
}
