package oracle.sysman.assistants.util.step;

import java.io.File;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.MessageHandler;

/**
 * Base of the steps the assistants run. A step has an ID, a name and the ORA-
 * errors that are fatal or ignorable while it runs. The host runs it with
 * execute(StepContext).
 */
public abstract class BasicStep
{
    private StepID      m_id;
    private String      m_name;
    private String[]    m_fatalErrors;
    private String[]    m_ignorableErrors;

    private StepContext m_context;

    /**
     * A step named after its ID, without ORA- errors of its own.
     * @param id the step's ID
     */
    protected BasicStep(StepID id)
    {
        this(id, id.toString(), null, null);
    }

    /**
     * @param id the step's ID
     * @param name the step's name
     * @param fatalErrors ORA- codes that fail the step, or null
     * @param ignorableErrors ORA- codes that are ignored, or null
     */
    protected BasicStep(StepID id, String name, String[] fatalErrors, String[] ignorableErrors)
    {
        m_id = id;
        m_name = name;
        m_fatalErrors = (fatalErrors != null) ? fatalErrors : new String[0];
        m_ignorableErrors = (ignorableErrors != null) ? ignorableErrors : new String[0];
    }

    /**
     * Runs the step: hands its fatal and ignorable errors to the context's error
     * handler, with this step as the error listener, then does the step's work.
     * @param context the state of the run
     */
    public void execute(StepContext context)
        throws StepExecutionException, InterruptedException
    {
        Trace.out("Executing step " + m_id);
        useErrorHandler(context);
        executeImpl(context);
    }

    /**
     * The step's work.
     */
    protected abstract void executeImpl(StepContext context)
        throws StepExecutionException, InterruptedException;

    /**
     * Undoes the step's work.
     */
    public abstract void undo() throws StepExecutionException;

    /**
     * Cleans up after the run was cancelled; nothing by default.
     */
    public void cancel(StepContext context) throws StepExecutionException
    {
    }

    /**
     * @return the bare name of the step's log file
     */
    public abstract String getStepLogFileName();

    /**
     * @return the path of the step's log file, in the logging folder of the run
     */
    public String getStepLogFile()
    {
        return m_context.getLoggingFolder() + File.separator + getStepLogFileName();
    }

    /**
     * @return the step's ID
     */
    public StepID getID()
    {
        return m_id;
    }

    /**
     * @return the step's name
     */
    public String getName()
    {
        return m_name;
    }

    /**
     * Marks progress of the step; not used here: no progress is shown.
     * @param pct the percentage of the step just done
     */
    protected void progressByPercentage(int pct)
    {
    }

    /**
     * Runs a sub-step, then hands this step's errors to the error handler again.
     * @param step the sub-step
     * @param context the state of the run
     * @param progressUnits the units of this step's progress the sub-step fills; not used here
     */
    protected void callStep(BasicStep step, StepContext context, int progressUnits)
        throws StepExecutionException, InterruptedException
    {
        try
        {
            step.execute(context);
        }
        finally
        {
            useErrorHandler(context);
        }
    }

    /**
     * Decides on an ORA- error that is neither fatal nor ignorable for this step:
     * the user may ignore it or abort the step.
     * @param error the error line
     * @return true to go on, false if the error is fatal
     */
    boolean continueOnError(String error)
    {
        Trace.out(m_id + ": " + error);
        return m_context != null
            && m_context.getMessageHandler().showMessage(error, MessageHandler.ERROR_MESSAGE,
                   MessageHandler.IGNORE_ABORT, MessageHandler.ABORT) == MessageHandler.IGNORE;
    }

    private void useErrorHandler(StepContext context)
    {
        m_context = context;
        StepErrorHandler handler = context.getStepErrorHandler();
        handler.setErrors(m_fatalErrors, m_ignorableErrors);
        handler.setErrorListener(this);
    }
}
