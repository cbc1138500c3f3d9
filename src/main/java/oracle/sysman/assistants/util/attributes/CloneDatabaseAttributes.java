package oracle.sysman.assistants.util.attributes;

/**
 * The choices for cloning a database.
 */
public class CloneDatabaseAttributes
{
    private boolean m_useASM;

    /** @return true if the source files are removed after the RMAN copy: false, no removal is set here */
    public boolean deleteOriginalCopyAfterRMANCopy()
    {
        return false;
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
