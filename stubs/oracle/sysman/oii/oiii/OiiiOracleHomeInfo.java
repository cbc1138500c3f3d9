/*
 * Stand-in for Oracle Universal Installer's home entry: one HOME element of the central inventory.xml (NAME,
 * LOC, IDX, CRS and its NODE_LIST), or a home found by its own inventory/ContentsXML/comps.xml.
 */
package oracle.sysman.oii.oiii;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An Oracle home of the inventory.
 */
public class OiiiOracleHomeInfo
{
  private String m_name;
  private String m_location;
  private int m_index;
  private boolean m_crs;
  private Vector<String> m_nodes;

  OiiiOracleHomeInfo(String name, String location, int index, boolean crs, Vector<String> nodes)
  {
    m_name = name;
    m_location = location;
    m_index = index;
    m_crs = crs;
    m_nodes = nodes;
  }

  /**
   * The home's name in the inventory, or null if the inventory does not list it.
   */
  public String getName()
  {
    return m_name;
  }

  /**
   * The home's path.
   */
  public String getLocation()
  {
    return m_location;
  }

  /**
   * The home's index in the inventory.
   */
  public int getIndex()
  {
    return m_index;
  }

  /**
   * True for a Clusterware home.
   */
  public boolean isCRSHome()
  {
    return m_crs;
  }

  /**
   * The cluster nodes of the home (Strings); empty for a single-node home.
   */
  public Vector getNodeList()
  {
    return m_nodes;
  }

  /**
   * A property of the home's inventory/ContentsXML/oraclehomeproperties.xml
   * (PROPERTY NAME="key" VAL="..."), or null.
   */
  public String getAdditionalOracleHomeProperty(String key)
  {
    File file = new File(m_location, "inventory/ContentsXML/oraclehomeproperties.xml");
    if (file.isFile())
    {
      try
      {
        NodeList props = OiiiInstallXMLStreamReader.readElements(file, "PROPERTY");
        for (int i = 0; i < props.getLength(); i++)
        {
          Element prop = (Element) props.item(i);
          if (key.equals(prop.getAttribute("NAME")))
          {
            return prop.getAttribute("VAL");
          }
        }
      }
      catch (Exception e)
      {
        return null;
      }
    }
    return null;
  }
}
