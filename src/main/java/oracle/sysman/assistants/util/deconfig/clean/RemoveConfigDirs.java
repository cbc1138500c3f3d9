/*
 * Deletes a database's dump, recovery-area and archive-log directories on the cluster nodes named
 * in the cleanup properties. clean reads the node list and three location lists keyed by the
 * database name and hands each list to cleanDirectories. cleanDirectories skips '+'-prefixed
 * entries, switches to a database-named subdirectory when one exists on the local filesystem, and
 * then deletes the directory once for shared paths or on every node otherwise.
 */
package oracle.sysman.assistants.util.deconfig.clean;

import java.io.File;
import java.util.Properties;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.ClusterUtils;
import oracle.sysman.assistants.util.OsUtils;
import oracle.sysman.assistants.util.OsUtilsBaseOPS;
import oracle.sysman.assistants.util.deconfig.CleanConfig;

public class RemoveConfigDirs implements CleanAction
{
    /**
     * Returns false without deleting anything when the OS helper or NODE_LIST.<dbName> is missing.
     * Otherwise it returns true, because directory deletion results are not collected.
     */
    public boolean clean(Properties p, String dbName)
    {
        boolean ret = true;
        String dirList = null;
        String[] dirs = null;


        OsUtilsBaseOPS osUtlOps = (OsUtilsBaseOPS)
            OsUtilsBaseOPS.getOsUtilsOPS();

        if(osUtlOps == null) return false;

        String hsts = null;
        hsts  = p.getProperty(  "NODE_LIST" + "."  + dbName);
        String[] hosts = null;

        if(hsts != null)
        {
            hosts = CleanConfig.toStringArray(hsts);
            dirList = p.getProperty("DUMP_DESTINATION_LOC."+ dbName);

            if(dirList != null)
            {
                dirs = CleanConfig.toStringArray(dirList);
                cleanDirectories(osUtlOps, dbName, dirs, hosts);

            }

            dirList = p.getProperty("FLASH_RECOVERY_LOC."+ dbName);

            if(dirList != null)
            {
                dirs = CleanConfig.toStringArray(dirList);
                // The recovery area is searched for an upper-cased subdirectory, so for dbName
                // "orcl" the candidate is <loc>/ORCL rather than <loc>/orcl.
                cleanDirectories(osUtlOps, dbName.toUpperCase(), dirs, hosts);

            }
            dirList = p.getProperty("ARCHIVE_LOG_DESTINATION_LOC." + dbName) ;

            if(dirList != null)
            {
                dirs = CleanConfig.toStringArray(dirList);
                cleanDirectories(osUtlOps, dbName, dirs, hosts);

            }

            return ret;

        }

        return false;

    }

    /**
     * Edits the caller's dirs array: an entry whose database-named subdirectory exists is replaced
     * by that subdirectory path before it is deleted.
     */
    private void cleanDirectories(OsUtilsBaseOPS osUtlOps, String dbName, String []dirs, String []hosts)
    {
        if(dirs == null || dirs.length <=0) return ;

        for(int i = 0; i < dirs.length; i ++)
        {
            // ASM locations are skipped
            if(dirs[i].startsWith("+")) continue;

            if(doesDirectoryHasDBNameDirectory(dirs[i], dbName))
            {
                dirs[i] += OsUtils.FILE_SEPARATOR + dbName;
                Trace.out("Found DB Name subdirectory " + dirs[i] + " " + dbName);
            }

            // A path shared by the hosts is deleted once through the first host, so hosts must
            // hold at least one entry.
            if(ClusterUtils.isShared(dirs[i] ,hosts))
            {
                osUtlOps.deleteDirectory(new String[]{hosts[0]}, dirs[i], true);
            }
            else
            {
                osUtlOps.deleteDirectory(hosts, dirs[i], true);
            }

        }

    }

    /**
     * Checks only the local filesystem for path/dbName. A separator is added only when path lacks
     * one, so "/u01/dump" and "/u01/dump/" both test "/u01/dump/<dbName>".
     */
    private boolean doesDirectoryHasDBNameDirectory(String path, String dbName)
    {
        String dirPath;
        if(path.endsWith(OsUtils.FILE_SEPARATOR))
        {
            dirPath = path;

        }
        else
        {
            dirPath = path + OsUtils.FILE_SEPARATOR;
        }

        File f = new File(dirPath + dbName);
        if(f != null && f.exists() && f.isDirectory())
        {
            return true;
        }
        return false;
    }
}
