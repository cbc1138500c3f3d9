/*
 * Stand-in for Oracle Universal Installer's central inventory session: reads the inventory pointer file
 * oraInst.loc (the system property oracle.installer.invptrloc, by default /etc/oraInst.loc, or
 * /var/opt/oracle/oraInst.loc on SunOS), then ContentsXML/inventory.xml in the inventory_loc it names. Without
 * those files the inventory lists no home.
 */
package oracle.sysman.oii.oiic;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiInstallXMLStreamReader;

/**
 * A session on the central inventory.
 */
public class OiicStandardInventorySession
{
  private OiicInstallAreaControl m_control;

  /**
   * A session for the application.
   */
  public OiicStandardInventorySession(String app, String appVersion)
  {
  }

  /**
   * Loads the central inventory.
   */
  public void initSession(int mode) throws IOException
  {
    OiiiInstallInventory inv = new OiiiInstallInventory();
    String def = "SunOS".equals(System.getProperty("os.name")) ? "/var/opt/oracle/oraInst.loc" : "/etc/oraInst.loc";
    File ptr = new File(System.getProperty("oracle.installer.invptrloc", def));
    if (ptr.isFile())
    {
      Properties p = new Properties();
      try (InputStream in = new FileInputStream(ptr))
      {
        p.load(in);
      }
      String loc = p.getProperty("inventory_loc");
      File xml = new File(loc == null ? "" : loc.trim(), "ContentsXML/inventory.xml");
      if (loc != null && xml.isFile())
      {
        try (InputStream in = new FileInputStream(xml))
        {
          inv.loadHomesFromStream(in, OiiiInstallXMLStreamReader.getReader());
        }
      }
    }
    m_control = new OiicInstallAreaControl(inv);
  }

  /**
   * The install area of the session.
   */
  public OiicInstallAreaControl getInstallAreaControl()
  {
    return m_control;
  }

  /**
   * Ends the session.
   */
  public void endSession()
  {
    m_control = null;
  }
}
