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
    public boolean clean(Properties p, String dbName)
    {
        boolean b = false;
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
            String f = p.getProperty("CONFIGFILE_LOC." + dbName);
            ArrayList lst = new ArrayList();
            if(f != null)
            {
                StringUtil.addStringToList(lst, f);
            }

            if(lst != null && lst.size() > 0)
            {
                for(int i = 0; i < lst.size(); i ++)
                {
                    String file = (String)lst.get(i);
                    if(file != null && !file.startsWith("+"))
                    {
                        Trace.out("Deleting " + file);
                        if(ClusterUtils.isShared(file, hosts))
                        {
                            b = osUtlOps.deleteFile(hosts[0], file);
                        }
                        else
                        {
                            b = osUtlOps.deleteFile(hosts, file);
                        }

                        Trace.out("Delete Result " + b);
                        allOK &= b;
                    }
                }
            }

            if(dbName.startsWith("+"))
            {
                ArrayList instList = StringUtil.convertToList(p.getProperty("ASM_SID_LIST"));

                for(int i=0;i<hosts.length;i++)
                {
                    ArrayList lst1 = CheckConfig.getStaticConfigDirAndFiles(
                            p.getProperty("ASM_ORACLE_BASE"), (String)instList.get(i));

                    for(int j = 0; j < lst1.size(); j ++)
                    {
                        Trace.out("Deleting " + (String)lst1.get(j));
                        b = osUtlOps.deleteFile(hosts[i], (String)lst1.get(j));
                        Trace.out("Delete Result " + b);
                        allOK &= b;

                    }
                }
            }
            else
            {
                ArrayList instList = StringUtil.convertToList(p.getProperty("SID_LIST"
                        + "." + dbName));

                for(int i=0;i<hosts.length;i++)
                {
                    ArrayList lst1 = CheckConfig.getStaticConfigDirAndFiles(
                            p.getProperty("ORACLE_BASE" + "." + dbName), (String)instList.get(i));

                    for(int j = 0; j < lst1.size(); j ++)
                    {
                        Trace.out("Deleting " + (String)lst1.get(j));
                        b = osUtlOps.deleteFile(hosts[i], (String)lst1.get(j));
                        Trace.out("Delete Result " + b);
                        allOK &= b;
                    }
                }
            }



            return b && allOK;

        }

        return false;

    }
}
