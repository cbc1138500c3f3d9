package oracle.sysman.assistants.util.step;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.ops.mgmt.trace.Trace;

/**
 * Classifies the errors (ORA-nnnnn, SP2-nnnn, ...) that the SQL engine meets as
 * fatal or ignorable. An error that is neither goes to the error listener (the
 * running step), which lets the user decide; without a listener it is fatal.
 */
public class StepErrorHandler
{
    private static final Pattern ERROR_CODE = Pattern.compile("[A-Z][A-Z0-9]*-\\d+");

    private Set<String> m_fatalErrors     = new HashSet<String>();
    private Set<String> m_ignorableErrors = new HashSet<String>();
    private BasicStep   m_errorListener;

    /**
     * A handler for which every error is fatal until codes are added.
     */
    public StepErrorHandler()
    {
    }

    /**
     * @param listener the step told of the errors the handler has no rule for
     */
    public void setErrorListener(BasicStep listener)
    {
        m_errorListener = listener;
    }

    /**
     * @return the step told of the errors, or null
     */
    public BasicStep getErrorListener()
    {
        return m_errorListener;
    }

    /**
     * @param code an error code to ignore, e.g. "ORA-15000"
     */
    public void addIgnorableError(String code)
    {
        m_ignorableErrors.add(code);
    }

    /**
     * Decides on an error printed by SQL*Plus.
     * @param error the error line, e.g. "ORA-01918: user 'X' does not exist"
     * @return true if the work may go on, false if the error is fatal
     */
    public boolean handleError(String error)
    {
        Matcher m = ERROR_CODE.matcher(error);
        String code = m.find() ? m.group() : error.trim();
        if (m_ignorableErrors.contains(code))
        {
            Trace.out("Ignoring " + error);
            return true;
        }
        return !m_fatalErrors.contains(code) && m_errorListener != null
            && m_errorListener.continueOnError(error);
    }

    /**
     * Replaces the codes with those of a step.
     */
    void setErrors(String[] fatalErrors, String[] ignorableErrors)
    {
        m_fatalErrors = new HashSet<String>(Arrays.asList(fatalErrors));
        m_ignorableErrors = new HashSet<String>(Arrays.asList(ignorableErrors));
    }
}
