/*
 * Runs dm/admin/dminst1.sql from the Oracle home as SYSDBA. Its arguments are a tablespace, a
 * temporary tablespace and the canonical path of the dm/admin directory. Unlike the other option
 * steps here, it extends BasicStep directly with only a step ID. It exposes getDetectSql, which
 * counts DMSYS users, instead of generateDetectOption. Inside executeImpl the order is: resolve
 * names and the directory, attach the error handler, connect, spool, run, spool off.
 */
package oracle.sysman.assistants.util.step.dboption;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.BasicStep;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepID;
import oracle.sysman.assistants.util.step.StepSQLInterface;

public final class ODMMetadataStep
    extends BasicStep
{
    private static final int PROGRESS_UNIT = 100;

    private Vector          m_fatalErrors  = new Vector(0);

    private Vector          m_ignorableErrors = new Vector(0);

    private static final String LOG_FILE_NAME  = "odmmetadata.log";

    private boolean         m_bDone        = false;

    public ODMMetadataStep()
    {
        super(StepID.ODM_METADATA);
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
            // Looked up under the ODM step ID, the same key ODMOptionStep uses. A null, empty or
            // blank name falls back to SYSAUX.
            String odmTablespaceName = context.getStorageAtributes().
                getOptionTablespaceName(StepID.ODM);
            if(odmTablespaceName == null || odmTablespaceName.trim().equals("")) {
                odmTablespaceName = "SYSAUX";
            }
            // Only null falls back to SYSTEM; a blank value is passed through.
            String tempTablespace = context.getATempTablespace();
            if(tempTablespace == null) {
                tempTablespace = "SYSTEM";
            }
            // The trailing separator does no harm. getCanonicalPath returns an absolute path with
            // . and .. resolved, and its IOException lands in the second catch before anything
            // connects.
            File dataLoc = new File( home + CommonAttributes.FILE_SEPARATOR + "dm" + CommonAttributes.FILE_SEPARATOR +
                                 "admin" + CommonAttributes.FILE_SEPARATOR);
            String dataDir = dataLoc.getCanonicalPath();
            Trace.out("dataDir: "+ dataDir);
            engine.setSqlStepLogging(getStepLogFileName());
            final StepErrorHandler errHandler = context.getStepErrorHandler();
            // The listener is set before the handler is attached to the engine, so errors from
            // connect onward reach this step.
            errHandler.setErrorListener(this);
            engine.setSQLErrorHandler(errHandler);
            engine.connect(
                CommonAttributes.SYSDBA_USER_NAME,
                comnAtr.getPassword(CommonAttributes.SYSDBA_USER_NAME),
                "SYSDBA");

            engine.setEchoOn();
            engine.setSpool(getStepLogFile());
            progressByPercentage(10);
            // The arguments are space-separated positions: tablespace, temporary tablespace, then
            // data directory. A canonical path containing a space would be split into two
            // arguments.
            engine.executeScript(home
                + CommonAttributes.FILE_SEPARATOR
                + "dm"
                + CommonAttributes.FILE_SEPARATOR + "admin" + CommonAttributes.FILE_SEPARATOR
                + "dminst1.sql " + odmTablespaceName + " " + tempTablespace + " " + 
                dataDir 
                        );
            // Reached only on success; neither catch block switches the spool off.
            engine.spoolOff();

        }
        catch (SQLFatalErrorException e)
        {
            System.out.println("ERROR :" + e);
            throw new StepExecutionException(e.getMessage());
        }
        catch (IOException e)
        {
            System.out.println("ERROR :" + e);

            throw new StepExecutionException(e.getMessage());
        }
    }
    
    public void cancel(
                       StepContext context)
                                            throws StepExecutionException
    {
        m_bDone = false;
    }

    public void undo()
                      throws StepExecutionException
    {
    }

    public String getStepLogFileName()
    {
        return LOG_FILE_NAME;
    }

    public String getDetectSql()
    {
        // Counts dba_users rows named DMSYS.
        return "select count(*) from dba_users where username='DMSYS'";
    }
}
