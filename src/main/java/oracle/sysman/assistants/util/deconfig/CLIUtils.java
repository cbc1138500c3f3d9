package oracle.sysman.assistants.util.deconfig;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Questions on the console: each prints the question with its default
 * ("question [default]: "), reads a line from standard input and takes the
 * default for an empty answer (and at the end of the input).
 */
public class CLIUtils
{
    private static InputStream s_in;
    private static BufferedReader s_reader;
    /** The question at which the input last ended, or null */
    private static String s_endedAt;

    /**
     * Asks for a value.
     * @return the answer or the default; never null
     * @throws EOFException if the input has ended and the same question is asked again
     */
    public static String askFromUser(String prompt, String def) throws IOException
    {
        // This is true only when the last read of the same prompt hit the end of the current
        // System.in. Asking that question again then throws instead of silently taking the default
        // each time.
        boolean askedAgain = s_in == System.in && prompt.equals(s_endedAt);
        String ans = read(prompt, def);
        if (ans == null && askedAgain)
            throw new EOFException("No acceptable answer to: " + prompt);
        // The first end of input returns the default, or "" when there is none.
        return ans != null ? ans : def == null ? "" : def;
    }

    /**
     * Asks for a value until it is acceptable.
     * @param allowEmpty whether an empty value is acceptable
     * @param validValues the acceptable values (compared without case; the
     *        value of the list is returned), or null or empty for any value
     * @return the answer; never null
     * @throws EOFException if the input ends without an acceptable value
     */
    public static String askFromUser(String prompt, String def, boolean allowEmpty,
                                     ArrayList<?> validValues) throws IOException
    {
        while (true)
        {
            String ans = read(prompt, def);
            boolean eof = ans == null;
            // At the end of input the trimmed default is validated. If it is not acceptable, the
            // loop throws below rather than asking forever.
            if (eof)
                ans = def == null ? "" : def.trim();
            // An empty line has already become the default, so this is empty only when the default
            // is empty too.
            if (ans.length() == 0)
            {
                if (allowEmpty)
                    return ans;
            }
            else if (validValues == null || validValues.isEmpty())
            {
                return ans;
            }
            else
            {
                for (Object v : validValues)
                {
                    if (ans.equalsIgnoreCase(String.valueOf(v)))
                        return String.valueOf(v);
                }
            }
            if (eof)
                throw new EOFException("No acceptable answer to: " + prompt);
        }
    }

    /**
     * Asks for a comma separated list.
     * @return the items of the answer or of the default
     */
    public static ArrayList<String> askFromUser(String prompt, ArrayList<?> def) throws IOException
    {
        return StringUtil.convertToList(askFromUser(prompt, StringUtil.listToString(def)));
    }

    /**
     * Asks for a comma separated list of expectedCount items (one per node)
     * until the answer has that many; any count if expectedCount is 0.
     * @throws EOFException if the input ends without such an answer
     */
    public static ArrayList<String> askFromUser(String prompt, ArrayList<?> def, int expectedCount)
        throws IOException
    {
        String defStr = StringUtil.listToString(def);
        while (true)
        {
            String ans = read(prompt, defStr);
            ArrayList<String> lst = StringUtil.convertToList(ans == null ? defStr : ans);
            // An expectedCount of zero or less accepts a list of any size.
            if (expectedCount <= 0 || lst.size() == expectedCount)
                return lst;
            if (ans == null)
                throw new EOFException("No acceptable answer to: " + prompt);
            System.out.println("Give " + expectedCount + " values, one per node.");
        }
    }

    /**
     * Prints the question and reads the answer.
     * @return the trimmed answer, the default (or "") for an empty one, null
     *         at the end of the input
     */
    private static String read(String prompt, String def) throws IOException
    {
        System.out.print(StringUtil.isEmpty(def) ? prompt + ": " : prompt + " [" + def + "]: ");
        System.out.flush();
        // The reader is kept across calls because BufferedReader reads ahead; a new one per call
        // would drop buffered lines. It is rebuilt only when System.in has been replaced.
        if (s_in != System.in)
        {
            s_in = System.in;
            s_reader = new BufferedReader(new InputStreamReader(s_in));
        }
        String line = s_reader.readLine();
        // This records the prompt at the end of input and is cleared by any line read.
        s_endedAt = line == null ? prompt : null;
        if (line == null)
        {
            // Ends the prompt's line, since no newline came from the input.
            System.out.println();
            return null;
        }
        line = line.trim();
        return line.length() > 0 ? line : def == null ? "" : def;
    }
}
