package oracle.sysman.assistants.util;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import oracle.ops.mgmt.trace.Trace;

/**
 * Shows messages in modal message boxes over a frame, with the localized button
 * labels of LocalizedMessageBoxList. Every message is traced; without a display
 * the default button is chosen.
 */
public class UIMessageHandler implements MessageHandler
{
    private static final String   LABELS = "oracle.sysman.assistants.util.LocalizedMessageBoxList";
    // label keys by button code
    private static final String[] LABEL_KEYS = { "okLabel", "cancelLabel", "ignoreLabel", "abortLabel",
        "yesLabel", "noLabel", "retryLabel" };

    private Frame  m_frame;
    private String m_title;

    /**
     * @param parent the frame the message boxes belong to, or null
     * @param title the title of the message boxes
     */
    public UIMessageHandler(Frame parent, String title)
    {
        m_frame = parent;
        m_title = title;
    }

    /**
     * @return the frame the message boxes belong to
     */
    public Frame getTopLevelFrame()
    {
        return m_frame;
    }

    public int showMessage(String msg, int msgType, int buttonSet, int defaultButton)
    {
        Trace.out(msg);
        if (GraphicsEnvironment.isHeadless())
        {
            return defaultButton;
        }
        int[] buttons = getButtons(buttonSet);
        ResourceBundle bundle = ResourceBundle.getBundle(LABELS);
        String[] labels = new String[buttons.length];
        for (int i = 0; i < buttons.length; i++)
        {
            labels[i] = bundle.getString(LABEL_KEYS[buttons[i]]);
        }
        int chosen = JOptionPane.showOptionDialog(m_frame, msg, m_title, JOptionPane.DEFAULT_OPTION,
            getSwingType(msgType), null, labels, labels[Math.max(0, indexOf(buttons, defaultButton))]);
        // closing the box chooses the last button: Cancel, Abort or No
        return buttons[(chosen < 0) ? buttons.length - 1 : chosen];
    }

    private static int[] getButtons(int buttonSet)
    {
        switch (buttonSet)
        {
            case OK_CANCEL:          return new int[] { OK, CANCEL };
            case IGNORE_ABORT:       return new int[] { IGNORE, ABORT };
            case YES_NO:             return new int[] { YES, NO };
            case IGNORE_RETRY_ABORT: return new int[] { IGNORE, RETRY, ABORT };
            default:                 return new int[] { OK };
        }
    }

    private static int getSwingType(int msgType)
    {
        switch (msgType)
        {
            case WARNING_MESSAGE:  return JOptionPane.WARNING_MESSAGE;
            case QUESTION_MESSAGE: return JOptionPane.QUESTION_MESSAGE;
            case ERROR_MESSAGE:    return JOptionPane.ERROR_MESSAGE;
            default:               return JOptionPane.INFORMATION_MESSAGE;
        }
    }

    private static int indexOf(int[] buttons, int button)
    {
        for (int i = 0; i < buttons.length; i++)
        {
            if (buttons[i] == button)
            {
                return i;
            }
        }
        return -1;
    }
}
