package oracle.sysman.assistants.util.attributes;

import java.util.HashMap;
import java.util.Map;

import oracle.sysman.assistants.util.step.StepID;

/**
 * The storage choices of the database: the tablespace chosen for each option.
 */
public class StorageAttributes
{
    private Map<StepID, String> m_optionTablespaces = new HashMap<StepID, String>();

    /**
     * @param option an option step
     * @return the tablespace chosen for the option, or null
     */
    public String getOptionTablespaceName(StepID option)
    {
        return m_optionTablespaces.get(option);
    }

    /**
     * @param option an option step
     * @param tablespace the tablespace chosen for it
     */
    public void setOptionTablespaceName(StepID option, String tablespace)
    {
        m_optionTablespaces.put(option, tablespace);
    }
}
