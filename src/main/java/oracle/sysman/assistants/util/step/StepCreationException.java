package oracle.sysman.assistants.util.step;

/**
 * Thrown when StepFactory cannot create the step of an ID. It is a
 * StepExecutionException, so that a step calling a sub-step may just let it pass.
 */
public class StepCreationException extends StepExecutionException
{
    /**
     * @param msg the reason of the failure
     */
    public StepCreationException(String msg)
    {
        super(msg);
    }
}
