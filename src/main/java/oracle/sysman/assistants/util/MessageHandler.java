package oracle.sysman.assistants.util;

/**
 * Shows messages to the user and returns the button chosen.
 */
public interface MessageHandler
{
    /** Message types. */
    int INFORMATION_MESSAGE = 0;
    int WARNING_MESSAGE = 1;
    int QUESTION_MESSAGE = 2;
    int ERROR_MESSAGE = 3;

    /** Button sets. */
    int OK_BUTTONS = 0;
    int OK_CANCEL = 1;
    int IGNORE_ABORT = 2;
    int YES_NO = 3;
    int IGNORE_RETRY_ABORT = 12;

    /** Buttons, returned as the user's choice. */
    int OK = 0;
    int CANCEL = 1;
    int IGNORE = 2;
    int ABORT = 3;
    int YES = 4;
    int NO = 5;
    int RETRY = 6;

    /**
     * Shows an information message with an OK button.
     * @return the button chosen
     */
    default int showMessage(String msg)
    {
        return showMessage(msg, INFORMATION_MESSAGE);
    }

    /**
     * Shows a message of a type with an OK button.
     * @return the button chosen
     */
    default int showMessage(String msg, int msgType)
    {
        return showMessage(msg, msgType, OK_BUTTONS, OK);
    }

    /**
     * Shows a message and waits for the user's choice.
     * @param msg the message
     * @param msgType the message type
     * @param buttonSet the button set
     * @param defaultButton the button chosen by default
     * @return the button chosen
     */
    int showMessage(String msg, int msgType, int buttonSet, int defaultButton);
}
