package oracle.sysman.assistants.util;

/**
 * Thrown when the Oracle Net configuration (listener.ora, tnsnames.ora,
 * sqlnet.ora) cannot be read or written, or a listener cannot be started.
 */
public class NetAPIException extends Exception
{
  /**
   * Creates the exception with its message.
   */
  public NetAPIException(String msg)
  {
    super(msg);
  }
}
