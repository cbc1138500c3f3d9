/*
 * Stand-in for Oracle BALI's sort utilities: in-place sorts on java.util.Arrays.
 */
package oracle.bali.share.sort;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Static sorts of the first n elements of an array.
 */
public class Sort
{
  /**
   * Sorts a[0..n) in place with the comparator.
   */
  public static void qSort(Object[] a, int n, Comparator<Object> c)
  {
    Arrays.sort(a, 0, n, c);
  }

  /**
   * Sorts a[0..n) in place, ascending or descending.
   */
  public static void qSort(int[] a, int n, boolean ascending)
  {
    Arrays.sort(a, 0, n);
    for (int i = 0, j = n - 1; !ascending && i < j; i++, j--)
    {
      int t = a[i];
      a[i] = a[j];
      a[j] = t;
    }
  }
}
