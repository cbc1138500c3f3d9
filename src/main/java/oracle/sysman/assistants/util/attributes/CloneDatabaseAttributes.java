package oracle.sysman.assistants.util.attributes;

/**
 * The choices for cloning a database.
 */
public class CloneDatabaseAttributes
{
    private boolean m_deleteOriginalCopy;
    private boolean m_useASM;

    /** @return true if the source files are removed after the RMAN copy */
    public boolean deleteOriginalCopyAfterRMANCopy()
    {
        return m_deleteOriginalCopy;
    }

    /** @param delete true to remove the source files after the RMAN copy */
    public void setDeleteOriginalCopyAfterRMANCopy(boolean delete)
    {
        m_deleteOriginalCopy = delete;
    }

    /** @return true if the clone's files go to ASM */
    public boolean getUseASM()
    {
        return m_useASM;
    }

    /** @param useASM true if the clone's files go to ASM */
    public void setUseASM(boolean useASM)
    {
        m_useASM = useASM;
    }
}
