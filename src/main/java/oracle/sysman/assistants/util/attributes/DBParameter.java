package oracle.sysman.assistants.util.attributes;

/**
 * One initialization parameter of the database: its value, its unit and whether
 * it is written to the parameter file.
 */
public class DBParameter
{
    private String  m_value;
    private short   m_unit = 1;
    private boolean m_include;

    DBParameter()
    {
    }

    /** @return true if the parameter is written to the parameter file */
    public boolean isInclude()
    {
        return m_include;
    }

    /** @param include true to write the parameter to the parameter file */
    public void setInclude(boolean include)
    {
        m_include = include;
    }

    /** @return the value, or null if none */
    public String getValue()
    {
        return m_value;
    }

    /** @param value the value */
    public void setValue(String value)
    {
        m_value = value;
    }

    /** @param value a number */
    public void setValue(long value)
    {
        m_value = Long.toString(value);
    }

    /**
     * @return the value as a number, with a K, M or G suffix multiplied out;
     * 0 if the value is not a number
     */
    public long getLongValue()
    {
        String value = (m_value == null) ? "" : m_value.trim().toUpperCase();
        int shift = value.isEmpty() ? -1 : "KMG".indexOf(value.charAt(value.length() - 1));
        try
        {
            return (shift < 0) ? Long.parseLong(value)
                : Long.parseLong(value.substring(0, value.length() - 1)) << (10 * (shift + 1));
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /** @return the unit code of the value (1: bytes or a plain number) */
    public short getUnit()
    {
        return m_unit;
    }

    /** @param unit the unit code of the value (1: bytes or a plain number) */
    public void setUnit(short unit)
    {
        m_unit = unit;
    }
}
