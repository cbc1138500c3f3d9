/*
 * Installs the interMedia component. executeImpl first runs the ORD_INST step from StepFactory
 * through callStep. It then connects as SYSDBA and runs ord/im/admin/iminst.sql from the Oracle
 * home, with output spooled to interMedia.log. feasible() checks only that this same script
 * exists. Detection reads dba_registry for a VALID ORDIM row, and the tablespace query is keyed on
 * the ORDSYS schema.
 */
package oracle.sysman.assistants.util.step.dboption;

import java.io.File;
import java.io.IOException;

import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.BasicStep;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepCreationException;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepFactory;
import oracle.sysman.assistants.util.step.StepID;
import oracle.sysman.assistants.util.step.StepSQLInterface;

public final class IMediaDBOptionStep extends DBOptionStep{

	private static final int    PROGRESS_UNIT  = 300;
	private static final String[] FATAL_ERRORS    = {};
	private static final String[] IGNORABLE_ERRORS= {};
	private static final String LOG_FILE_NAME	  = "interMedia.log";

	public IMediaDBOptionStep(){
		super(StepID.IMEDIA,StepID.getString("IMEDIA_NAME"),
			StepID.getString("IMEDIA_OPR_NAME"), PROGRESS_UNIT,
			FATAL_ERRORS, IGNORABLE_ERRORS);
	}

	protected void executeImpl(StepContext context)
		throws StepExecutionException, InterruptedException{

		try{
			// run the prerequisite ORD install step first
			BasicStep preStep = StepFactory.getBasicStep(StepID.ORD_INST);
			// The prerequisite runs before this step sets its own log file and error handler on
			// the engine, so those settings apply only to iminst.sql.
			callStep(preStep, context, 10);

			CommonAttributes comnAtr  = context.getCommonAttributes();
			String home = comnAtr.getOracleHome();

			StepSQLInterface engine  = context.getStepSQLInterface();
			engine.setSqlStepLogging(getStepLogFileName());
            StepErrorHandler errHandler = context.getStepErrorHandler();
            errHandler.setErrorListener(this);
            engine.setSQLErrorHandler(errHandler);

			// The SYSDBA password comes from the common attributes. The error handler attached
			// just above has this step as its listener, so SQL errors from the script are routed
			// back here.
			engine.connect(CommonAttributes.SYSDBA_USER_NAME, comnAtr.getPassword(CommonAttributes.SYSDBA_USER_NAME), "SYSDBA");
			engine.setEchoOn();

			// spool all actions of this step to the step log file
			engine.setSpool(getStepLogFile());
			engine.executeScript(home + CommonAttributes.FILE_SEPARATOR +"ord"+
							   CommonAttributes.FILE_SEPARATOR + "im"+
							   CommonAttributes.FILE_SEPARATOR+"admin"+
							   CommonAttributes.FILE_SEPARATOR+"iminst.sql");
			engine.spoolOff();
		}catch (SQLFatalErrorException sfee){
			// Every failure is printed to standard output and rethrown as StepExecutionException
			// with just its message. This covers a SQL fatal error, an I/O error and failure to
			// create the prerequisite step.
			System.out.println("ERROR :"+sfee);
            throw new StepExecutionException(sfee.getMessage());
        }catch(IOException ie){
        	System.out.println("ERROR :"+ie);
			throw new StepExecutionException(ie.getMessage());
		}
		catch (StepCreationException sce)
		{
			System.out.println("ERROR :"+sce);
            throw new StepExecutionException(sce.getMessage());
		}
	}

    public void undo() throws StepExecutionException{
	//populated when needed
    }

	public boolean feasible(String oracleHome){
		// If supported for the DB version
        String sqlScript = oracleHome + CommonAttributes.FILE_SEPARATOR + "ord"+
			   CommonAttributes.FILE_SEPARATOR + "im"+
			   CommonAttributes.FILE_SEPARATOR + "admin" +
			   CommonAttributes.FILE_SEPARATOR + "iminst.sql";
        File installFile = new File(sqlScript);
        // Feasibility depends only on the script file being present. For example, it returns false
        // when ord/im/admin/iminst.sql is absent from the home.
        return installFile.exists();
    }

	public StepID[] getDependents(){
		// JSERVER and XDB_PROTOCOLS are returned as the two dependent step IDs.
		StepID[] ids = new StepID[2];
		ids[0] = StepID.JSERVER;
		ids[1] = StepID.XDB_PROTOCOLS;
		return ids;
	}

   	public String getStepLogFileName(){
		return LOG_FILE_NAME;
	}

	/**@override*/
	public String getTablespaceNameSQLQuery(){
		return constructTablespaceNameSQLQuery("ORDSYS");
	}

	public String generateDetectOption(){
		// Counts VALID ORDIM rows in dba_registry and returns a single count column.
		return "Select count(*) from dba_registry where comp_id = 'ORDIM' and status='VALID'";
	}

}
