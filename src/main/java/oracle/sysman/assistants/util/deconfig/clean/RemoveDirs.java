package oracle.sysman.assistants.util.deconfig.clean;

import java.util.Properties;

import oracle.sysman.assistants.util.OsUtilsBaseOPS;
import oracle.sysman.assistants.util.deconfig.CleanConfig;

public class RemoveDirs implements CleanAction
{
    public boolean clean(Properties p, String dbName)
    {
        boolean b = true;
        String d = null;

        OsUtilsBaseOPS osUtlOps = (OsUtilsBaseOPS)
            OsUtilsBaseOPS.getOsUtilsOPS();

        if(osUtlOps == null) return false;

        String hsts = null;
        hsts  = p.getProperty(  "NODE_LIST" + "."  + dbName);
        String[] hosts = null;

        if(hsts != null)
        {
            hosts = CleanConfig.toStringArray(hsts);
            d = p.getProperty("DBUA.DPDUMP_LOC" + "."+ dbName);

            if(d != null)
            {
                b = osUtlOps.deleteDirectory(hosts, d, true);
            }

            d = p.getProperty("DBUA.HDUMP_LOC" + "."+ dbName);

            if(d != null && b)
            {
                b = osUtlOps.deleteDirectory(hosts, d, true);
            }

            return b;

        }

        return false;

    }
}
