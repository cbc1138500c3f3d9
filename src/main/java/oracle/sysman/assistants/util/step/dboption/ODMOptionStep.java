/*
 * Installs the ODM option by running dminst.sql as SYSDBA with a tablespace and a temporary
 * tablespace. The rdbms/admin copy is used when it exists, and the dm/admin copy otherwise.
 * feasible accepts either location, so the step is offered when at least one copy exists.
 * needsTablespace returns true, and getTablespaceNameSQLQuery builds its query for DMSYS through
 * the superclass helper. generateDetectOption checks dba_registry for a valid ODM entry, and
 * getDependents names JSERVER.
 */
package oracle.sysman.assistants.util.step.dboption;

import java.io.File;
import java.io.IOException;

import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepID;
import oracle.sysman.assistants.util.step.StepSQLInterface;

public final class ODMOptionStep
    extends DBOptionStep
{
    private static final int       PROGRESS_UNIT   = 100;

    private static final String[]  FATAL_ERRORS    = new String[] {};

    private static final String[]  IGNORABLE_ERRORS = new String[] { };

    private static final String    LOG_FILE_NAME   = "odm.log";

    public ODMOptionStep()
    {
        super(
            StepID.ODM,
            StepID.getString("ODM_NAME"),
            StepID.getString("ODM_OPR_NAME"),
            PROGRESS_UNIT,
            FATAL_ERRORS,
            IGNORABLE_ERRORS);
    }

    protected void executeImpl(
                               StepContext context)
                                                   throws StepExecutionException, InterruptedException
    {
        try
        {

            final CommonAttributes comnAtr = context.getCommonAttributes();
            String home = comnAtr.getOracleHome();
            final StepSQLInterface engine = context.getStepSQLInterface();
            String odmTablespaceName = context.getStorageAtributes().
                getOptionTablespaceName(StepID.ODM);
            // A null, empty or blank name becomes SYSAUX; for example "" trims to "" and takes the
            // fallback.
            if(odmTablespaceName == null || odmTablespaceName.trim().equals("")) {
                odmTablespaceName = "SYSAUX";
            }
            String tempTablespace = context.getATempTablespace();
            // Only null falls back to SYSTEM; a blank value is passed through unchanged.
            if(tempTablespace == null) {
                tempTablespace = "SYSTEM";
            }

            engine.setSqlStepLogging(getStepLogFileName());
            final StepErrorHandler errHandler = context.getStepErrorHandler();
            // The listener is set before the handler is attached and before connect, so every
            // error from here on is reported to this step.
            errHandler.setErrorListener(this);
            engine.setSQLErrorHandler(errHandler);

            engine.connect(
                CommonAttributes.SYSDBA_USER_NAME,
                comnAtr.getPassword(CommonAttributes.SYSDBA_USER_NAME),
                "SYSDBA");
            engine.setEchoOn();
            engine.setSpool(getStepLogFile());

           // This is the only progress update in the step, and it is made before the script runs.
           progressByPercentage(10);

           // prefer the script under rdbms/admin, fall back to dm/admin
           String script = home
                + CommonAttributes.FILE_SEPARATOR
                + "rdbms" + CommonAttributes.FILE_SEPARATOR + "admin"
                + CommonAttributes.FILE_SEPARATOR + "dminst.sql";
                   // Both branches pass the same two arguments in the same order: tablespace, then
                   // temporary tablespace. The dm/admin path is run without an existence check.
                   // For the same home, feasible returns false when neither copy exists.
                   if ((new File(script)).exists()) {
                       engine.executeScript(script + " " + odmTablespaceName+ " " + tempTablespace);
                   } else {
                       engine.executeScript(home
                           + CommonAttributes.FILE_SEPARATOR
                           + "dm"
                           + CommonAttributes.FILE_SEPARATOR + "admin" + CommonAttributes.FILE_SEPARATOR
                           + "dminst.sql " + odmTablespaceName+ " " + tempTablespace);
                   }

            // Reached only when the chosen script completes without an exception.
            engine.spoolOff();

        }
        catch (SQLFatalErrorException e)
        {
            // Prints to standard output and rethrows only the message; the IOException path does
            // the same.
            System.out.println("ERROR :" + e);
            throw new StepExecutionException(e.getMessage());
        }
        catch (IOException e)
        {
            System.out.println("ERROR :" + e);

            throw new StepExecutionException(e.getMessage());
        }
    }

    public void undo()
                      throws StepExecutionException
    {
    }

    public boolean feasible(
                            String oracleHome)
    {
        String rdbmsScript = oracleHome
            + CommonAttributes.FILE_SEPARATOR
            + "rdbms"
            + CommonAttributes.FILE_SEPARATOR + "admin" + CommonAttributes.FILE_SEPARATOR
            + "dminst.sql";
        String dmScript = oracleHome
            + CommonAttributes.FILE_SEPARATOR
            + "dm"
            + CommonAttributes.FILE_SEPARATOR + "admin" + CommonAttributes.FILE_SEPARATOR
            + "dminst.sql";

        File rdbmsInstallFile = new File(rdbmsScript);
        File dmInstallFile = new File(dmScript);
        // For example, a home with only dm/admin/dminst.sql passes here, and executeImpl then
        // takes its else branch.
        if (rdbmsInstallFile.exists() || dmInstallFile.exists())
            return true;
        else
            return false;
    }

    public String getStepLogFileName()
    {
        return LOG_FILE_NAME;
    }

    public String generateDetectOption()
    {
        // Unlike the DMSYS user check in ODMMetadataStep, this reads the component registry and
        // counts only an ODM entry with status VALID.
        return "Select count(*) from dba_registry where comp_id = 'ODM' and status='VALID'";
    }

    public boolean needsTablespace() {
        return true;
    }

    public String getTablespaceNameSQLQuery() {
        // Passes DMSYS to the superclass helper, which builds the query text.
        return constructTablespaceNameSQLQuery("DMSYS");
    }

    public StepID[] getDependents()
    {
    // JServerDBOptionStep in turn lists ODM in its getDependees.
    return new StepID[] { StepID.JSERVER };
    }
}
