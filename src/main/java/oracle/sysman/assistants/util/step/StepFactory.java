package oracle.sysman.assistants.util.step;

/**
 * Creates the step of a StepID.
 */
public class StepFactory
{
    private static final String PACKAGE = "oracle.sysman.assistants.util.step.";

    /**
     * Creates the step of an ID.
     * @param id the step's ID
     * @return a new step
     * @throws StepCreationException if no step class serves the ID or it cannot be created
     */
    public static BasicStep getBasicStep(StepID id) throws StepCreationException
    {
        String className = getClassName(id);
        if (className == null)
        {
            throw new StepCreationException("No step for " + id);
        }
        try
        {
            // by name, so that the framework does not depend on every step class
            return (BasicStep)Class.forName(PACKAGE + className).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            Throwable cause = (e.getCause() != null) ? e.getCause() : e;
            throw new StepCreationException("Cannot create the step " + id + ": " + cause);
        }
    }

    private static String getClassName(StepID id)
    {
        switch (id)
        {
            case APEX:             return "dboption.HTMLDBOptionStep";
            case IMEDIA:           return "dboption.IMediaDBOptionStep";
            case ORD_INST:         return "dboption.ORDInstallStep";
            case JSERVER:          return "dboption.JServerDBOptionStep";
            case ISEARCH:          return "dboption.ISearchOption";
            case ISEARCH_CONFIG:   return "dboption.ISearchConfigStep";
            case NET_EXTENSIONS:   return "dboption.NETExtensionsOptionStep";
            case ODM:              return "dboption.ODMOptionStep";
            case ODM_METADATA:     return "dboption.ODMMetadataStep";
            case UPDATE_NET_FILES: return "network.NetworkUpdateStep";
            case DIR_SERVICE:      return "DirServiceStep";
            default:               return null;
        }
    }
}
