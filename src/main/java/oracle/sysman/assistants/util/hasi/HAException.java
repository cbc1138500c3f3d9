package oracle.sysman.assistants.util.hasi;

/**
 * A failure of a High Availability client call.
 */
public class HAException extends Exception
{
  /** An exception with the given message. */
  public HAException(String msg)
  {
    super(msg);
  }
}
