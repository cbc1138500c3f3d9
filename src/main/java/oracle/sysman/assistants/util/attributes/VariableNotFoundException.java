package oracle.sysman.assistants.util.attributes;

/**
 * Thrown when a variable of a path has no value.
 */
public class VariableNotFoundException extends Exception
{
    /**
     * @param msg the message for the user
     */
    public VariableNotFoundException(String msg)
    {
        super(msg);
    }
}
