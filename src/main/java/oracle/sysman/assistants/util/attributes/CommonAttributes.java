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
 * Unset names fall back on the database name: SID, unique name, service name.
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
    private String  m_dbUniqueName;
    private String  m_dbServiceName;
    private String  m_sid;
    private String  m_passwordFile;
    private String  m_asmPort;
    private boolean m_ops;
    private boolean m_autoMaintenance = true;
    private boolean m_asmUpgrade;
    private boolean m_oldEMConfigured;
    private boolean m_emSwitchEnabled;
    private boolean m_removeDBControl;
    private String  m_emAgentHome;
    private String  m_emailAddress;
    private String  m_smtpServer;
    private String  m_backupUserName;
    private String  m_backupPassword;
    private int     m_backupHour;
    private int     m_backupMinute;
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

    /** @return the unique name of the database; by default its name */
    public String getDBUniqueName()
    {
        return (m_dbUniqueName != null) ? m_dbUniqueName : m_dbName;
    }

    /** @param uniqueName the unique name of the database */
    public void setDBUniqueName(String uniqueName)
    {
        m_dbUniqueName = uniqueName;
    }

    /** @return the unique name with the domain if any */
    public String getGlobalDBUniqueName()
    {
        return withDomain(getDBUniqueName());
    }

    /** @return the service name of the database; by default the global unique name */
    public String getDBServiceName()
    {
        return (m_dbServiceName != null) ? m_dbServiceName : getGlobalDBUniqueName();
    }

    /** @param serviceName the service name of the database */
    public void setDBServiceName(String serviceName)
    {
        m_dbServiceName = serviceName;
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

    /** @return the port of the ASM listener, or null if not set */
    public String getASMPort()
    {
        return m_asmPort;
    }

    /** @param port the port of the ASM listener */
    public void setASMPort(String port)
    {
        m_asmPort = port;
    }

    /** @return true if only ASM is upgraded */
    public boolean isASMUpgrade()
    {
        return m_asmUpgrade;
    }

    /** @param asmUpgrade true if only ASM is upgraded */
    public void setASMUpgrade(boolean asmUpgrade)
    {
        m_asmUpgrade = asmUpgrade;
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

    /** @return true if an Enterprise Manager of an older release is configured */
    public boolean isOldEMConfigured()
    {
        return m_oldEMConfigured;
    }

    /** @param configured true if an Enterprise Manager of an older release is configured */
    public void setOldEMConfigured(boolean configured)
    {
        m_oldEMConfigured = configured;
    }

    /** @return true if the user switches the Enterprise Manager mode */
    public boolean isEMSwitchEnabled()
    {
        return m_emSwitchEnabled;
    }

    /** @param enabled true if the user switches the Enterprise Manager mode */
    public void setEMSwitchEnabled(boolean enabled)
    {
        m_emSwitchEnabled = enabled;
    }

    /** @return true to remove Database Control */
    public boolean isRemoveDBControl()
    {
        return m_removeDBControl;
    }

    /** @param remove true to remove Database Control */
    public void setRemoveDBControl(boolean remove)
    {
        m_removeDBControl = remove;
    }

    /** @return true if a central (Grid Control) agent manages the database */
    public boolean isEMCentralMode()
    {
        return m_emAgentHome != null;
    }

    /** @return the home of the central agent, or null for Database Control */
    public String getEMAgentHome()
    {
        return m_emAgentHome;
    }

    /** @param agentHome the home of the central agent, or null for Database Control */
    public void setEMAgentHome(String agentHome)
    {
        m_emAgentHome = agentHome;
    }

    /** @return true if e-mail notifications are chosen */
    public boolean isEmailNotificationSelected()
    {
        return m_emailAddress != null;
    }

    /** @return the address of the e-mail notifications */
    public String getEmailAddress()
    {
        return m_emailAddress;
    }

    /** @return the mail server of the e-mail notifications */
    public String getSMTPServer()
    {
        return m_smtpServer;
    }

    /**
     * Chooses e-mail notifications, or none with a null address.
     * @param address the address to notify
     * @param smtpServer the mail server
     */
    public void setEmailNotification(String address, String smtpServer)
    {
        m_emailAddress = address;
        m_smtpServer = smtpServer;
    }

    /** @return true if the daily automatic backup is chosen */
    public boolean isAutomaticBackupSelected()
    {
        return m_backupUserName != null;
    }

    /** @return the OS user running the backup */
    public String getBackupUserName()
    {
        return m_backupUserName;
    }

    /** @return the password of the OS user running the backup */
    public String getBackupPassword()
    {
        return m_backupPassword;
    }

    /** @return the hour of the backup */
    public int getBackupHour()
    {
        return m_backupHour;
    }

    /** @return the minute of the backup */
    public int getBackupMinute()
    {
        return m_backupMinute;
    }

    /**
     * Chooses the daily automatic backup, or none with a null user.
     * @param userName the OS user running it
     * @param password the user's password
     * @param hour the hour it starts
     * @param minute the minute it starts
     */
    public void setAutomaticBackup(String userName, String password, int hour, int minute)
    {
        m_backupUserName = userName;
        m_backupPassword = password;
        m_backupHour = hour;
        m_backupMinute = minute;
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
