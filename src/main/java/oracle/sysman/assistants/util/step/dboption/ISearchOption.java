/*
 * Installs the option whose SQL entry point is ultrasearch/admin/wk0install.sql under the Oracle
 * home, as one step of the framework inherited from DBOptionStep. executeImpl first resolves a
 * tablespace and a temporary tablespace. It then attaches the context's error handler to this
 * step, connects as the SYSDBA user, spools to the step log and runs the script with positional
 * arguments. feasible checks that the same script exists. generateDetectOption counts WKSYS users,
 * and getDependents names the JSERVER and ORACLE_TEXT steps.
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

public final class ISearchOption
    extends DBOptionStep
{
    private static final int       PROGRESS_UNIT   = 200;

    private static final String[]  FATAL_ERRORS    = new String[] {};

    /**
     * Handed to the superclass constructor as the ignorable list, beside the empty fatal list.
     */
    private static final String[]  IGNORABLE_ERRORS = new String[] { "ORA-01952" };

    private static final String    LOG_FILE_NAME   = "ultraSearch.log";

    public ISearchOption()
    {
        super(
            StepID.ISEARCH,
            StepID.getString("ISEARCH_NAME"),
            StepID.getString("ISEARCH_OPR_NAME"),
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

            // The tablespace is looked up under the ORACLE_TEXT step ID, not ISEARCH. A null,
            // empty or blank name falls back to SYSAUX; for example "  " trims to "" and becomes
            // SYSAUX.
            String tablespaceName = context.getStorageAtributes().getOptionTablespaceName(
                StepID.ORACLE_TEXT);
            if (tablespaceName == null || tablespaceName.trim().equals(""))
            {
                tablespaceName = "SYSAUX";
            }

            final CommonAttributes comnAtr = context.getCommonAttributes();
            String home = comnAtr.getOracleHome();
            final StepSQLInterface engine = context.getStepSQLInterface();
            engine.setSqlStepLogging(getStepLogFileName());
            // The handler gets this step as its listener before it is attached to the engine, so
            // errors from connect onward are reported to this step.
            final StepErrorHandler errHandler = context.getStepErrorHandler();
            errHandler.setErrorListener(this);
            engine.setSQLErrorHandler(errHandler);

            engine.connect(
                CommonAttributes.SYSDBA_USER_NAME,
                comnAtr.getPassword(CommonAttributes.SYSDBA_USER_NAME),
                "SYSDBA");
            engine.setEchoOn();
            engine.setSpool(getStepLogFile());

            // Only null falls back to SYSTEM here; unlike the main tablespace, a blank value is
            // passed through unchanged.
            String tempTablespace = context.getATempTablespace();
            if (tempTablespace == null)
            {
                tempTablespace = "SYSTEM";
            }
            progressByPercentage(20);
            // String concatenation renders this flag as true or false in the last script argument.
            boolean bShared = context.validateShared();
            // The path and its arguments form one space-separated string, so their order is fixed.
            // The order is SYS, the SYS password, the WKSYS password, the tablespace, the
            // temporary tablespace, a quoted empty token, PORTAL and the shared flag. A name
            // containing a space would shift every later argument.
            engine.executeScript(home
                + CommonAttributes.FILE_SEPARATOR
                + "ultrasearch"
                + CommonAttributes.FILE_SEPARATOR
                + "admin"
                + CommonAttributes.FILE_SEPARATOR
                + "wk0install.sql "
                + "SYS"
                + " "
                + comnAtr.getPassword("SYS")
                + " "
                + comnAtr.getPassword("WKSYS")
                + " "
                + tablespaceName
                + " "
                + tempTablespace
                + " \"\"" + " " + "PORTAL" + " " + bShared);
            // Reached only when the script finishes without an exception; neither catch path
            // switches the spool off.
            engine.spoolOff();

        }
        catch (SQLFatalErrorException e)
        {
            // Both catch blocks print to standard output and rethrow only the message, so the
            // original exception is not attached as a cause.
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

    /**
     * Checks exactly the path executeImpl runs and no other file.
     */
    public boolean feasible(
                            String oracleHome)
    {
        String sqlScript = oracleHome
            + CommonAttributes.FILE_SEPARATOR
            + "ultrasearch"
            + CommonAttributes.FILE_SEPARATOR
            + "admin"
            + CommonAttributes.FILE_SEPARATOR
            + "wk0install.sql";
        File installFile = new File(sqlScript);

        return installFile.exists();
    }

    public String getStepLogFileName()
    {
        return LOG_FILE_NAME;
    }

    public String generateDetectOption()
    {
        // Counts dba_users rows named WKSYS, the same user getCreatedUsernames reports.
        return "select count(*) from dba_users where username='WKSYS'";
    }

    public StepID[] getDependents()
    {
        return new StepID[] { StepID.JSERVER,
                StepID.ORACLE_TEXT};
    }

    public String[] getCreatedUsernames()
    {
        return new String[] { "WKSYS" };
    }
}
