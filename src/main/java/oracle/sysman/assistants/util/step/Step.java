package oracle.sysman.assistants.util.step;

/**
 * A step whose operation name is its name and which has no ORA- errors of its own.
 */
public abstract class Step extends BasicStep
{
    /**
     * @param id the step's ID
     * @param name the text shown while the step runs
     * @param progressUnits the step's weight in the progress of the run
     */
    protected Step(StepID id, String name, int progressUnits)
    {
        super(id, name, name, progressUnits, null, null);
    }
}
