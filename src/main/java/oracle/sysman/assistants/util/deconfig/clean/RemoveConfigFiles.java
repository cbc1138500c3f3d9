/*
 * Deletes a database's or ASM instance's configuration files across its cluster nodes and reports
 * whether every deletion succeeded. A dbName starting with '+' selects the ASM_NODE_LIST,
 * ASM_SID_LIST and ASM_ORACLE_BASE keys; any other name uses keys suffixed with ".<dbName>". The
 * files listed in CONFIGFILE_LOC are deleted first. Then, for each host, the static configuration
 * files that CheckConfig derives from the base directory and that host's SID are deleted. Each
 * delete result is traced and ANDed into allOK.
 */
package oracle.sysman.assistants.util.deconfig.clean;

import java.util.ArrayList;
import java.util.Properties;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.ClusterUtils;
import oracle.sysman.assistants.util.OsUtilsBaseOPS;
import oracle.sysman.assistants.util.deconfig.CheckConfig;
import oracle.sysman.assistants.util.deconfig.CleanConfig;
import oracle.sysman.assistants.util.deconfig.StringUtil;

public class RemoveConfigFiles implements CleanAction
{
    /**
     * Returns false when the OS helper or the node list is missing. Otherwise it returns allOK
     * ANDed with the last delete result. That is false if any deletion failed, and also false when
     * no deletion ran at all, because ret starts false.
     */
    public boolean clean(Properties p, String dbName)
    {
        boolean ret = false;
        boolean allOK = true;

        OsUtilsBaseOPS osUtlOps = (OsUtilsBaseOPS)
            OsUtilsBaseOPS.getOsUtilsOPS();

        if(osUtlOps == null) return false;

        String hsts = null;
        if(dbName.startsWith("+"))
        {
            hsts = p.getProperty("ASM_NODE_LIST");
        }
        else
        {
            hsts  = p.getProperty(  "NODE_LIST" + "."  + dbName);
        }
        String[] hosts = null;

        if(hsts != null)
        {
            hosts = CleanConfig.toStringArray(hsts);
            String fileList = p.getProperty("CONFIGFILE_LOC." + dbName);
            ArrayList lst = new ArrayList();
            if(fileList != null)
            {
                // The configured list is split into lst. Entries that are null or start with '+'
                // are passed over in the loop below.
                StringUtil.addStringToList(lst, fileList);
            }

            if(lst != null && lst.size() > 0)
            {
                for(int i = 0; i < lst.size(); i ++)
                {
                    String file = (String)lst.get(i);
                    if(file != null && !file.startsWith("+"))
                    {
                        Trace.out("Deleting " + file);
                        // A shared file is removed once through the first host; an unshared file
                        // is removed on every host.
                        if(ClusterUtils.isShared(file, hosts))
                        {
                            ret = osUtlOps.deleteFile(hosts[0], file);
                        }
                        else
                        {
                            ret = osUtlOps.deleteFile(hosts, file);
                        }

                        Trace.out("Delete Result " + ret);
                        allOK &= ret;
                    }
                }
            }

            if(dbName.startsWith("+"))
            {
                ArrayList instList = StringUtil.convertToList(p.getProperty("ASM_SID_LIST"));

                // Host i is paired with the i-th entry of ASM_SID_LIST. The SID list must
                // therefore follow node order and hold at least as many entries as there are
                // hosts.
                for(int i=0;i<hosts.length;i++)
                {
                    ArrayList staticFiles = CheckConfig.getStaticConfigDirAndFiles(
                            p.getProperty("ASM_ORACLE_BASE"), (String)instList.get(i));

                    for(int j = 0; j < staticFiles.size(); j ++)
                    {
                        Trace.out("Deleting " + (String)staticFiles.get(j));
                        ret = osUtlOps.deleteFile(hosts[i], (String)staticFiles.get(j));
                        Trace.out("Delete Result " + ret);
                        allOK &= ret;

                    }
                }
            }
            else
            {
                // Same per-host pairing as the ASM branch, using SID_LIST.<dbName> and
                // ORACLE_BASE.<dbName>.
                ArrayList instList = StringUtil.convertToList(p.getProperty("SID_LIST"
                        + "." + dbName));

                for(int i=0;i<hosts.length;i++)
                {
                    ArrayList staticFiles = CheckConfig.getStaticConfigDirAndFiles(
                            p.getProperty("ORACLE_BASE" + "." + dbName), (String)instList.get(i));

                    for(int j = 0; j < staticFiles.size(); j ++)
                    {
                        Trace.out("Deleting " + (String)staticFiles.get(j));
                        ret = osUtlOps.deleteFile(hosts[i], (String)staticFiles.get(j));
                        Trace.out("Delete Result " + ret);
                        allOK &= ret;
                    }
                }
            }



            return ret && allOK;

        }

        return false;

    }
}
