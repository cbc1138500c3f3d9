package oracle.sysman.assistants.util;

/**
 * The instance entries (oratab, registry) could not be read or written.
 */
public class InstanceAccessException extends Exception
{
  /** An exception with the given message. */
  public InstanceAccessException(String msg)
  {
    super(msg);
  }
}
