package oracle.sysman.assistants.util.deconfig;

import java.util.ArrayList;

/**
 * What the deconfiguration needs to know of an ASM instance created in the
 * home.
 */
public class CreationASMInfo
{
    private ArrayList<String> m_configDirs;
    private String m_spfile;
    private ArrayList<String> m_diskGroups;
    private ArrayList<String> m_dbs;

    /** @return the configuration directories of ASM (admin/+ASM ...), or null */
    public ArrayList<String> getConfigDirs()
    {
        return m_configDirs;
    }

    /** Sets the configuration directories of ASM. */
    public void setConfigDirs(ArrayList<String> dirs)
    {
        m_configDirs = dirs;
    }

    /** @return the server parameter file of ASM, or null */
    public String getSpfile()
    {
        return m_spfile;
    }

    /** Sets the server parameter file of ASM. */
    public void setSpfile(String spfile)
    {
        m_spfile = spfile;
    }

    /** @return the disk groups ("+NAME") of ASM, or null */
    public ArrayList<String> getDiskGroups()
    {
        return m_diskGroups;
    }

    /** Sets the disk groups of ASM. */
    public void setDiskGroups(ArrayList<String> diskGroups)
    {
        m_diskGroups = diskGroups;
    }

    /** Sets the databases that are clients of ASM. */
    public void setDbs(ArrayList<String> dbs)
    {
        m_dbs = dbs;
    }
}
