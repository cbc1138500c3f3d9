/*
 * Stand-in for Oracle Universal Installer's central inventory session: reads the inventory pointer file
 * oraInst.loc (the system property oracle.installer.invptrloc, by default /etc/oraInst.loc, or
 * /var/opt/oracle/oraInst.loc on SunOS), then ContentsXML/inventory.xml in the inventory_loc it names (a relative
 * one is taken from the folder of oraInst.loc). Without those files the inventory lists no home.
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
    String def = "SunOS".equals(System.getProperty("os.name")) ? "/var/opt/oracle/oraInst.loc" : "/etc/oraInst.loc";
    File ptr = new File(System.getProperty("oracle.installer.invptrloc", def)).getAbsoluteFile();
    File invLoc = null;
    if (ptr.isFile())
    {
      Properties p = new Properties();
      try (InputStream in = new FileInputStream(ptr))
      {
        p.load(in);
      }
      String loc = p.getProperty("inventory_loc");
      invLoc = loc == null ? null : new File(loc.trim());
      if (invLoc != null && !invLoc.isAbsolute())
      {
        invLoc = new File(ptr.getParentFile(), loc.trim());
      }
    }
    OiiiInstallInventory inv = new OiiiInstallInventory(invLoc);
    File xml = invLoc == null ? null : new File(invLoc, "ContentsXML/inventory.xml");
    if (xml != null && xml.isFile())
    {
      try (InputStream in = new FileInputStream(xml))
      {
        inv.loadHomesFromStream(in, OiiiInstallXMLStreamReader.getReader());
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
