/*
 * Stand-in for Oracle Universal Installer's detached inventory session: gives an empty inventory that the caller
 * fills from an inventory.xml of its choice.
 */
package oracle.sysman.oii.oiic;

import oracle.sysman.oii.oiii.OiiiInstallInventory;

/**
 * A session on an inventory file given by the caller.
 */
public class OiicDetachedInventorySession
{
  /**
   * A session for the application.
   */
  public OiicDetachedInventorySession(String app, String appVersion)
  {
  }

  /**
   * Starts the session.
   */
  public void initSession()
  {
  }

  /**
   * An empty inventory.
   */
  public OiiiInstallInventory createInstallInventory()
  {
    return new OiiiInstallInventory(null);
  }

  /**
   * Ends the session.
   */
  public void endSession()
  {
  }
}
