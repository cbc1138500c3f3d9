package oracle.sysman.assistants.util;

/**
 * The operating system is neither Unix nor Windows.
 */
public class UnsupportedOsException extends Exception
{
  /** An exception naming the running OS. */
  public UnsupportedOsException()
  {
    super("Unsupported operating system: " + System.getProperty("os.name"));
  }
}
