package oracle.sysman.assistants.util.step;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import oracle.ops.mgmt.database.ServiceException;
import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.ClusterDatabaseUtils;
import oracle.sysman.assistants.util.ClusterUtils;
import oracle.sysman.assistants.util.MessageHandler;
import oracle.sysman.assistants.util.NetworkUtils;
import oracle.sysman.assistants.util.UIMessageHandler;
import oracle.sysman.assistants.util.attributes.CloneDatabaseAttributes;
import oracle.sysman.assistants.util.attributes.CloneDatabaseFileAttributes;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.attributes.InitParamAttributes;
import oracle.sysman.assistants.util.attributes.StorageAttributes;
import oracle.sysman.assistants.util.ha.HAService;
import oracle.sysman.assistants.util.sqlEngine.SQLEngine;

/**
 * The state of one run of an assistant, shared by its steps: the attributes of
 * the database, the operation, the message and error handlers, the SQL engine
 * and the network configuration of the Oracle home.
 * Operations: 0 create database, 1 delete database, 2 configure database,
 * 3 generate scripts, 4 add instance, 5 delete instance.
 */
public class StepContext
{
    private CommonAttributes            m_commonAttributes = new CommonAttributes();
    private InitParamAttributes         m_initParamAttributes = new InitParamAttributes();
    private StorageAttributes           m_storageAttributes = new StorageAttributes();
    private CloneDatabaseAttributes     m_cloneDatabaseAttributes = new CloneDatabaseAttributes();
    private CloneDatabaseFileAttributes m_cloneDatabaseFileAttributes = new CloneDatabaseFileAttributes();
    private StepErrorHandler            m_errorHandler = new StepErrorHandler();
    private MessageHandler              m_messageHandler = new UIMessageHandler(null, "");
    private Vector<String>              m_listenersToUpdate = new Vector<String>();
    private Map<String, Long>           m_requiredSpace = new HashMap<String, Long>();
    private int                         m_contextOperation;
    private int                         m_storageType;
    private String                      m_loggingFolder = System.getProperty("java.io.tmpdir");
    private String                      m_tempTablespace;
    private SQLEngine                   m_sqlEngine;
    private NetworkUtils                m_networkUtils;

    /**
     * @return the common attributes of the database
     */
    public CommonAttributes getCommonAttributes()
    {
        return m_commonAttributes;
    }

    /**
     * @return the initialization parameters of the database
     */
    public InitParamAttributes getInitParamAttributes()
    {
        return m_initParamAttributes;
    }

    /**
     * @return the storage choices (tablespaces of the options)
     */
    public StorageAttributes getStorageAtributes()
    {
        return m_storageAttributes;
    }

    /**
     * @return the choices for cloning a database
     */
    public CloneDatabaseAttributes getCloneDatabaseAttributes()
    {
        return m_cloneDatabaseAttributes;
    }

    /**
     * @return the files of the cloned database
     */
    public CloneDatabaseFileAttributes getCloneDatabaseFileAttributes()
    {
        return m_cloneDatabaseFileAttributes;
    }

    /**
     * @return the handler showing messages to the user (a UIMessageHandler by default)
     */
    public MessageHandler getMessageHandler()
    {
        return m_messageHandler;
    }

    /**
     * @param handler the handler showing messages to the user
     */
    public void setMessageHandler(MessageHandler handler)
    {
        m_messageHandler = handler;
    }

    /**
     * @return the handler deciding on the ORA- errors of the running step
     */
    public StepErrorHandler getStepErrorHandler()
    {
        return m_errorHandler;
    }

    /**
     * @return the SQL*Plus session on the database (SID and Oracle home of the
     * common attributes), started on the first call
     * @throws IOException if SQL*Plus cannot be started
     */
    public StepSQLInterface getStepSQLInterface() throws IOException
    {
        if (m_sqlEngine == null)
        {
            m_sqlEngine = SQLEngine.getSQLEngine(m_commonAttributes.getSID(), m_commonAttributes.getOracleHomeObject());
        }
        return m_sqlEngine;
    }

    /**
     * @return the network configuration of the Oracle home
     */
    public NetworkUtils getNetworkUtil()
    {
        if (m_networkUtils == null)
        {
            m_networkUtils = new NetworkUtils(getOracleHome());
        }
        return m_networkUtils;
    }

    /**
     * @return the cluster helper
     */
    public ClusterUtils getClusterUtils()
    {
        return ClusterUtils.getInstance();
    }

    /**
     * @return the operation of the run (see the class comment)
     */
    public int getContextOperation()
    {
        return m_contextOperation;
    }

    /**
     * @param operation the operation of the run (see the class comment)
     */
    public void setContextOperation(int operation)
    {
        m_contextOperation = operation;
    }

    /**
     * @return the listeners the database registers with; empty, never null
     */
    public String[] getListenersToUpdate()
    {
        return m_listenersToUpdate.toArray(new String[0]);
    }

    /**
     * @param listenerName a listener the network update step registers the database with
     */
    public void addListenerToUpdate(String listenerName)
    {
        if (!m_listenersToUpdate.contains(listenerName))
        {
            m_listenersToUpdate.add(listenerName);
        }
    }

    /**
     * @return the folder of the log files of the run
     */
    public String getLoggingFolder()
    {
        return m_loggingFolder;
    }

    /**
     * @param folder the folder of the log files of the run
     */
    public void setLoggingFolder(String folder)
    {
        m_loggingFolder = folder;
    }

    /**
     * @return the storage type of the database files: 1 for ASM
     */
    public int getStorageType()
    {
        return m_storageType;
    }

    /**
     * @param type the storage type of the database files: 1 for ASM
     */
    public void setStorageType(int type)
    {
        m_storageType = type;
    }

    /**
     * @return the name of a temporary tablespace of the database, or null
     */
    public String getATempTablespace()
    {
        return m_tempTablespace;
    }

    /**
     * @param tablespace the name of a temporary tablespace of the database
     */
    public void setATempTablespace(String tablespace)
    {
        m_tempTablespace = tablespace;
    }

    /**
     * @return true for a cluster (RAC) database
     */
    public boolean isOPS()
    {
        return m_commonAttributes.isOPS();
    }

    /**
     * @return the Oracle home the assistant works on
     */
    public String getOracleHome()
    {
        return m_commonAttributes.getOracleHome();
    }

    /**
     * @return true if the Oracle home of a cluster database is on storage shared by its nodes
     */
    public boolean validateShared()
    {
        return isOPS()
            && ClusterUtils.isShared(getOracleHome(), m_commonAttributes.getOPSAttributes().getNodeNames());
    }

    /**
     * @param dbName a cluster database
     * @return the services of the database in the cluster registry; empty if none
     */
    public HAService[] getServices(String dbName)
    {
        try
        {
            return new ClusterDatabaseUtils(dbName, getClusterUtils()).getHAServices();
        }
        catch (ServiceException e)
        {
            Trace.out(e);
            return new HAService[0];
        }
    }

    /**
     * Hook for the assistant to give Enterprise Manager configuration more parameters
     * before it runs; nothing by default.
     */
    public void setAdditionaEMParameters()
    {
    }

    /**
     * Records space that the run needs.
     * @param location a mount point or disk group
     * @param requiredKB the space needed there, in KB
     * @param type the kind of files (2: datafiles)
     * @param reason why the space is needed
     */
    public void updateRequiredSpace(String location, long requiredKB, short type, String reason)
    {
        Trace.out("Required space at " + location + ": " + requiredKB + "KB (" + reason + ")");
        m_requiredSpace.merge(location, requiredKB, Long::sum);
    }

    /**
     * @param location a mount point or disk group
     * @return the space in KB recorded as needed there
     */
    public long getRequiredSpace(String location)
    {
        return m_requiredSpace.getOrDefault(location, 0L);
    }
}
