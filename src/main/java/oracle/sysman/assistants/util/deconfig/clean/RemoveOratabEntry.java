/*
 * Removes the database's or ASM instances' instance entries through InstanceEntryManipulatorOPS on
 * Unix hosts, and does nothing on other platforms. For a '+'-prefixed name each node's entry is
 * keyed by that node's SID; otherwise the database name is the key.
 */
package oracle.sysman.assistants.util.deconfig.clean;

import java.util.Properties;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.ClusterUtils;
import oracle.sysman.assistants.util.InstanceAccessException;
import oracle.sysman.assistants.util.InstanceEntryManagerOPS;
import oracle.sysman.assistants.util.InstanceEntryManipulatorOPS;
import oracle.sysman.assistants.util.OsUtilsBase;
import oracle.sysman.assistants.util.deconfig.CleanConfig;

public class RemoveOratabEntry implements CleanAction
{
    /**
     * Always returns true. A missing ORACLE_HOME, node list or SID list skips the work, and each
     * failed removal is only traced.
     */
    public boolean clean(Properties p, String dbName)
    {
    	if(!OsUtilsBase.isUnix())
    	{
    		return true;
    	}
        String newOH              = null;
        String hsts               = null;
        String insts              = null;
        String[] nodeList         = null;
        boolean isASM             = dbName.startsWith("+");

        newOH = p.getProperty("ORACLE_HOME");

        hsts  = isASM? (p.getProperty("ASM_NODE_LIST")):(p.getProperty(  "NODE_LIST" + "."  + dbName));

        insts = isASM? p.getProperty("ASM_SID_LIST"):(p.getProperty(  "SID_LIST" + "."  + dbName));

        if(newOH == null || hsts == null || insts == null) return true;

        nodeList = CleanConfig.toStringArray(hsts);
        String[] sidList = CleanConfig.toStringArray(insts);

        // The manipulator is chosen by the home and by whether that home is shared across the
        // listed nodes.
        InstanceEntryManipulatorOPS instanceEntryObjOPS =
             InstanceEntryManagerOPS.getInstanceEntryManipulator(
             newOH,
             ClusterUtils.isShared(newOH, nodeList));

         Trace.out("New Oh "+newOH);
         for(int node = 0; node < nodeList.length; node ++)
         {
             try
             {
                 // For a database, the dbName entry is removed once per node. For ASM, node i uses
                 // the i-th SID, so the SID list must follow node order.
                 instanceEntryObjOPS.removeEntry((isASM ? sidList[node] : dbName), newOH, null);
             }
             catch (InstanceAccessException e)
             {
                 Trace.out("Error removing oratab entry Node " + nodeList[node]
                         + " sid " + sidList[node]);
                 Trace.out(e);
             }

         }
         return true;

    }
}
