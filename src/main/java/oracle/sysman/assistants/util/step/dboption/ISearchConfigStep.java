/*
 * Configures Ultra Search, choosing its path from the context operation code and from whether the
 * cluster storage is shared. executeImpl first decides whether to proceed at all. It then resolves
 * a URL alias and connect string, through NetworkUtilsOPS on a cluster or the context's network
 * utility otherwise. Next it temporarily unlocks or unexpires WKSYS, runs wk0config.sql or
 * wk0reconfig.sql, and restores the account state. Finally it either deletes the TNS entry
 * (operation 3) or writes connection.url into ultrasearch.properties. The ISEARCH option step
 * supplies the detection query, and all SQL goes through the one engine taken from the context.
 */
package oracle.sysman.assistants.util.step.dboption;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.ops.mgmt.nodeapps.VirtualIPException;
import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.NetAPIException;
import oracle.sysman.assistants.util.NetworkUtilsOPS;
import oracle.sysman.assistants.util.OsUtilsBase;
import oracle.sysman.assistants.util.OsUtilsBaseOPS;
import oracle.sysman.assistants.util.UtilResource;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.sqlEngine.SQLEngine;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.BasicStep;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepFactory;
import oracle.sysman.assistants.util.step.StepID;
import oracle.sysman.assistants.util.step.StepSQLInterface;

public final class ISearchConfigStep extends BasicStep{
	private static final int    PROGRESS_UNIT  = 100;
	private Vector              m_fatalErrors  = new Vector(0);
	private Vector              m_ignorableErrors = new Vector(0);
	private static final String LOG_FILE_NAME  = "ultraSearchCfg.log";

	public ISearchConfigStep(){
		super(StepID.ISEARCH_CONFIG);
	}

	protected void executeImpl(StepContext context)
		throws StepExecutionException, InterruptedException{
		CommonAttributes comnAttr = context.getCommonAttributes();

		boolean bShared = context.validateShared();
		Trace.out("ISearchConfigStep: bShared=" + bShared);
		Trace.out("ISearchConfigStep: ContextOperation=" + context.getContextOperation());
		// A non-shared setup under operation 4 returns before connecting, so nothing is logged or
		// executed.
		if (!bShared && context.getContextOperation() == 4)
			return;
		try{
			StepSQLInterface engine  = context.getStepSQLInterface();
			engine.setSqlStepLogging(getStepLogFileName());
            StepErrorHandler errHandler = context.getStepErrorHandler();
            errHandler.setErrorListener(this);
            engine.setSQLErrorHandler(errHandler);

			engine.connect(CommonAttributes.SYSDBA_USER_NAME, comnAttr.getPassword(CommonAttributes.SYSDBA_USER_NAME), "SYSDBA");
			// For operations other than 3, the connected SID is traced by casting the engine to
			// SQLEngine.
			if (context.getContextOperation() != 3)
				Trace.out("Connected to the database instance: " + ((SQLEngine)engine).getSID());
			engine.setEchoOn();

			boolean bUltraSearch = false;
			// Operation 3 treats Ultra Search as present without checking the Oracle home or
			// querying the registry.
			if (context.getContextOperation() == 3)
            {
                bUltraSearch = true;
			}
			else
			{
				if( !feasible( comnAttr.getOracleHome() ) )
				{
					return;
				}

				//first check if Ultrasearch is installed in the database
				ISearchOption isearchOption = (ISearchOption) StepFactory.getBasicStep(StepID.ISEARCH);
				String detectQuery = isearchOption.generateDetectOption();

				Trace.out("ISearchConfigStep detectQuery:" + detectQuery);
				try{
					// A fatal error from the detection query is swallowed, which leaves
					// bUltraSearch false so the step ends quietly. A first column other than "0",
					// e.g. "1", marks the component as installed.
					String[] result = engine.executeQuery(detectQuery);
					progressByPercentage(10);

					if (result.length > 0) {
						if (!result[0].equals("0"))
						{
							bUltraSearch = true;
						}
					}
				}
				catch(SQLFatalErrorException ignorable){
				}
			}

			Trace.out("bUltraSearch:" + bUltraSearch);
			if (!bUltraSearch)
				return;

			// Spooling starts only after the early returns above, so those paths have no spool to
			// close. The return for another instance below must call spoolOff itself.
			engine.setSpool(getStepLogFile());
			progressByPercentage(10);

			String urlAlias = null;
			if (!bShared && context.getContextOperation() == 5)
			{
				// check if uSearch is config on the instance
				String modifiedInstance = comnAttr.getOPSAttributes().getModifiedInstanceName();

				// On a non-shared cluster under operation 5, the recorded crawler launch instance
				// is compared case-insensitively with the modified instance. An empty result lets
				// configuration continue.
				String[] uSearchInstance = engine.executeQuery( getConfiguredInstanceSql() );
				Trace.out("ISearchConfigStep: uSearchInstance = " + uSearchInstance);
				if (uSearchInstance.length > 0) {
					Trace.out("ISearchConfigStep: uSearch instance = " + uSearchInstance[0]);

					//the local instance is the instance which is selected to config the Ultrasearch
					if (!uSearchInstance[0].equalsIgnoreCase(modifiedInstance)) // ultraSearch configured on another instance
					{
						engine.spoolOff();
						return;
					}
				}
			}

			NetworkUtilsOPS netUtilsOPS = null;
			// netUtilsOPS is created only for clustered databases, and every later use sits under
			// the same isOPS check. A creation failure aborts the step.
			if (comnAttr.isOPS())
			{
				try
				{
					netUtilsOPS = new NetworkUtilsOPS(comnAttr.getOPSAttributes().getNodeNames(),
						comnAttr.getOracleHome(),
						bShared);
				}
				catch (NetAPIException ne)
				{
					Trace.out("ERROR :"+ne);
					throw new StepExecutionException(ne.getMessage());
				}
			}

			// Operation 3 writes listener or net service entries before the script runs and
			// removes the TNS entry for urlAlias after it. A NetAPIException here is only shown to
			// the user, and the step continues.
			if (context.getContextOperation() == 3)
			{
				//before deleting ultrasearch configuration, put the listeners in the listener.ora
				String[] oraListeners = context.getListenersToUpdate();

				try
				{
					if (comnAttr.isOPS())
					{
						netUtilsOPS.setClustDbUtils(comnAttr.getOPSAttributes().getClustdbUtils());
						// A non-shared cluster adds a SID entry for the first instance, using the
						// first node's VIP. A VIP lookup failure leaves the VIP null rather than
						// stopping. The last argument is true when MTS is not configured.
						if (!bShared)
						{
							String nodeVip = null;
							try {
								 nodeVip = comnAttr.getOPSAttributes().getClustdbUtils().getVipName(comnAttr.getOPSAttributes().getNodeNames()[0]);
							} catch (VirtualIPException vie)
							{
								Trace.out(vie);
							}
							Trace.out("local node VIP is = " + nodeVip);
							netUtilsOPS.addSIDEntry(
								oraListeners,
								comnAttr.getGDBName(),
								comnAttr.getOPSAttributes().getInstanceNames()[0],
								nodeVip,
								!context.getInitParamAttributes().isMTSConfigured());
						}
						else
						{
							// A shared cluster adds one net service entry per node, each built
							// from that node's own listeners and VIP.
							String[] nodes = comnAttr.getOPSAttributes().getNodeNames();

							for (int i=0; i<nodes.length; i++)
							{
								String nodeVip = null;
								try
								{
									nodeVip = comnAttr.getOPSAttributes().getClustdbUtils().getVipName(nodes[i]);
								} catch (VirtualIPException vie)
								{
									Trace.out(vie);
									nodeVip = null;
								}
								Trace.out("node[" + i + "]=" + nodes[i] + "  VIP = " + nodeVip);
								netUtilsOPS.addDBNetServiceEntry(comnAttr.getGDBName(),
									netUtilsOPS.getListeners(nodes[i]),
									nodeVip,
									!context.getInitParamAttributes().isMTSConfigured());
							}
						}
					}
					else if (oraListeners.length > 0)
					{

						// For a single instance, a TNS entry is added only when there are
						// listeners to update.
						context.getNetworkUtil().addTNSEntry(
							oraListeners,
							null,
							comnAttr.getDBName(),
							comnAttr.getDBServiceName(),
							null,
							!context.getInitParamAttributes().isMTSConfigured());

					}
				} catch (NetAPIException nex)
				{
					context.getMessageHandler().showMessage(nex.getMessage());
				}
			}

			// on a non-shared cluster setup the URL alias is an instance name,
			// otherwise it is the database name
			if (comnAttr.isOPS() && (!comnAttr.isOPS() || !bShared))
			{
				// Operations 0, 2 and 3 use the first configured instance name. Operation 5
				// prefers the engine's SID and falls back to the local instance name when the SID
				// is null or empty. Any other operation leaves urlAlias null.
				if (context.getContextOperation() == 0 ||
					context.getContextOperation() == 3 ||
					context.getContextOperation() == 2)

				{
					String[] instNames = comnAttr.getOPSAttributes().getInstanceNames();
					urlAlias = instNames[0];
				}
				else if (context.getContextOperation() == 5)
				{
					String localInstance = ((SQLEngine)engine).getSID();
					if (localInstance == null || localInstance.equals(""))
						localInstance = comnAttr.getOPSAttributes().getLocalInstanceName();
					Trace.out("ISearchConfigStep: local instance = " + localInstance);

					urlAlias = localInstance;
				}
			}
			else
			{
				urlAlias = comnAttr.getDBName();
			}


			//use the urlAlias to get the connection string
			Trace.out("Connect urlAlias=" + urlAlias);
			String connUrl = null;
			try
			{
				if (comnAttr.isOPS())
				   connUrl = netUtilsOPS.getNetServiceNameValue(urlAlias);
				else
				{
					// For a single instance, a missing net service value falls back to a default
					// connect string built from the service name.
					connUrl = context.getNetworkUtil().getNetServiceNameValue(urlAlias);
					if (connUrl == null)
						connUrl = context.getNetworkUtil().getDefaultConnectString(comnAttr.getDBServiceName());
				}
			} catch (NetAPIException ne)
			{
				Trace.out(ne);
			}
			finally
			{
				// When no connect string was found, the user is shown the ISEARCH_URL message with
				// the alias and the path of the script to run by hand. That script is
				// wk0reconfig.sql for operations 4 and 5 and wk0config.sql otherwise. Outside
				// non-shared clusters this also resets urlAlias to the database name, which the
				// later TNS deletion uses. The step still continues.
				if (connUrl == null)
				{
					String[] args = new String[2];
					if (!comnAttr.isOPS() || (comnAttr.isOPS() && bShared))
					{
						urlAlias = comnAttr.getDBName();
					}
					args[0] = urlAlias;

					args[1] = comnAttr.getOracleHome() + CommonAttributes.FILE_SEPARATOR+ "ultrasearch"
							   + CommonAttributes.FILE_SEPARATOR+ "admin" + CommonAttributes.FILE_SEPARATOR;
					if (context.getContextOperation() == 4 ||
						context.getContextOperation() == 5)
						args[1] += "wk0reconfig.sql";
					else
						args[1] += "wk0config.sql";

					ResourceBundle msgBundle = UtilResource.getUtilResource().getMessageResource();
					context.getMessageHandler().showMessage(MessageFormat.format(msgBundle.getString("ISEARCH_URL"), (Object[])args));
				}
			}

			Trace.out("Connect URL=" + connUrl);

			//temporarily unlock and unexpire the WKSYS account if needed
			String[] result;
			// The recorded status stays empty for operation 3 or when the query returns nothing.
			// Only LOCKED, EXPIRED and EXPIRED & LOCKED lead to changes, both here and in the
			// restore after the script.
			String origAccountStatus = "";

			if (context.getContextOperation() != 3)
			{
				result = engine.executeQuery("select ACCOUNT_STATUS from dba_users where username='WKSYS'");
				if(result.length > 0)
				{
					if (!result[0].equals("0"))
					{

						String accountStatus = result[0];
						origAccountStatus = accountStatus;
						Trace.out("Account Status:="+accountStatus);
						if("LOCKED".equalsIgnoreCase(accountStatus))
							engine.executeSql("alter user WKSYS account unlock;");
						else
						if("EXPIRED".equalsIgnoreCase(accountStatus))
						{
							// Unexpiring works by setting the password again from the common
							// attributes' WKSYS password, the same value the config script
							// receives.
							engine.executeSql("alter user WKSYS identified by "+ comnAttr.getPassword("WKSYS"));
							Trace.out("Password unexpired for User WKSYS");
						}
						else
						if("EXPIRED & LOCKED".equalsIgnoreCase(accountStatus))
						{
							engine.executeSql("alter user WKSYS account unlock identified by "+ comnAttr.getPassword("WKSYS"));
							Trace.out("Account Unlocked and Password identified for user:=WKSYS");
						}
					}
				}
			}
			else
			{
				// Operation 3 unlocks and resets WKSYS unconditionally without recording its
				// status, so nothing is relocked afterwards.
				engine.executeSql("alter user WKSYS account unlock identified by "+ comnAttr.getPassword("WKSYS"));
				Trace.out("SCRIPT::Account Unlocked and Password identified for user:=WKSYS");
			}

			String sqlScript = comnAttr.getOracleHome() + CommonAttributes.FILE_SEPARATOR+ "ultrasearch"
							   + CommonAttributes.FILE_SEPARATOR+ "admin" + CommonAttributes.FILE_SEPARATOR;

			// wk0config.sql runs whenever no connect string is known or the operation is neither 4
			// nor 5. A null URL becomes a quoted blank so the script still receives every
			// positional argument. bShared is passed as true or false.
			if (connUrl == null ||
				(context.getContextOperation() != 4 &&
				 context.getContextOperation() != 5))

   			{
				sqlScript += "wk0config.sql";
				if (connUrl == null)
					connUrl = "\" \"";

				engine.executeScript(sqlScript + " " + comnAttr.getPassword("WKSYS") + " " + connUrl +
					" " + bShared + " \" \"" );
			}
			else
			{
				// Reconfiguration for operations 4 and 5 passes only the alias and the connect
				// string.
				sqlScript += "wk0reconfig.sql";
				engine.executeScript(sqlScript + " " + urlAlias + " " + connUrl);
			}
		// WKSYS is returned to its recorded state only after the script, so the account stays
		// usable while the script runs.
		if ("EXPIRED & LOCKED".equalsIgnoreCase(origAccountStatus))
			{
				engine.executeSql("alter user WKSYS account lock password expire;");
				Trace.out("Account locked and password expired for User WKSYS");
			}
		else
		if ("LOCKED".equalsIgnoreCase(origAccountStatus))
		    {
		    	engine.executeSql("alter user WKSYS account lock;");
		    	Trace.out("Account locked for User WKSYS");
		    }
		else
		if ("EXPIRED".equalsIgnoreCase(origAccountStatus))
			{
				engine.executeSql("alter user WKSYS password expire;");
				Trace.out("password expired for User WKSYS");
			}

			if (context.getContextOperation() == 3)
			{
				try{
					if (comnAttr.isOPS()) {
						// Removes the entry under the alias chosen above, through the cluster
						// utility or the single-instance one. Failures are shown, not thrown.
						Trace.out("deleteTNSEntry: status = " + netUtilsOPS.deleteTNSEntry(urlAlias));
					} else {
						Trace.out("deleteTNSEntry: status = " + context.getNetworkUtil().deleteTNSEntry(urlAlias));
					}
				}
				catch (NetAPIException ne)
				{
					context.getMessageHandler().showMessage(ne.getMessage());
				}
			}
			else
			{
				//update the ultrasearch.properties
				String propFile = comnAttr.getOracleHome() + CommonAttributes.FILE_SEPARATOR + "ultrasearch"
					+ CommonAttributes.FILE_SEPARATOR + "webapp" + CommonAttributes.FILE_SEPARATOR
					+ "config" + CommonAttributes.FILE_SEPARATOR + "ultrasearch.properties";
				Trace.out("updating property file " + propFile);
				// The properties file is updated only if it exists, and its connection.url becomes
				// the thin JDBC prefix followed by connUrl. On a non-shared cluster the file is
				// then copied to the node list. I/O failures are shown to the user and do not stop
				// the step.
				if (new File(propFile).exists())
				{
					try{
						OsUtilsBase.updateProperty(propFile,"connection.url","jdbc:oracle:thin:@" + connUrl );
						//copy the file to other nodes
						if (comnAttr.isOPS() && !bShared)
							OsUtilsBaseOPS.getOsUtilsOPS().copyFileToNodes(comnAttr.getOPSAttributes().getNodeNames(), propFile);
					}  catch(IOException ioe)
					{
						Trace.out(ioe);
						context.getMessageHandler().showMessage(ioe.getMessage());
					}
				}
			}


			engine.spoolOff();
		}catch (SQLFatalErrorException sfee){
			// A fatal SQL or I/O error from any stage other than the detection query aborts the
			// step as StepExecutionException.
			Trace.out("ERROR :"+sfee);
			throw new StepExecutionException(sfee.getMessage());
		}catch(IOException ie){
         	Trace.out("ERROR :"+ie);
			throw new StepExecutionException(ie.getMessage());
		}
	}

	public void cancel(StepContext context)
		throws StepExecutionException{
	}

	public void undo() throws StepExecutionException{
	 //nothing goes here
	}

	/**@override*/
	public String getStepLogFileName(){
		return LOG_FILE_NAME;
	}

   public String getConfiguredInstanceSql()
	{
   		// Reads the CC_LAUNCH_INSTANCE value from the crawler defaults. Operation 5 uses it to see
   		// whether another instance holds the configuration.
   		return "select CCD_PVALUE from wksys.wk$crawler_config_default where ccd_pname = 'CC_LAUNCH_INSTANCE'";
   	}


	/**
	 * Gates the step on wk0config.sql existing in the Oracle home. Every operation except 3 checks
	 * it.
	 */
	private boolean feasible( String oracleHome )
	{
        String sqlScript = oracleHome + CommonAttributes.FILE_SEPARATOR + "ultrasearch"+
			   CommonAttributes.FILE_SEPARATOR + "admin" +
			   CommonAttributes.FILE_SEPARATOR + "wk0config.sql";
        File installFile = new File(sqlScript);
        return installFile.exists();
    }

}
