/*
 * Stand-in for Oracle Universal Installer's inventory XML reader: parses inventory files (inventory.xml,
 * comps.xml, oraclehomeproperties.xml) into DOM documents.
 */
package oracle.sysman.oii.oiii;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Reads inventory XML.
 */
public class OiiiInstallXMLStreamReader
{
  /**
   * A reader of inventory XML.
   */
  public static OiiiInstallXMLStreamReader getReader()
  {
    return new OiiiInstallXMLStreamReader();
  }

  private OiiiInstallXMLStreamReader()
  {
  }

  // The elements with the tag name of the file.
  static NodeList readElements(File file, String tagName) throws IOException
  {
    try (InputStream in = new FileInputStream(file))
    {
      return getReader().read(in).getElementsByTagName(tagName);
    }
  }

  // Parses the stream.
  Document read(InputStream in) throws IOException
  {
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      return factory.newDocumentBuilder().parse(in);
    }
    catch (IOException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new IOException("Bad inventory XML: " + e.getMessage(), e);
    }
  }
}
