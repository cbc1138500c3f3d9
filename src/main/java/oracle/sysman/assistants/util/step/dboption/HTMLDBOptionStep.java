/*
 * Installs the APEX component as one database option step. feasible() checks for apex/catapx.sql
 * under the given home. executeImpl connects as SYSDBA and runs that same script with the
 * FLOWS_030000 password, the option tablespace passed twice, a temp tablespace and an image
 * prefix. Before the script runs, the shared SQL engine is given this step's log file name and the
 * context's error handler, with this step registered as its listener. The other members supply the
 * registry detection query, the tablespace query, a configuration panel, the dependent step and
 * the created schema name.
 */
package oracle.sysman.assistants.util.step.dboption;

import java.io.File;
import java.io.IOException;

import oracle.ewt.lwAWT.LWComponent;
import oracle.sysman.assistants.util.HTMLDBConfigPanel;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepID;
import oracle.sysman.assistants.util.step.StepSQLInterface;

public final class HTMLDBOptionStep extends DBOptionStep{

	private static final int    PROGRESS_UNIT  = 200;
	private static final String[] FATAL_ERRORS    = {};
	private static final String[] IGNORABLE_ERRORS= {};
	private static final String LOG_FILE_NAME	  = "apex.log";

    public HTMLDBOptionStep(){
        super(StepID.APEX,StepID.getString("APEX_NAME"),
        	StepID.getString("APEX_OPR_NAME"), PROGRESS_UNIT,
        	FATAL_ERRORS, IGNORABLE_ERRORS);
    }

    protected void executeImpl(StepContext context)
		throws StepExecutionException, InterruptedException{

		try{
			// The option tablespace is looked up by this step's ID in the storage attributes. When
			// none is set the script uses SYSAUX, and the temp tablespace likewise falls back to
			// SYSTEM.
			String tablespaceName = context.getStorageAtributes().getOptionTablespaceName(this.getID());

			if (tablespaceName == null)
			{
				tablespaceName = "SYSAUX";
			}

			String tempTablespaceName = context.getATempTablespace();
			if (tempTablespaceName == null)
			{
				tempTablespaceName = "SYSTEM";
			}

			CommonAttributes comnAtr  = context.getCommonAttributes();
			String home = comnAtr.getOracleHome();

			StepSQLInterface engine  = context.getStepSQLInterface();
			engine.setSqlStepLogging(getStepLogFileName());
            StepErrorHandler errHandler = context.getStepErrorHandler();
            errHandler.setErrorListener(this);
            engine.setSQLErrorHandler(errHandler);

			// The connection must exist before echo and spool are turned on so that the script
			// output lands in the step log file. spoolOff is reached only when the script returns
			// normally.
			engine.connect(CommonAttributes.SYSDBA_USER_NAME, comnAtr.getPassword(CommonAttributes.SYSDBA_USER_NAME), "SYSDBA");
			engine.setEchoOn();
			engine.setSpool(getStepLogFile());

			// arguments: schema password, tablespaces, temp tablespace, image prefix
			engine.executeScript(home + CommonAttributes.FILE_SEPARATOR + "apex"+
							   CommonAttributes.FILE_SEPARATOR + "catapx.sql"
							   + " " + comnAtr.getPassword("FLOWS_030000")
							   + " " + tablespaceName
							   + " " + tablespaceName
							   + " " + tempTablespaceName
							   + " " + "/i/" + " NONE");
			// Reports 50 percent progress once the single install script returns.
			progressByPercentage(50);
			engine.spoolOff();
		}catch (SQLFatalErrorException sfee){
            // SQL fatal errors and I/O failures are both rethrown as StepExecutionException,
            // carrying only the original message.
            throw new StepExecutionException(sfee.getMessage());
        }catch(IOException ie){
			throw new StepExecutionException(ie.getMessage());
		}
    }

    public void undo() throws StepExecutionException{
	//populated when needed
    }

    /**
     * Feasibility rests only on the install script file existing under the given home. No database
     * version is queried.
     */
    public boolean feasible(String oracleHome){
		// If supported for the DB version
        String sqlScript = oracleHome + CommonAttributes.FILE_SEPARATOR + "apex"+
			   CommonAttributes.FILE_SEPARATOR+"catapx.sql";
        File installFile = new File(sqlScript);
        return installFile.exists();
    }
	/**@override*/
	public String getStepLogFileName(){
		return LOG_FILE_NAME;
	}

	public String generateDetectOption(){
		// Counts VALID APEX rows in dba_registry and returns a single count column.
		return "Select count(*) from dba_registry where comp_id = 'APEX' and status='VALID'";
	}

	/**@override*/
	public boolean needsTablespace(){
		return true;
	}

	/**@override*/
	public String getTablespaceNameSQLQuery (){
			// Keyed on FLOWS_030000, the same schema whose password is passed to the install
			// script and which getCreatedUsernames reports.
			return constructTablespaceNameSQLQuery("FLOWS_030000");
	}

	public LWComponent getCustomContent(StepContext context){
		return new HTMLDBConfigPanel(context);
	}

	/**
	 * @return Reference to objects identifying the dependent steps
	 */
	public StepID[] getDependents (){
		// XDB_PROTOCOLS is the one dependent step ID returned.
		StepID[] ids = new StepID[1];
		ids[0] = StepID.XDB_PROTOCOLS;
		return ids;
	}

	/**
	 * Returns the reqd usernames
	 * @return the array of user names
	 */
	public String[] getCreatedUsernames()
	{
		String[] reqdUsers = new String[1];
		reqdUsers[0] = "FLOWS_030000";
		return reqdUsers;
	}

}
