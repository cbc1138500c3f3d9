/*
 * Configures Enterprise Manager for the database described by a StepContext by loading parameters
 * into the static ParamsManager and then calling EMConfig. run() clears the parameters and works
 * out the listener name, home, host and port, from the listener list for a single instance or from
 * the cluster listener properties. It then sets parameters for an upgrade, a new configuration, or
 * an instance add or delete. Finally it either performs the work or only builds an EMCA script,
 * and can run a second DB Control removal pass. run() stores failures in m_configError instead of
 * throwing them. The ASM helpers follow the same clear, set and perform order but let
 * EMConfigException propagate.
 */
package oracle.sysman.assistants.util.em;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.ClusterDatabaseUtils;
import oracle.sysman.assistants.util.CommonUtils;
import oracle.sysman.assistants.util.NetworkUtils;
import oracle.sysman.assistants.util.UtilResource;
import oracle.sysman.assistants.util.asm.ASMInstance;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.attributes.CommonOPSAttributes;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.emcp.EMConfig;
import oracle.sysman.emcp.ParamsManager;
import oracle.sysman.emcp.exception.EMConfigException;

/**
 * Performs the Enterprise Manager configuration. If this fails, the error
 * message suggests configuring with the EMCA script in the Oracle home.
 */
public class EMConfiguration implements Runnable
{
  /**
   * Source of every input: common attributes, network and cluster utilities, logging folder,
   * storage type and the operation code that selects the branch in run().
   */
  private StepContext m_context = null;
  /**
   * Stays null after a run that raises no exception; only run()'s catch blocks set it, to warning
   * text or to failure text that points at the emca script.
   */
  private String      m_configError = null;
  /**
   * Set only when the operation is 3; if DB Control removal is also requested, the deconfigure
   * script is appended after a newline.
   */
  private String      m_script = null;
  /**
   * Appended to <oracle home><separator>bin in the failure suggestion.
   */
  private static final String EMCA_SCRIPT = "emca";
  /**
   * Used both as the system property name that is read and as the parameter key that passes its
   * value on.
   */
  public static final String PORTS_FILE = "PORTS_FILE";
  /**
   * Prefix of m_configError when the exception is only a warning; a newline and the warning text
   * follow it.
   */
  public static final String EM_CONFIG_WARNING = "Enterprise manager configuration succeeded with the following warning -";

  /**
   * Constructor.
   */
  public EMConfiguration(StepContext context)
  {
    m_configError = null;
    m_context = context;
  }

  /**
   * Performs EM configuration
   */
  public void run()
  {
    // run() cannot throw checked exceptions, so every failure in the body ends in one of the catch
    // blocks below and is reported through getEMConfigError().
    CommonAttributes comnAttr;
    String sid;
    String home;
    try
    {
      comnAttr = m_context.getCommonAttributes();
      sid = comnAttr.getSID();
      home = comnAttr.getOracleHome();
      NetworkUtils netUtil = m_context.getNetworkUtil();
      String[] listeners = m_context.getListenersToUpdate();
      // These defaults stay in effect when the lookup does not replace them; for example, a single
      // instance with an empty listener list keeps LISTENER, 1521 and the host from getHostName().
      String listener = "LISTENER";
      String port = "1521";
      String hostName = netUtil.getHostName();
      // Only the cluster branch changes the listener home; otherwise it is the database Oracle
      // home.
      String listener_home = home;
      // The parameter store is static, so it is cleared before anything is set to keep values from
      // an earlier call from being carried into this one.
      ParamsManager.clearParams();
      ParamsManager.setParam("LOG_FILE", (m_context.getLoggingFolder() + CommonAttributes.FILE_SEPARATOR + "emConfig.log"));
      // The same EMConfig object is used later for perform or the script and, after that, for the
      // repository URL and post-configuration messages.
      EMConfig emConfig = new EMConfig();
      // operations 4 (add instance) and 5 (delete instance) are handled separately
      if (m_context.getContextOperation() != 4
          && m_context.getContextOperation() != 5)
      {
        // if the database is not RAC database (single instance)
        if (!comnAttr.isOPS())
        {
          if (listeners.length > 0)
          {
            // checkListenerStatus picks one listener from the list; the port comes from that
            // listener alone, while the host is taken from the whole list.
            listener = netUtil.checkListenerStatus(listeners, null);
            if (listener != null)
            {
              String[] listenersToPass = {listener};
              port = netUtil.getPortNum(listenersToPass);
              hostName = netUtil.getHostName(listeners);
            }
            else
            {
              // A null result overwrote the default name, so it is restored here; port and host
              // keep their defaults.
              listener = "LISTENER";
            }
          }
        }
        else
        {
          CommonOPSAttributes opsAttr = comnAttr.getOPSAttributes();
          // Positions in the returned array: 0 is the port, 1 the listener name and 2 the listener
          // home.
          String[] listenerProps = CommonUtils.getListenerProperties(home, opsAttr.getNodeNames(), opsAttr.getClustdbUtils());
          port = listenerProps[0];
          listener = listenerProps[1];
          listener_home = listenerProps[2];
          // use NodeName from clustdbUtils
          hostName = m_context.getClusterUtils().getHostName(opsAttr.getClustdbUtils().getLocalNodeName());
        }

        Trace.out("Setting LISTENER_NAME=" + listener
            + ", LISTENER_HOME=" + listener_home
            + ", REP_DB_PORT=" + port
            + ", REP_DB_HOST=" + hostName
            + ", REP_DB_SID=" + sid);
        // These connection parameters are set before the branch, so both the upgrade path and the
        // new-configuration path receive them.
        ParamsManager.setParam("HOST", hostName);
        ParamsManager.setParam("PORT", port);
        ParamsManager.setParam("SID", sid);
        ParamsManager.setParam("LISTENER", listener);
        ParamsManager.setParam("LISTENER_OH", listener_home);

        // upgrade old EM console
        if (comnAttr.isOldEMConfigured() && !comnAttr.isEMSwitchEnabled())
        {
          Trace.out("Upgrading existing EM configuration");
          // The upgrade path is taken only when an old EM is configured and the EM switch is off;
          // in every other case a new configuration is set up.
          ParamsManager.setFlag("-upgrade", true);
          ParamsManager.setParam("SYS_PWD", comnAttr.getPassword(CommonAttributes.SYSDBA_USER_NAME));
          ParamsManager.setFlag("db", true);
          Trace.out("Setting DB_UNIQUE_NAME=" + comnAttr.getDBUniqueName());
          ParamsManager.setParam("DB_UNIQUE_NAME", comnAttr.getDBUniqueName());
          ParamsManager.setParam("SID", sid);
          ParamsManager.setFlag("-cluster", comnAttr.isOPS());

          // upgrade ASM if the user selects (storage type 1 is ASM)
          if (m_context.getStorageType() == 1
              && comnAttr.isASMUpgrade())
          {
            // On upgrade, ASM_PORT reuses the database listener port worked out above and not a
            // port reported by the ASM instance.
            ASMInstance asmInstance = ASMInstance.getInstance(m_context);
            ParamsManager.setFlag("asm", true);
            Trace.out("Setting ASM_SID=" + asmInstance.getSID());
            Trace.out("Setting ASM_OH=" + asmInstance.getASMOracleHome());
            Trace.out("Setting ASM_PORT=" + port);
            ParamsManager.setParam("ASM_SID", asmInstance.getSID());
            ParamsManager.setParam("ASM_OH", asmInstance.getASMOracleHome());
            ParamsManager.setParam("ASM_PORT", port);
          }
        }
        else
        {
          Trace.out("Setting up new EM configuration");
          ParamsManager.setFlag("-config", true);

          ParamsManager.setFlag("db", true);
          // The ports file is optional and is passed on only when the system property is set.
          if (System.getProperty(PORTS_FILE) != null)
          {
            Trace.out("Setting " + PORTS_FILE + "=" + System.getProperty(PORTS_FILE));
            ParamsManager.setParam(PORTS_FILE, System.getProperty(PORTS_FILE));
          }
          Trace.out("Setting EM_HOME=" + home);
          Trace.out("Setting DB_UNIQUE_NAME=" + comnAttr.getDBUniqueName());
          Trace.out("Setting REP_DB_SERVICE=" + comnAttr.getDBServiceName());
          Trace.out("Setting REP_DB_OH=" + home);
          ParamsManager.setParam("EM_HOME", home);
          ParamsManager.setParam("DB_UNIQUE_NAME", comnAttr.getDBUniqueName());
          ParamsManager.setParam("SERVICE_NAME", comnAttr.getDBServiceName());
          ParamsManager.setParam("ORACLE_HOME", home);
          // SYS_PWD is skipped when it is null or only whitespace, for example "  ". The SYSMAN
          // and DBSNMP passwords are checked only for null, so an empty string is still passed.
          if (comnAttr.getPassword(CommonAttributes.SYSDBA_USER_NAME) != null
              && comnAttr.getPassword(CommonAttributes.SYSDBA_USER_NAME).trim().length() != 0)
            ParamsManager.setParam("SYS_PWD", comnAttr.getPassword(CommonAttributes.SYSDBA_USER_NAME));
          if (comnAttr.getPassword(CommonAttributes.SYSMAN_USER_NAME) != null)
            ParamsManager.setParam("SYSMAN_PWD", comnAttr.getPassword(CommonAttributes.SYSMAN_USER_NAME));
          if (comnAttr.getPassword(CommonAttributes.DBSNMP_USER_NAME) != null)
            ParamsManager.setParam("DBSNMP_PWD", comnAttr.getPassword(CommonAttributes.DBSNMP_USER_NAME));
          if (comnAttr.isOPS())
          {
            CommonOPSAttributes opsAttr = comnAttr.getOPSAttributes();
            ParamsManager.setFlag("-cluster", true);
            // Node names and instance names are passed together for the cluster.
            ParamsManager.setNodeList(opsAttr.getNodeNames(), opsAttr.getInstanceNames());
            Trace.out("Setting REP_DB_CLUSTER=" + m_context.getClusterUtils().getClusterName());
            ParamsManager.setParam("CLUSTER_NAME", m_context.getClusterUtils().getClusterName());
          }
          // DB Control mode needs both central mode and the EM switch to be off; otherwise a
          // central agent home is used.
          if (!comnAttr.isEMCentralMode() && !comnAttr.isEMSwitchEnabled())
          {
            Trace.out("DB Control mode only");
            ParamsManager.setFlag("dbcontrol", true);
            Trace.out("Setting UPDATE_EMAIL=" + comnAttr.isEmailNotificationSelected());
            Trace.out("Setting AUTOMATIC_BACKUP=" + comnAttr.isAutomaticBackupSelected());
            // UPDATE_EMAIL follows the selection even when the address or server is missing and
            // the e-mail parameters below are left unset.
            ParamsManager.setFlag("UPDATE_EMAIL", comnAttr.isEmailNotificationSelected());
            ParamsManager.setFlag("-backup", comnAttr.isAutomaticBackupSelected());

            // e-mail notification
            if (comnAttr.isEmailNotificationSelected()
                && comnAttr.getEmailAddress() != null
                && comnAttr.getSMTPServer() != null)
            {
              Trace.out("Setting EMD_EMAIL=" + comnAttr.getEmailAddress());
              Trace.out("Setting EMD_EMAIL_GATEWAY=" + comnAttr.getSMTPServer());
              ParamsManager.setParam("EMAIL_ADDRESS", comnAttr.getEmailAddress());
              ParamsManager.setParam("MAIL_SERVER_NAME", comnAttr.getSMTPServer());
            }
            // automatic backup
            if (comnAttr.isAutomaticBackupSelected())
            {
              Trace.out("Setting HOST_USER=" + comnAttr.getBackupUserName());
              Trace.out("Setting BACKUP_HOUR=" + comnAttr.getBackupHour());
              Trace.out("Setting BACKUP_MINUTE=" + comnAttr.getBackupMinute());
              ParamsManager.setParam("HOST_USER", comnAttr.getBackupUserName());
              ParamsManager.setParam("HOST_USER_PWD", comnAttr.getBackupPassword());
              // Hour and minute are passed as plain decimal strings, so 2 and 5 become "2" and "5"
              // with no padding.
              ParamsManager.setParam("BACKUP_HOUR", String.valueOf(comnAttr.getBackupHour()));
              ParamsManager.setParam("BACKUP_MINUTE", String.valueOf(comnAttr.getBackupMinute()));
            }
          }
          else
          {
            Trace.out("Setting CENTRAL_AGT_HOME=" + comnAttr.getEMAgentHome());
            ParamsManager.setParam("CENTRAL_AGT_HOME", comnAttr.getEMAgentHome());
            ParamsManager.setFlag("centralAgent", true);
          }

          ParamsManager.setFlag("create", false);
          Trace.out("*** StorageType: " + m_context.getStorageType());
          // The ASM user is fixed to SYS with the SYSDBA role, and its password comes from the ASM
          // instance.
          if (m_context.getStorageType() == 1)
          {
            Trace.out("*****Setting up ASM for EMCP*******");
            ASMInstance asmInstance = ASMInstance.getInstance(m_context);
            Trace.out("Setting ASM_SID=" + asmInstance.getSID());
            Trace.out("Setting ASM_OH=" + asmInstance.getASMOracleHome());
            ParamsManager.setParam("ASM_USER_NAME", "SYS");
            ParamsManager.setParam("ASM_USER_PWD", asmInstance.getPassword());
            ParamsManager.setParam("ASM_USER_ROLE", "SYSDBA");
            ParamsManager.setParam("ASM_SID", asmInstance.getSID());
            ParamsManager.setParam("ASM_OH", asmInstance.getASMOracleHome());
            // An ASM port set in the attributes takes precedence; otherwise the port reported by
            // the ASM instance is used.
            if (comnAttr.getASMPort() != null)
            {
              Trace.out("Setting ASM_PORT=" + comnAttr.getASMPort());
              ParamsManager.setParam("ASM_PORT", comnAttr.getASMPort());
            }
            else
            {
              Trace.out("Setting ASM_PORT=" + asmInstance.getASMPort());
              ParamsManager.setParam("ASM_PORT", asmInstance.getASMPort());
            }
          }// end of ASM setting
        } // end of setting up a new EM config

        // This is called after every branch-specific parameter is set, so anything it adds comes
        // last.
        m_context.setAdditionaEMParameters();
      }
      else
      {
        // The add and delete paths read the OPS attributes without an isOPS check, and they switch
        // home to the cluster database home when it can be read.
        CommonOPSAttributes opsAttr = comnAttr.getOPSAttributes();
        ClusterDatabaseUtils cdbUtils = opsAttr.getClustdbUtils();
        try
        {
          // On ConfigurationException, home stays the Oracle home from the common attributes.
          home = cdbUtils.getOracleHome();
        }
        catch (ConfigurationException e)
        {
          // keep the default Oracle home
        }
        Trace.out("Setting EM_HOME=" + home);
        ParamsManager.setParam("EM_HOME", home);
        // Unlike the new-configuration branch, SYS_PWD is set here without a null or blank check.
        ParamsManager.setParam("SYS_PWD", comnAttr.getPassword(CommonAttributes.SYSDBA_USER_NAME));

        /* Call EMCP API for both Add and Delete instance*/
        if (m_context.getContextOperation() == 4)
        {
          Trace.out("Calling EMCP add instance for instance=" + opsAttr.getModifiedInstanceName()
              + ", node=" + opsAttr.getModifiedNodeName());
          ParamsManager.setAddDBInst(comnAttr.getDBUniqueName(),
              opsAttr.getModifiedInstanceName(),
              opsAttr.getModifiedNodeName());

        }
        else
        {
          Trace.out("Calling EMCP delete instance for instance=" + opsAttr.getModifiedInstanceName()
              + ", node=" + opsAttr.getModifiedNodeName());
          ParamsManager.setDeleteDBInst(comnAttr.getDBUniqueName(),
              opsAttr.getModifiedInstanceName(),
              opsAttr.getModifiedNodeName());
        }
      }

      // operation 3 only generates the EMCA script instead of performing the configuration
      if (m_context.getContextOperation() == 3)
      {
        // With operation 3 nothing is performed; only the script text is produced and kept in
        // m_script.
        m_script = emConfig.getEMCAScript();
        Trace.out("EMCA script = " + m_script);
      }
      else
        emConfig.perform();

      // remove DB control (operation 3 only adds its command to the EMCA script)
      if (comnAttr.isRemoveDBControl())
      {
        // Removal is a second, separate pass. Clearing the store drops every parameter of the main
        // pass, so LOG_FILE must be set again before a new EMConfig is created.
        Trace.out("remove DB Control");
        ParamsManager.clearParams();
        ParamsManager.setParam("LOG_FILE", (m_context.getLoggingFolder() + CommonAttributes.FILE_SEPARATOR + "emConfig.log"));
        EMConfig config = new EMConfig();
        // The deconfigure request is marked as DB Control (dbcontrol true, centralAgent false).
        ParamsManager.setDeconfigureDB(comnAttr.getDBUniqueName(), sid);
        ParamsManager.setFlag("dbcontrol", true);
        ParamsManager.setFlag("centralAgent", false);
        if (m_context.getContextOperation() == 3)
          m_script = m_script + '\n' + config.getEMCAScript();
        else
          config.perform();
      }

      // Messages are read from the main-pass emConfig, not from the removal pass, and only outside
      // central mode.
      if (!comnAttr.isEMCentralMode())
      {
        String completionMessgage = emConfig.getRepositoryURLMessage();
        String postConfigMessage = emConfig.getPostConfigMessage();
        Trace.out("postConfigMessage: " + postConfigMessage);
        // Angle brackets become spaces and the ends are trimmed, so "<abc>" becomes "abc". A blank
        // line then separates it from the post-configuration message.
        comnAttr.setEMCompletionMessage(completionMessgage.replace('<', ' ').replace('>', ' ').trim()
            + '\n'
            + '\n'
            + postConfigMessage);
      }
    } // try
    catch (EMConfigException emce)
    {
      // EMConfigException is caught before the generic handler so that warnings can be told apart
      // from failures.
      Trace.out(emce);
      ResourceBundle rbundle = UtilResource.getUtilResource().getMessageResource();
      if (emce.isWarning())
      {
        // A warning means configuration went through, so no failure text or emca suggestion is
        // added.
        m_configError = EM_CONFIG_WARNING
            + '\n'
            + emce.getWarningMessage();
      }
      else
      {
        // A single argument for the message pattern: <context oracle
        // home><separator>bin<separator>emca. It uses the context's Oracle home, not the home
        // chosen in the try block.
        Object[] values = new String[1];
        values[0] = m_context.getOracleHome()
            + CommonAttributes.FILE_SEPARATOR
            + "bin" + CommonAttributes.FILE_SEPARATOR + EMCA_SCRIPT;
        m_configError = rbundle.getString("EM_CONFIG_FAILURE")
            + '\n'
            + emce.getMessage()
            + '\n'
            + MessageFormat.format(rbundle.getString("EMCA_SCRIPT_SUGGESTION"), values);
      }
    }
    catch (Exception e)
    {
      Trace.out(e);
      ResourceBundle rbundle = UtilResource.getUtilResource().getMessageResource();
      Object[] values = new String[1];
      values[0] = m_context.getOracleHome()
          + CommonAttributes.FILE_SEPARATOR
          + "bin" + CommonAttributes.FILE_SEPARATOR + EMCA_SCRIPT;
      // Any other exception gets the same failure layout; a null exception message is concatenated
      // as the text "null".
      m_configError = rbundle.getString("EM_CONFIG_FAILURE")
          + '\n'
          + e.getMessage()
          + '\n'
          + MessageFormat.format(rbundle.getString("EMCA_SCRIPT_SUGGESTION"), values);
    }
  }

  /**
   * Configures ASM alone against a central agent home. Port lookup failures are only traced and
   * the default 1521 is kept, while failures from perform propagate to the caller.
   */
  public void doASMCentralOnly(String centralHome) throws EMConfigException
  {
    String port = "1521";
    CommonAttributes comnAttr = m_context.getCommonAttributes();
    CommonOPSAttributes opsAttr = comnAttr.getOPSAttributes();

    Trace.out("ASM central only EM config...");
    try
    {
      // Obtain port here
      if (!m_context.getCommonAttributes().isOPS())
      {
        // For a single instance the port comes from the full listener list, without the status
        // check run() does first.
        if (m_context.getListenersToUpdate().length > 0)
          port = m_context.getNetworkUtil().getPortNum(m_context.getListenersToUpdate());
      }
      else
      {
        String[] listenerProps = CommonUtils.getListenerProperties(comnAttr.getOracleHome(),
            opsAttr.getNodeNames(),
            opsAttr.getClustdbUtils());
        // Only the port is used from the cluster listener properties here.
        port = listenerProps[0];
      }// end if
    }
    catch (Exception e)
    {
      Trace.out(e);
    }
    // Clearing happens after the port lookup, so the lookup's result is all that carries over into
    // the new parameter set.
    ParamsManager.clearParams();
    ParamsManager.setParam("LOG_FILE", (m_context.getLoggingFolder() + CommonAttributes.FILE_SEPARATOR + "asmEmConfig.log"));
    ParamsManager.setFlag("-config", true);
    ParamsManager.setFlag("asm", true);
    ParamsManager.setFlag("centralAgent", true);
    Trace.out("Setting CENTRAL_AGENT_HOME=" + centralHome);
    ParamsManager.setParam("CENTRAL_AGT_HOME", centralHome);
    ParamsManager.setFlag("-cluster", m_context.getCommonAttributes().isOPS());
    ASMInstance asmInstance = ASMInstance.getInstance(m_context);
    Trace.out("Setting ASM_SID=" + asmInstance.getSID());
    Trace.out("Setting ASM_OH=" + asmInstance.getASMOracleHome());
    Trace.out("Setting ASM_PORT=" + port);
    ParamsManager.setParam("ASM_USER_NAME", "SYS");
    ParamsManager.setParam("ASM_USER_PWD", asmInstance.getPassword());
    ParamsManager.setParam("ASM_USER_ROLE", "SYSDBA");
    ParamsManager.setParam("ASM_SID", asmInstance.getSID());
    ParamsManager.setParam("ASM_OH", asmInstance.getASMOracleHome());
    // The target unique name is the fixed value "+ASM" and not the database's unique name.
    ParamsManager.setParam("DB_UNIQUE_NAME", "+ASM");
    ParamsManager.setParam("ASM_PORT", port);
    EMConfig emConfig = new EMConfig();
    emConfig.perform();
  }// end of doASMCentralOnly

  /**
   * Upgrades only the ASM EM configuration from the source Oracle home. Parameters are cleared
   * first and the port lookup follows, and a failed lookup keeps 1521.
   */
  public void doASMOnlyUpgrade() throws EMConfigException
  {
    ParamsManager.clearParams();
    ParamsManager.setParam("LOG_FILE", (m_context.getLoggingFolder() + CommonAttributes.FILE_SEPARATOR + "asmEmConfig.log"));

    String port = "1521";
    CommonAttributes comnAttr = m_context.getCommonAttributes();
    String home = comnAttr.getOracleHome();

    String[] listeners = m_context.getListenersToUpdate();
    NetworkUtils netUtil = m_context.getNetworkUtil();
    Trace.out("ASM only upgrade...");

    try
    {
      // Obtain port here
      if (!comnAttr.isOPS())
      {
        if (listeners.length > 0)
        {
          port = netUtil.getPortNum(listeners);
        }
      }
      else
      {
        CommonOPSAttributes opsAttr = comnAttr.getOPSAttributes();
        ClusterDatabaseUtils cdbUtils = opsAttr.getClustdbUtils();
        try
        {
          // In a cluster, home is replaced by the cluster database home when it can be read; it is
          // used only for the listener lookup.
          home = cdbUtils.getOracleHome();
        }
        catch (ConfigurationException e)
        {
          // keep the default Oracle home
        }
        Trace.out("home=" + home);
        String[] listenerProps = CommonUtils.getListenerProperties(home, opsAttr.getNodeNames(),
            opsAttr.getClustdbUtils());
        port = listenerProps[0];
      }// end if

      Trace.out("port=" + port);
    }
    catch (Exception e)
    {
      // Any lookup failure is traced and the upgrade goes on with the port value it had reached.
      Trace.out("Failed in getting the ASM port");
      Trace.out(e);
    }

    Trace.out("Setting SRC_OH=" + m_context.getCommonAttributes().getSourceOracleHome());
    ParamsManager.setFlag("-cluster", m_context.getCommonAttributes().isOPS());
    ParamsManager.setFlag("-upgrade", true);
    // SRC_OH is the home the existing ASM configuration is upgraded from.
    ParamsManager.setParam("SRC_OH", m_context.getCommonAttributes().getSourceOracleHome());
    ASMInstance asmInstance = ASMInstance.getInstance(m_context);
    Trace.out("Setting ASM_SID=" + asmInstance.getSID());
    Trace.out("Setting ASM_OH=" + asmInstance.getASMOracleHome());
    Trace.out("Setting ASM_PORT=" + port);
    ParamsManager.setFlag("asm", true);
    ParamsManager.setParam("ASM_SID", asmInstance.getSID());
    ParamsManager.setParam("ASM_OH", asmInstance.getASMOracleHome());
    ParamsManager.setParam("ASM_PORT", port);
    EMConfig emConfig = new EMConfig();
    emConfig.perform();
  }// end of doASMOnlyUpgrade

  /**
   * Migrate an existing standalone or clustered listener. This method migrates
   * all the targets associated with the listener.
   * 
   * @param lsnrPrefix - Prefix of the listener to be migrated
   * @param origHome - Old OH from which the listener is migrated
   * @param destHome - Destination OH
   * @param isCluster - Whether the listener is a cluster listener or not.
   * @param nodeList - Nodes of the cluster
   */
  public static void migrateListener(String lsnrPrefix, String origHome, String destHome, boolean isCluster,
      String[] nodeList) throws EMConfigException
  {
    new EMConfig();
    // Delegates to EMConfig.migrateListener with the host passed as null; EMConfigException
    // propagates to the caller.
    Trace.out("migrating listener EM config: lsnrPrefix=" + lsnrPrefix + ", origHome=" + origHome + ", destHome="
        + destHome + ", isCluster=" + isCluster);
    // host is passed as null
    EMConfig.migrateListener(lsnrPrefix, origHome, destHome, null, isCluster, nodeList);
    Trace.out("Done: em listener migration.");
  }// end of method migrateListener

  /**
   * Gets EM Configuration error message.
   * 
   * @return String
   */
  public String getEMConfigError()
  {
    // A null result means either no exception occurred or run() has not been called.
    return m_configError;
  }

  /**
   * Gets EMCA script.
   * 
   * @return String
   */
  public String getEMConfigScript()
  {
    // The result is null unless run() executed with operation 3.
    return m_script;
  }
}
