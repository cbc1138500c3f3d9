/*
 * Stand-in for Oracle Universal Installer's component entry: one COMP element (NAME, VER) of a home's
 * inventory/ContentsXML/comps.xml.
 */
package oracle.sysman.oii.oiii;

/**
 * An installed component of a home.
 */
public class OiiiCompInvEntry
{
  private String m_version;

  OiiiCompInvEntry(String version)
  {
    m_version = version;
  }

  /**
   * The component's dotted version, e.g. 10.2.0.1.0.
   */
  public String getVersion()
  {
    return m_version;
  }
}
