package oracle.sysman.assistants.util.attributes;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import oracle.sysman.assistants.util.InstanceEntryManager;
import oracle.sysman.assistants.util.OracleHome;
import oracle.sysman.assistants.util.UtilResource;

/**
 * The common attributes of the database an assistant works on: its Oracle home,
 * names, passwords by user, cluster attributes, and the Enterprise Manager choices.
 * The SID falls back on the database name when unset; the unique name is the
 * database name, the service name the global unique name.
 */
public class CommonAttributes
{
    /** The file separator of the platform. */
    public static final String FILE_SEPARATOR = System.getProperty("file.separator");
    /** The user of SYSDBA connections. */
    public static final String SYSDBA_USER_NAME = "SYS";
    /** The Enterprise Manager repository owner. */
    public static final String SYSMAN_USER_NAME = "SYSMAN";
    /** The Enterprise Manager monitoring user. */
    public static final String DBSNMP_USER_NAME = "DBSNMP";

    private Map<String, String> m_passwords = new HashMap<String, String>();
    private CommonOPSAttributes m_opsAttributes = new CommonOPSAttributes();
    private String  m_oracleHome;
    private String  m_sourceOracleHome;
    private String  m_dbName;
    private String  m_dbDomain;
    private String  m_sid;
    private String  m_passwordFile;
    private boolean m_ops;
    private boolean m_autoMaintenance = true;
    private String  m_emCompletionMessage;

    /** @return the Oracle home of the database */
    public String getOracleHome()
    {
        return m_oracleHome;
    }

    /** @param oracleHome the Oracle home of the database */
    public void setOracleHome(String oracleHome)
    {
        m_oracleHome = oracleHome;
    }

    /** @return the Oracle home of the database as an OracleHome */
    public OracleHome getOracleHomeObject()
    {
        return new OracleHome(m_oracleHome);
    }

    /** @return the Oracle home an upgrade starts from */
    public String getSourceOracleHome()
    {
        return m_sourceOracleHome;
    }

    /** @param oracleHome the Oracle home an upgrade starts from */
    public void setSourceOracleHome(String oracleHome)
    {
        m_sourceOracleHome = oracleHome;
    }

    /** @return the database name (db_name) */
    public String getDBName()
    {
        return m_dbName;
    }

    /** @param dbName the database name (db_name) */
    public void setDBName(String dbName)
    {
        m_dbName = dbName;
    }

    /** @return the database domain, or null */
    public String getDBDomain()
    {
        return m_dbDomain;
    }

    /** @param domain the database domain */
    public void setDBDomain(String domain)
    {
        m_dbDomain = domain;
    }

    /** @return the global database name: the name, with the domain if any */
    public String getGDBName()
    {
        return withDomain(m_dbName);
    }

    /** @return the unique name of the database: its name (no other one is set here) */
    public String getDBUniqueName()
    {
        return m_dbName;
    }

    /** @return the unique name with the domain if any */
    public String getGlobalDBUniqueName()
    {
        return withDomain(getDBUniqueName());
    }

    /** @return the service name of the database: the global unique name (no other one is set here) */
    public String getDBServiceName()
    {
        return getGlobalDBUniqueName();
    }

    /** @return the SID of the instance; by default the database name */
    public String getSID()
    {
        return (m_sid != null) ? m_sid : m_dbName;
    }

    /** @param sid the SID of the instance */
    public void setSID(String sid)
    {
        m_sid = sid;
    }

    /**
     * @param userName a database user
     * @return the user's password, or null
     */
    public String getPassword(String userName)
    {
        return m_passwords.get(userName.toUpperCase());
    }

    /**
     * @param userName a database user
     * @param password the user's password
     */
    public void setPassword(String userName, String password)
    {
        m_passwords.put(userName.toUpperCase(), password);
    }

    /** @return the database's password file; by default the one of the home for the database name */
    public String getPasswordFile()
    {
        return (m_passwordFile != null) ? m_passwordFile
            : InstanceEntryManager.getInstanceEntryManipulator(m_oracleHome).getPasswordFile(m_dbName);
    }

    /** @param passwordFile the database's password file (e.g. on a raw device) */
    public void setPasswordFile(String passwordFile)
    {
        m_passwordFile = passwordFile;
    }

    /** @return true for a cluster (RAC) database */
    public boolean isOPS()
    {
        return m_ops;
    }

    /** @param ops true for a cluster (RAC) database */
    public void setOPS(boolean ops)
    {
        m_ops = ops;
    }

    /** @return the cluster attributes */
    public CommonOPSAttributes getOPSAttributes()
    {
        return m_opsAttributes;
    }

    /** @return the port of the ASM listener: null, as none is set here (the ASM instance gives its own) */
    public String getASMPort()
    {
        return null;
    }

    /** @return true if only ASM is upgraded: false, no such upgrade is set here */
    public boolean isASMUpgrade()
    {
        return false;
    }

    /** @return true if the automated maintenance tasks are enabled (the default) */
    public boolean isAutoMaintenance()
    {
        return m_autoMaintenance;
    }

    /** @param enable true to enable the automated maintenance tasks */
    public void setAutoMaintenance(boolean enable)
    {
        m_autoMaintenance = enable;
    }

    /** @return true if an Enterprise Manager of an older release is configured: false, none is set here */
    public boolean isOldEMConfigured()
    {
        return false;
    }

    /** @return true if the user switches the Enterprise Manager mode: false, no switch is set here */
    public boolean isEMSwitchEnabled()
    {
        return false;
    }

    /** @return true to remove Database Control: false, no removal is set here */
    public boolean isRemoveDBControl()
    {
        return false;
    }

    /** @return true if a central (Grid Control) agent manages the database: false, none is set here */
    public boolean isEMCentralMode()
    {
        return false;
    }

    /** @return the home of the central agent: null (Database Control), none is set here */
    public String getEMAgentHome()
    {
        return null;
    }

    /** @return true if e-mail notifications are chosen: false, none are set here */
    public boolean isEmailNotificationSelected()
    {
        return false;
    }

    /** @return the address of the e-mail notifications: null, none is set here */
    public String getEmailAddress()
    {
        return null;
    }

    /** @return the mail server of the e-mail notifications: null, none is set here */
    public String getSMTPServer()
    {
        return null;
    }

    /** @return true if the daily automatic backup is chosen: false, none is set here */
    public boolean isAutomaticBackupSelected()
    {
        return false;
    }

    /** @return the OS user running the backup: null, none is set here */
    public String getBackupUserName()
    {
        return null;
    }

    /** @return the password of the OS user running the backup: null, none is set here */
    public String getBackupPassword()
    {
        return null;
    }

    /** @return the hour of the backup: 0, none is set here */
    public int getBackupHour()
    {
        return 0;
    }

    /** @return the minute of the backup: 0, none is set here */
    public int getBackupMinute()
    {
        return 0;
    }

    /** @return what Enterprise Manager configuration reported at its end */
    public String getEMCompletionMessage()
    {
        return m_emCompletionMessage;
    }

    /** @param message what Enterprise Manager configuration reported at its end */
    public void setEMCompletionMessage(String message)
    {
        m_emCompletionMessage = message;
    }

    /**
     * Replaces the variables written {NAME} in a path: ORACLE_HOME, DB_NAME,
     * DB_UNIQUE_NAME, SID, or else an environment variable (e.g. ORACLE_BASE).
     * @param path a path
     * @return the path with the variables' values
     * @throws VariableFormatException if a brace is not matched
     * @throws VariableNotFoundException if a variable has no value
     */
    public String replaceVariables(String path)
        throws VariableFormatException, VariableNotFoundException
    {
        StringBuilder result = new StringBuilder();
        int pos = 0;
        int open;
        while ((open = path.indexOf('{', pos)) >= 0)
        {
            int close = path.indexOf('}', open);
            if (close < 0 || path.substring(pos, open).indexOf('}') >= 0)
            {
                throw new VariableFormatException(getMessage("INCORRECT_VARIABLE_FORMAT"));
            }
            String name = path.substring(open + 1, close);
            String value = getVariable(name);
            if (value == null)
            {
                throw new VariableNotFoundException(
                    MessageFormat.format(getMessage("VARIABLE_NOT_DEFINED"), name));
            }
            result.append(path, pos, open).append(value);
            pos = close + 1;
        }
        if (path.indexOf('}', pos) >= 0)
        {
            throw new VariableFormatException(getMessage("INCORRECT_VARIABLE_FORMAT"));
        }
        return result.append(path.substring(pos)).toString();
    }

    private String getVariable(String name)
    {
        switch (name)
        {
            case "ORACLE_HOME":    return m_oracleHome;
            case "DB_NAME":        return m_dbName;
            case "DB_UNIQUE_NAME": return getDBUniqueName();
            case "SID":            return getSID();
            default:               return System.getenv(name);
        }
    }

    private static String getMessage(String key)
    {
        return UtilResource.getUtilResource().getMessageResource().getString(key);
    }

    private String withDomain(String name)
    {
        return (name == null || m_dbDomain == null || m_dbDomain.length() == 0)
            ? name : name + "." + m_dbDomain;
    }
}
