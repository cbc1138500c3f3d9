package oracle.sysman.assistants.util.deconfig;

import java.util.ArrayList;

/**
 * What the deconfiguration knows of every database, and of ASM: name, homes,
 * nodes and instances, and whether it was created in the home ("y") or
 * upgraded into it ("n").
 */
public class CommonDBInfo
{
    private String m_dbName;
    private String m_oracleHome;
    private String m_oracleBase;
    private String m_localHost;
    private String m_localSid;
    private ArrayList<String> m_hostNames = new ArrayList<String>();
    private ArrayList<String> m_instNames = new ArrayList<String>();
    private String m_mode;
    private boolean m_isASM;

    /** @return the database unique name ("+ASM" for ASM) */
    public String getDbName()
    {
        return m_dbName;
    }

    /** Sets the database unique name. */
    public void setDbName(String dbName)
    {
        m_dbName = dbName;
    }

    /** @return the Oracle home */
    public String getOracleHome()
    {
        return m_oracleHome;
    }

    /** Sets the Oracle home. */
    public void setOracleHome(String oracleHome)
    {
        m_oracleHome = oracleHome;
    }

    /** @return the Oracle base */
    public String getOracleBase()
    {
        return m_oracleBase;
    }

    /** Sets the Oracle base. */
    public void setOracleBase(String oracleBase)
    {
        m_oracleBase = oracleBase;
    }

    /** @return the local node name */
    public String getLocalHost()
    {
        return m_localHost;
    }

    /** Sets the local node name. */
    public void setLocalHost(String localHost)
    {
        m_localHost = localHost;
    }

    /** @return the instance on the local node */
    public String getLocalSid()
    {
        return m_localSid;
    }

    /** Sets the instance on the local node. */
    public void setLocalSid(String localSid)
    {
        m_localSid = localSid;
    }

    /** @return the nodes, parallel to getInstNames() */
    public ArrayList<String> getHostNames()
    {
        return m_hostNames;
    }

    /** Sets the nodes. */
    public void setHostNames(ArrayList<String> hostNames)
    {
        m_hostNames = hostNames;
    }

    /** @return the instances, one per node */
    public ArrayList<String> getInstNames()
    {
        return m_instNames;
    }

    /** Sets the instances. */
    public void setInstNames(ArrayList<String> instNames)
    {
        m_instNames = instNames;
    }

    /** @return "y" if created in the home, "n" if upgraded into it, or null */
    public String getMode()
    {
        return m_mode;
    }

    /** Sets the mode, "y" (created) or "n" (upgraded). */
    public void setMode(String mode)
    {
        m_mode = mode;
    }

    /** @return true if upgraded into the home (mode "n") */
    public boolean isUpgradeMode()
    {
        return "n".equals(m_mode);
    }

    /** Marks this as the information of ASM. */
    public void setIsASM(boolean isASM)
    {
        m_isASM = isASM;
    }
}
