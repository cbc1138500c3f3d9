/*
 * Runs the home's ord/admin/ordinst.sql with the arguments SYSAUX SYSAUX, connected as SYS with
 * SYSDBA on the context's SQL engine. The engine's logging and error handler are set before
 * connecting, echo and spooling to the step's log file wrap the script, and SQL or I/O failures
 * are rethrown as StepExecutionException carrying only their message.
 */
package oracle.sysman.assistants.util.step.dboption;

import java.io.IOException;

import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.BasicStep;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepID;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * The prerequisite of interMedia: runs the home's ord/admin/ordinst.sql, which
 * installs the ORDSYS and ORDPLUGINS schemas in SYSAUX.
 */
public final class ORDInstallStep extends BasicStep
{
    private static final String LOG_FILE_NAME = "ordinst.log";

    public ORDInstallStep()
    {
        super(StepID.ORD_INST);
    }

    protected void executeImpl(StepContext context)
        throws StepExecutionException, InterruptedException
    {
        CommonAttributes comnAtr = context.getCommonAttributes();
        try
        {
            StepSQLInterface engine = context.getStepSQLInterface();
            engine.setSqlStepLogging(getStepLogFileName());
            // The handler is set before connect, so errors of the logon itself are already judged
            // by the step's fatal and ignorable codes.
            engine.setSQLErrorHandler(context.getStepErrorHandler());
            engine.connect(CommonAttributes.SYSDBA_USER_NAME,
                comnAtr.getPassword(CommonAttributes.SYSDBA_USER_NAME), "SYSDBA");
            engine.setEchoOn();
            // Spooling starts after echo is on, so the log holds each script command beside its
            // output; when the script throws, spoolOff is not reached.
            engine.setSpool(getStepLogFile());
            engine.executeScript(comnAtr.getOracleHome() + CommonAttributes.FILE_SEPARATOR + "ord"
                + CommonAttributes.FILE_SEPARATOR + "admin" + CommonAttributes.FILE_SEPARATOR
                + "ordinst.sql SYSAUX SYSAUX");
            engine.spoolOff();
        }
        catch (SQLFatalErrorException e)
        {
            throw new StepExecutionException(e.getMessage());
        }
        catch (IOException e)
        {
            throw new StepExecutionException(e.getMessage());
        }
    }

    public void undo()
    {
    }

    public String getStepLogFileName()
    {
        return LOG_FILE_NAME;
    }
}
