package oracle.sysman.assistants.util.attributes;

/**
 * A datafile of a database being cloned.
 */
public class CloneDatafileAttributes
{
    /** The new location of the file. */
    public String m_newName;
    private String m_name;
    private long   m_size;

    /**
     * @param name the source path
     * @param sizeKB the size in KB
     * @param newName the new location
     */
    public CloneDatafileAttributes(String name, long sizeKB, String newName)
    {
        m_name = name;
        m_size = sizeKB;
        m_newName = newName;
    }

    /** @return the source path */
    public String getName()
    {
        return m_name;
    }

    /** @return the size in KB */
    public long getSize()
    {
        return m_size;
    }
}
