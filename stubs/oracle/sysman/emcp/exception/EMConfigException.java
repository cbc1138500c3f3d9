/*
 * Stand-in for Enterprise Manager's EMCA API exception (oracle.sysman.emcp): an EM configuration
 * that failed. The stand-in EMConfig raises no warnings.
 */
package oracle.sysman.emcp.exception;

public class EMConfigException extends Exception
{
  /**
   * @param message what failed
   */
  public EMConfigException(String message)
  {
    super(message);
  }

  /**
   * @return true if EM is configured but reports a problem; never, for the stand-in
   */
  public boolean isWarning()
  {
    return false;
  }

  /**
   * @return the warning text: the message
   */
  public String getWarningMessage()
  {
    return getMessage();
  }
}
