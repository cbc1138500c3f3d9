package oracle.sysman.assistants.util.attributes;

/**
 * Thrown when a path holds a badly written variable.
 */
public class VariableFormatException extends Exception
{
    /**
     * @param msg the message for the user
     */
    public VariableFormatException(String msg)
    {
        super(msg);
    }
}
