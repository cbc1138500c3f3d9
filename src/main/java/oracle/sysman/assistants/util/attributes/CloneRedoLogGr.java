package oracle.sysman.assistants.util.attributes;

/**
 * A redo log group of a database being cloned: its members, their new locations
 * and their size.
 */
public class CloneRedoLogGr
{
    private String[] m_members;
    private String[] m_newMembers;
    private long     m_size;

    /**
     * @param members the source paths of the members
     * @param newMembers their new locations, in the same order
     * @param sizeKB the size of a member in KB
     */
    public CloneRedoLogGr(String[] members, String[] newMembers, long sizeKB)
    {
        m_members = members;
        m_newMembers = newMembers;
        m_size = sizeKB;
    }

    /** @return the number of members */
    public int countMembers()
    {
        return m_members.length;
    }

    /** @return the source path of a member */
    public String memberAt(int i)
    {
        return m_members[i];
    }

    /** @return the new location of a member */
    public String newMemberAt(int i)
    {
        return m_newMembers[i];
    }

    /** @return the size of a member in KB */
    public long getSize()
    {
        return m_size;
    }
}
