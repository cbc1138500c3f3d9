/*
 * Stand-in for Oracle Clusterware's configuration version: which release's format (10.2, the current one, 10.1
 * or 9.2) the cluster registry is read and written in. toString gives "10.2", "10.1" or "9.2".
 */
package oracle.ops.mgmt.cluster;

/**
 * A registry format version.
 */
public class Version
{
  private int m_major;
  private int m_minor;

  /**
   * The current version, 10.2.
   */
  public Version()
  {
    this(10, 2);
  }

  private Version(int major, int minor)
  {
    m_major = major;
    m_minor = minor;
  }

  /**
   * Version 10.1.
   */
  public static Version get101Version()
  {
    return new Version(10, 1);
  }

  /**
   * Version 9.2.
   */
  public static Version get92Version()
  {
    return new Version(9, 2);
  }

  /**
   * True if the version is older than 10i.
   */
  public static boolean isPre10i(Version v)
  {
    return v.m_major < 10;
  }

  @Override
  public String toString()
  {
    return m_major + "." + m_minor;
  }
}
