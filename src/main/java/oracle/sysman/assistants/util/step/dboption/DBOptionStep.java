package oracle.sysman.assistants.util.step.dboption;

import oracle.ewt.lwAWT.LWComponent;
import oracle.sysman.assistants.util.step.BasicStep;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepID;

/**
 * Base of the steps that install a database option by running its scripts.
 * The wizard asks each option whether its home can install it, how to detect it,
 * which tablespace, users, other options and init parameters it needs.
 */
public abstract class DBOptionStep extends BasicStep
{
    /**
     * @param id the option's ID
     * @param name the option's name
     * @param operationName the text shown while the option is installed; not used here
     * @param progressUnits the step's weight in the progress of the run; not used here
     * @param fatalErrors ORA- codes that fail the step
     * @param ignorableErrors ORA- codes that are ignored
     */
    protected DBOptionStep(StepID id, String name, String operationName, int progressUnits,
                           String[] fatalErrors, String[] ignorableErrors)
    {
        super(id, name, fatalErrors, ignorableErrors);
    }

    /**
     * @param oracleHome an Oracle home
     * @return true if the home holds the option's install script
     */
    public abstract boolean feasible(String oracleHome);

    /**
     * @return a query counting the option in the database; 0 means it is absent
     */
    public abstract String generateDetectOption();

    /**
     * @return true if the user chooses a tablespace for the option: by default
     * when the option's schema has one (getTablespaceNameSQLQuery)
     */
    public boolean needsTablespace()
    {
        return getTablespaceNameSQLQuery() != null;
    }

    /**
     * @return a query for the current tablespace of the option's schema, or null
     */
    public String getTablespaceNameSQLQuery()
    {
        return null;
    }

    /**
     * @param schema the option's schema
     * @return a query for the default tablespace of the schema
     */
    protected String constructTablespaceNameSQLQuery(String schema)
    {
        return "select default_tablespace from dba_users where username='" + schema + "'";
    }

    /**
     * @return the panel configuring the option, or null if it has none
     */
    public LWComponent getCustomContent(StepContext context)
    {
        return null;
    }

    /**
     * @return the options that must be installed before this one
     */
    public StepID[] getDependents()
    {
        return new StepID[0];
    }

    /**
     * @return the options that need this one
     */
    public StepID[] getDependees()
    {
        return new StepID[0];
    }

    /**
     * @return the users the option creates, whose passwords it needs
     */
    public String[] getCreatedUsernames()
    {
        return new String[0];
    }

    /**
     * Includes (bSet) or resets the init parameters the option needs; none by default.
     */
    public void createInitParams(boolean bSet, StepContext context)
    {
    }
}
