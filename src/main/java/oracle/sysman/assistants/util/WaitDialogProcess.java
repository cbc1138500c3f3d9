package oracle.sysman.assistants.util;

/**
 * Work that runs in the background while a "please wait" dialog shows.
 */
public interface WaitDialogProcess
{
    /**
     * Does the work.
     */
    void doProcessing();

    /**
     * @return true if the work succeeded
     */
    boolean getResult();
}
