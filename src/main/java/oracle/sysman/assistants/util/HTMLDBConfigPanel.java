package oracle.sysman.assistants.util;

import java.awt.BorderLayout;

import javax.swing.JLabel;

import oracle.ewt.lwAWT.LWComponent;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepID;

/**
 * The configuration panel of Oracle Application Express (HTML DB), in its
 * plainest form: it names the option and the tablespace it is installed in.
 */
public class HTMLDBConfigPanel extends LWComponent
{
    /**
     * @param context the state of the run
     */
    public HTMLDBConfigPanel(StepContext context)
    {
        String tablespace = context.getStorageAtributes().getOptionTablespaceName(StepID.APEX);
        setLayout(new BorderLayout());
        add(new JLabel(StepID.getString("APEX_NAME") + ": "
            + ((tablespace != null) ? tablespace : "SYSAUX")), BorderLayout.NORTH);
    }
}
