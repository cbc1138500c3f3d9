/*
 * Stand-in for Oracle Universal Installer's inventory: the homes of an inventory.xml and, per home, the
 * components of its inventory/ContentsXML/comps.xml. A home the inventory does not list, but that has that
 * comps.xml, is still found by its location (with no name and no nodes). A relative home location (LOC) is
 * taken from the inventory's folder.
 */
package oracle.sysman.oii.oiii;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The homes of an inventory.
 */
public class OiiiInstallInventory
{
  private static final String COMPS_XML = "inventory/ContentsXML/comps.xml";

  private Vector<OiiiOracleHomeInfo> m_homes = new Vector<OiiiOracleHomeInfo>();
  private File m_inventoryLoc;

  /**
   * An empty inventory of the folder inventoryLoc (null if the inventory has no folder).
   */
  public OiiiInstallInventory(File inventoryLoc)
  {
    m_inventoryLoc = inventoryLoc;
  }

  /**
   * The homes (OiiiOracleHomeInfo).
   */
  public Vector getHomes()
  {
    return m_homes;
  }

  /**
   * Adds the homes of an inventory.xml (HOME_LIST/HOME elements, not REMOVED) and returns them.
   */
  public Vector loadHomesFromStream(InputStream in, OiiiInstallXMLStreamReader reader) throws IOException
  {
    Vector<OiiiOracleHomeInfo> loaded = new Vector<OiiiOracleHomeInfo>();
    NodeList homes = reader.read(in).getElementsByTagName("HOME");
    for (int i = 0; i < homes.getLength(); i++)
    {
      Element home = (Element) homes.item(i);
      if ("T".equalsIgnoreCase(home.getAttribute("REMOVED")))
      {
        continue;
      }
      Vector<String> nodes = new Vector<String>();
      NodeList nodeList = home.getElementsByTagName("NODE");
      for (int j = 0; j < nodeList.getLength(); j++)
      {
        nodes.add(((Element) nodeList.item(j)).getAttribute("NAME"));
      }
      String idx = home.getAttribute("IDX");
      String loc = home.getAttribute("LOC");
      if (m_inventoryLoc != null && !new File(loc).isAbsolute())
      {
        loc = new File(m_inventoryLoc, loc).getCanonicalPath();
      }
      OiiiOracleHomeInfo info = new OiiiOracleHomeInfo(home.getAttribute("NAME"), loc,
          idx.length() > 0 ? Integer.parseInt(idx) : nextIndex(), "true".equalsIgnoreCase(home.getAttribute("CRS")),
          nodes);
      m_homes.add(info);
      loaded.add(info);
    }
    return loaded;
  }

  private int nextIndex()
  {
    int max = 0;
    for (OiiiOracleHomeInfo home : m_homes)
    {
      max = Math.max(max, home.getIndex());
    }
    return max + 1;
  }

  private static boolean samePath(String p1, String p2)
  {
    try
    {
      return p1.equals(p2) || new File(p1).getCanonicalPath().equals(new File(p2).getCanonicalPath());
    }
    catch (IOException e)
    {
      return false;
    }
  }

  /**
   * The home at the location, or null.
   */
  public OiiiOracleHomeInfo getHomeWithLocation(String location)
  {
    for (OiiiOracleHomeInfo home : m_homes)
    {
      if (samePath(home.getLocation(), location))
      {
        return home;
      }
    }
    if (!new File(location, COMPS_XML).isFile())
    {
      return null;
    }
    OiiiOracleHomeInfo home = new OiiiOracleHomeInfo(null, location, nextIndex(), false, new Vector<String>());
    m_homes.add(home);
    return home;
  }

  /**
   * The entries (OiiiCompInvEntry) of the component in the comps.xml of the home with the index, in file order.
   */
  public Vector getCompInvEntries(String compName, int homeIndex) throws IOException
  {
    Vector<OiiiCompInvEntry> entries = new Vector<OiiiCompInvEntry>();
    for (OiiiOracleHomeInfo home : m_homes)
    {
      File comps = new File(home.getLocation(), COMPS_XML);
      if (home.getIndex() == homeIndex && comps.isFile())
      {
        NodeList list = OiiiInstallXMLStreamReader.readElements(comps, "COMP");
        for (int i = 0; i < list.getLength(); i++)
        {
          Element comp = (Element) list.item(i);
          if (compName.equals(comp.getAttribute("NAME")))
          {
            entries.add(new OiiiCompInvEntry(comp.getAttribute("VER")));
          }
        }
      }
    }
    return entries;
  }
}
