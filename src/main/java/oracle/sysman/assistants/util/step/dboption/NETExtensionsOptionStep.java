/*
 * Installs the option backed by rdbms/admin/dbmsclr.plb in the Oracle home. It follows the same
 * sequence as the sibling steps: set up the error handler, connect as SYSDBA, spool, run the
 * script, spool off. No tablespace arguments are passed. feasible and executeImpl use the same
 * script path. generateDetectOption counts valid DBMS_CLR objects, and needsTablespace returns
 * false.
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

public final class NETExtensionsOptionStep
    extends DBOptionStep
{
    private static final int       PROGRESS_UNIT   = 100;

    /**
     * Both this list and the ignorable list are empty, so no error code is singled out for this
     * step.
     */
    private static final String[]  FATAL_ERRORS    = new String[] {};

    private static final String[]  IGNORABLE_ERRORS = new String[] {};

    private static final String    LOG_FILE_NAME   = "netExtensions.log";

    public NETExtensionsOptionStep()
    {
        super(
            StepID.NET_EXTENSIONS,
            StepID.getString("NET_EXTENSIONS_NAME"),
            StepID.getString("NET_EXTENSIONS_OPR_NAME"),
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
            engine.setSqlStepLogging(getStepLogFileName());
            final StepErrorHandler errHandler = context.getStepErrorHandler();
            // The listener is set before the handler reaches the engine, so errors from connect
            // onward are reported to this step.
            errHandler.setErrorListener(this);
            engine.setSQLErrorHandler(errHandler);
            engine.connect(
                CommonAttributes.SYSDBA_USER_NAME,
                comnAtr.getPassword(CommonAttributes.SYSDBA_USER_NAME),
                "SYSDBA");
            engine.setEchoOn();
            engine.setSpool(getStepLogFile());

            // The script is run with no arguments, so no tablespace or temporary tablespace is
            // resolved in this step.
            engine.executeScript(home
                + CommonAttributes.FILE_SEPARATOR
                + "rdbms"
                + CommonAttributes.FILE_SEPARATOR + "admin" + CommonAttributes.FILE_SEPARATOR
                + "dbmsclr.plb");

            // Reached only when the script completes without an exception.
            engine.spoolOff();

        }
        catch (SQLFatalErrorException e)
        {
            // Unlike the sibling steps, both catch blocks rethrow without printing; only the
            // message is kept.
            throw new StepExecutionException(e.getMessage());
        }
        catch (IOException e)
        {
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
        String sqlScript = oracleHome
            + CommonAttributes.FILE_SEPARATOR
            + "rdbms"
            + CommonAttributes.FILE_SEPARATOR + "admin" + CommonAttributes.FILE_SEPARATOR
            + "dbmsclr.plb";

        File installFile = new File(sqlScript);

        // The if/else is equivalent to returning installFile.exists().
        if (installFile.exists())
        {
            return true;
        }
        else
        {
            return false;
        }

    }

    public String getStepLogFileName()
    {
        return LOG_FILE_NAME;
    }

    public String generateDetectOption()
    {
        // Only rows with status VALID are counted, so a DBMS_CLR object in any other status yields
        // 0. all_objects lists only objects the querying user can access.
        return "Select count(*) from all_objects where object_name = 'DBMS_CLR' and status='VALID'";
    }

    /**
     * NET Extensions installation does not require a tablespace.
     */
    public boolean needsTablespace()
    {
        return false;
    }

}
