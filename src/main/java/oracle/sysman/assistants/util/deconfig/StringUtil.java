package oracle.sysman.assistants.util.deconfig;

import java.util.ArrayList;

/**
 * String and list helpers of the deconfiguration. Lists travel as comma
 * separated strings; every method accepts null.
 */
public class StringUtil
{
    /** @return true if s is null or blank */
    public static boolean isEmpty(String s)
    {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Splits a comma separated string.
     * @return the trimmed, non-empty items; an empty list for null
     */
    public static ArrayList<String> convertToList(String s)
    {
        ArrayList<String> lst = new ArrayList<String>();
        if (s != null)
        {
            for (String item : s.split(","))
            {
                if (item.trim().length() > 0)
                    lst.add(item.trim());
            }
        }
        return lst;
    }

    /** @return the items joined with ","; "" for null or an empty list */
    public static String listToString(ArrayList<?> lst)
    {
        StringBuilder sb = new StringBuilder();
        if (lst != null)
        {
            for (Object o : lst)
            {
                if (sb.length() > 0)
                    sb.append(',');
                sb.append(o);
            }
        }
        return sb.toString();
    }

    /**
     * Adds ("+DATA") or strips ("DATA") the leading "+" of each disk group
     * of a comma separated list.
     * @return the new comma separated list; "" for null
     */
    public static String diskGroupNameManipulator(String list, boolean addPlus)
    {
        ArrayList<String> out = new ArrayList<String>();
        for (String dg : convertToList(list))
        {
            if (addPlus && !dg.startsWith("+"))
                dg = "+" + dg;
            else if (!addPlus && dg.startsWith("+"))
                dg = dg.substring(1);
            out.add(dg);
        }
        return listToString(out);
    }

    /** Appends each non-empty element of src that dst does not hold yet. */
    public static void addStringArrayToList(ArrayList<String> dst, String[] src)
    {
        if (src == null)
            return;
        for (String s : src)
        {
            if (!isEmpty(s) && !dst.contains(s.trim()))
                dst.add(s.trim());
        }
    }

    /** Appends each item of a comma separated list that dst does not hold yet. */
    public static void addStringToList(ArrayList<String> dst, String commaList)
    {
        if (commaList != null)
            addStringArrayToList(dst, commaList.split(","));
    }

    /**
     * @return 1 if a user value is given (not null) and differs from the
     *         detected list, else 0
     */
    public static int checkArrayList(ArrayList<?> detected, String userValue)
    {
        return userValue != null && !userValue.equals(listToString(detected)) ? 1 : 0;
    }
}
