package oracle.sysman.assistants.util.step;

/**
 * Thrown when a step fails; the message says why.
 */
public class StepExecutionException extends Exception
{
    /**
     * @param msg the reason of the failure
     */
    public StepExecutionException(String msg)
    {
        super(msg);
    }
}
