package oracle.sysman.assistants.util.step;

import java.io.File;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.MessageHandler;

/**
 * Base of the steps the assistants run. A step has an ID, a name, an operation
 * name (the progress text), a weight in progress units and the ORA- errors that
 * are fatal or ignorable while it runs. The host runs it with execute(StepContext).
 */
public abstract class BasicStep
{
    private static final int DEFAULT_PROGRESS_UNITS = 100;

    private StepID      m_id;
    private String      m_name;
    private String      m_operationName;
    private int         m_progressUnits;
    private String[]    m_fatalErrors;
    private String[]    m_ignorableErrors;

    private StepContext m_context;
    private double      m_progress;       // percent of this step done
    private BasicStep   m_parent;         // the step running this one through callStep
    private int         m_parentUnits;    // the units of the parent's share this step fills

    /**
     * A step named after its ID, without ORA- errors of its own.
     * @param id the step's ID
     */
    protected BasicStep(StepID id)
    {
        this(id, id.toString(), id.toString(), DEFAULT_PROGRESS_UNITS, null, null);
    }

    /**
     * @param id the step's ID
     * @param name the step's name
     * @param operationName the text shown while the step runs
     * @param progressUnits the step's weight in the progress of the run
     * @param fatalErrors ORA- codes that fail the step, or null
     * @param ignorableErrors ORA- codes that are ignored, or null
     */
    protected BasicStep(StepID id, String name, String operationName, int progressUnits,
                        String[] fatalErrors, String[] ignorableErrors)
    {
        m_id = id;
        m_name = name;
        m_operationName = operationName;
        m_progressUnits = progressUnits;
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
        m_progress = 0;
        useErrorHandler(context);
        executeImpl(context);
        progressTo(100);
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
     * @return the text shown while the step runs
     */
    public String getOperationName()
    {
        return m_operationName;
    }

    /**
     * @return the step's weight in the progress of the run
     */
    public int getProgressUnits()
    {
        return m_progressUnits;
    }

    /**
     * @return the percentage of the step done
     */
    public int getProgress()
    {
        return (int)m_progress;
    }

    /**
     * Advances the step's progress.
     * @param pct the percentage of the step just done
     */
    protected void progressByPercentage(int pct)
    {
        progressTo(m_progress + pct);
    }

    /**
     * Runs a sub-step, whose progress fills the given units of this step's share.
     * @param step the sub-step
     * @param context the state of the run
     * @param progressUnits the units of this step that the sub-step fills
     */
    protected void callStep(BasicStep step, StepContext context, int progressUnits)
        throws StepExecutionException, InterruptedException
    {
        step.m_parent = this;
        step.m_parentUnits = progressUnits;
        try
        {
            step.execute(context);
        }
        finally
        {
            step.m_parent = null;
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

    private void progressTo(double pct)
    {
        pct = Math.min(100, pct);
        double done = pct - m_progress;
        m_progress = pct;
        if (m_parent != null && m_parent.m_progressUnits > 0)
        {
            m_parent.progressTo(m_parent.m_progress + done * m_parentUnits / m_parent.m_progressUnits);
        }
    }
}
