/*
 * Deletes the server parameter file locations of a database, or of ASM when the name starts with
 * '+', on every node in the matching node list. Entries that start with '+' or are empty are
 * skipped.
 */
package oracle.sysman.assistants.util.deconfig.clean;

import java.util.Properties;

import oracle.sysman.assistants.util.OsUtilsBaseOPS;
import oracle.sysman.assistants.util.deconfig.CleanConfig;

public class RemoveSPFile implements CleanAction
{
    /**
     * A missing SPFILE_LOC becomes an empty string, so nothing is deleted. Because ret starts
     * false, that returns false; a missing ASM_SPFILE_LOC or node list also returns false.
     * Otherwise the result is true only if every attempted delete succeeded.
     */
    public boolean clean(Properties p, String dbName)
    {
        boolean ret = false;
        boolean allOK = true;
        String fileList = null;


        OsUtilsBaseOPS osUtlOps = (OsUtilsBaseOPS)
            OsUtilsBaseOPS.getOsUtilsOPS();

        if(osUtlOps == null) return false;

        String hsts = null;
        if(dbName.startsWith("+"))
        {
            hsts  = p.getProperty( "ASM_NODE_LIST");
            fileList = p.getProperty("ASM_SPFILE_LOC");

        }
        else
        {
            hsts  = p.getProperty(  "NODE_LIST" + "."  + dbName);
            String spFileVal = p.getProperty("SPFILE_LOC."+ dbName);
            fileList = spFileVal != null ? spFileVal:"";

        }

        String[] hosts = null;
        String[] files = null;

        if(hsts != null)
        {
            hosts = CleanConfig.toStringArray(hsts);
            if(fileList != null)
            {
                files = CleanConfig.toStringArray(fileList);
                if(files != null && files.length > 0)
                {
                    for(int i = 0; i < files.length; i ++)
                    {
                        if(!files[i].startsWith("+") && files[i].length() > 0)
                        {
                            ret = osUtlOps.deleteFile(hosts, files[i]);
                            allOK &= ret;
                        }
                    }
                }

                return ret && allOK;

            }
            return false;

        }

        return false;

    }


}
