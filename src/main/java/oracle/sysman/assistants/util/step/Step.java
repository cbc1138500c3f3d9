package oracle.sysman.assistants.util.step;

/**
 * A step that has no ORA- errors of its own.
 */
public abstract class Step extends BasicStep
{
    /**
     * @param id the step's ID
     * @param name the step's name
     * @param progressUnits the step's weight in the progress of the run; not used here
     */
    protected Step(StepID id, String name, int progressUnits)
    {
        super(id, name, null, null);
    }
}
