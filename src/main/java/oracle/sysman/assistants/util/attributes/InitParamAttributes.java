package oracle.sysman.assistants.util.attributes;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sysman.assistants.util.NetworkUtils;

/**
 * The initialization parameters of the database, by name.
 */
public class InitParamAttributes
{
    private static final Pattern DISPATCHER_SERVICE =
        Pattern.compile("SERVICE\\s*=\\s*([^)\\s]+)", Pattern.CASE_INSENSITIVE);

    private Map<String, DBParameter> m_parameters = new HashMap<String, DBParameter>();

    /**
     * @param name a parameter name
     * @return the parameter, created without a value if it was not there
     */
    public DBParameter getDBParameter(String name)
    {
        return m_parameters.computeIfAbsent(name.toLowerCase(), n -> new DBParameter());
    }

    /** @return true if shared server is configured: dispatchers are included */
    public boolean isMTSConfigured()
    {
        DBParameter dispatchers = getDBParameter("dispatchers");
        return dispatchers.isInclude() && dispatchers.getValue() != null
            && dispatchers.getValue().trim().length() > 0;
    }

    /** @return the service the dispatchers register (SERVICE= of dispatchers), or null */
    public String getMtsServerAlias()
    {
        if (!isMTSConfigured())
        {
            return null;
        }
        Matcher m = DISPATCHER_SERVICE.matcher(getDBParameter("dispatchers").getValue());
        return m.find() ? m.group(1) : null;
    }

    /** @return true if the compatible parameter is 10 or higher, or not set */
    public boolean isCompatible10gOrHigher()
    {
        String compatible = getDBParameter("compatible").getValue();
        if (compatible == null || compatible.trim().length() == 0)
        {
            return true;
        }
        try
        {
            return Integer.parseInt(compatible.trim().split("\\.")[0]) >= 10;
        }
        catch (NumberFormatException e)
        {
            return true;
        }
    }

    /**
     * The net aliases of the listener parameters of a cluster database: the
     * local_listener alias LISTENER_<INSTANCE> of each instance, then the
     * remote_listener alias LISTENERS_<DB_NAME>.
     * @param instanceNames the instances
     */
    public String[] getListenerAliases(String[] instanceNames)
    {
        String[] aliases = new String[instanceNames.length + 1];
        for (int i = 0; i < instanceNames.length; i++)
        {
            aliases[i] = NetworkUtils.getLocalListenerEntryName(instanceNames[i]);
        }
        String dbName = getDBParameter("db_name").getValue();
        aliases[instanceNames.length] = "LISTENERS_" + ((dbName == null) ? "" : dbName.toUpperCase());
        return aliases;
    }
}
