package oracle.sysman.assistants.util.attributes;

/**
 * A control file of a database being cloned.
 */
public class CloneControlfileAttributes
{
    /** The new location of the file. */
    public String m_newName;
    private String m_name;

    /**
     * @param name the source path
     * @param newName the new location
     */
    public CloneControlfileAttributes(String name, String newName)
    {
        m_name = name;
        m_newName = newName;
    }

    /** @return the source path */
    public String getName()
    {
        return m_name;
    }
}
