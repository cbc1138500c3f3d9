package oracle.sysman.assistants.util.step;

import java.io.File;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.attributes.CommonAttributes;

/**
 * The directory service (OID) step, run when a database is deleted. It looks for
 * the home's ldap.ora and says whether a directory is configured for the database;
 * it registers nothing.
 */
public final class DirServiceStep extends BasicStep
{
    private static final String LOG_FILE_NAME = "dirService.log";

    public DirServiceStep()
    {
        super(StepID.DIR_SERVICE);
    }

    protected void executeImpl(StepContext context)
    {
        CommonAttributes comnAtr = context.getCommonAttributes();
        // The path is <home>/network/admin/ldap.ora.
        File ldapOra = new File(comnAtr.getOracleHome() + CommonAttributes.FILE_SEPARATOR + "network"
            + CommonAttributes.FILE_SEPARATOR + "admin" + CommonAttributes.FILE_SEPARATOR + "ldap.ora");
        // Only the file's existence is checked. Its contents are not read and nothing is changed.
        if (ldapOra.exists())
        {
            Trace.out("DirServiceStep: directory configured in " + ldapOra
                + "; the entry of " + comnAtr.getDBName() + " is left to its administrator");
        }
        else
        {
            Trace.out("DirServiceStep: no directory service configured for " + comnAtr.getDBName());
        }
    }

    /**
     * Nothing to undo: executeImpl only writes trace output.
     */
    public void undo()
    {
    }

    public String getStepLogFileName()
    {
        return LOG_FILE_NAME;
    }
}
