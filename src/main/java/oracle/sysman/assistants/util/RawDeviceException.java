package oracle.sysman.assistants.util;

/**
 * A raw device could not be used or measured.
 */
public class RawDeviceException extends Exception
{
  /** An exception with the given message. */
  public RawDeviceException(String msg)
  {
    super(msg);
  }
}
