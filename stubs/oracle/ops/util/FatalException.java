/*
 * Stand-in for Oracle's ops utility FatalException: an error that ends the program.
 */
package oracle.ops.util;

/**
 * Thrown for an error that ends the program.
 */
public class FatalException extends Exception
{
  /**
   * Creates the exception with its message.
   */
  public FatalException(String msg)
  {
    super(msg);
  }
}
