/*
 * Deletes the DBUA.DPDUMP_LOC and DBUA.HDUMP_LOC directories of a database on every node in its
 * node list.
 */
package oracle.sysman.assistants.util.deconfig.clean;

import java.util.Properties;

import oracle.sysman.assistants.util.OsUtilsBaseOPS;
import oracle.sysman.assistants.util.deconfig.CleanConfig;

public class RemoveDirs implements CleanAction
{
    /**
     * The second directory is tried only if the first deletion succeeded or was not configured.
     * The result is that of the last deletion run. It is true when neither property is set, and
     * false when the OS helper or node list is missing.
     */
    public boolean clean(Properties p, String dbName)
    {
        boolean ret = true;
        String dir = null;

        OsUtilsBaseOPS osUtlOps = (OsUtilsBaseOPS)
            OsUtilsBaseOPS.getOsUtilsOPS();

        if(osUtlOps == null) return false;

        String hsts = null;
        hsts  = p.getProperty(  "NODE_LIST" + "."  + dbName);
        String[] hosts = null;

        if(hsts != null)
        {
            hosts = CleanConfig.toStringArray(hsts);
            dir = p.getProperty("DBUA.DPDUMP_LOC" + "."+ dbName);

            if(dir != null)
            {
                ret = osUtlOps.deleteDirectory(hosts, dir, true);
            }

            dir = p.getProperty("DBUA.HDUMP_LOC" + "."+ dbName);

            if(dir != null && ret)
            {
                ret = osUtlOps.deleteDirectory(hosts, dir, true);
            }

            return ret;

        }

        return false;

    }
}
