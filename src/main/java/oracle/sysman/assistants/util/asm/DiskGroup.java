package oracle.sysman.assistants.util.asm;

/**
 * An ASM disk group and its free space.
 */
public class DiskGroup
{
  private String m_name;
  private Long m_freeMB;

  DiskGroup(String name, long freeMB)
  {
    m_name = name;
    m_freeMB = freeMB;
  }

  /**
   * @return the name, without the leading "+"
   */
  public String getDiskGroupName()
  {
    return m_name;
  }

  /**
   * @return the free space in MB
   */
  public Long getFreeSize()
  {
    return m_freeMB;
  }
}
