/*
 * Stand-in for Oracle Universal Installer's install area control: gives the inventory a session loaded.
 */
package oracle.sysman.oii.oiic;

import oracle.sysman.oii.oiii.OiiiInstallInventory;

/**
 * The install area of an inventory session.
 */
public class OiicInstallAreaControl
{
  private OiiiInstallInventory m_inventory;

  OiicInstallAreaControl(OiiiInstallInventory inventory)
  {
    m_inventory = inventory;
  }

  /**
   * The inventory of the session.
   */
  public OiiiInstallInventory getInstallInventory()
  {
    return m_inventory;
  }
}
