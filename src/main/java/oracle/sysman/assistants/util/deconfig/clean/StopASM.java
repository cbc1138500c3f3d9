/*
 * Stops the ASM instances on each node named in the properties, other than the local instance,
 * then checks that each stopped one is really down. Node and SID lists are read from the
 * properties and walked side by side, one index per node. Each non-local node gets a stop call,
 * plus a second one if the first fails for a reason other than a missing instance. The result is
 * false as soon as a non-local instance is still running or its status cannot be read.
 */
package oracle.sysman.assistants.util.deconfig.clean;

import java.util.Properties;

import oracle.ops.mgmt.asm.ASM;
import oracle.ops.mgmt.asm.ASMInstance;
import oracle.ops.mgmt.asm.ASMInstanceException;
import oracle.ops.mgmt.asm.ASMInstanceNotExistException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.deconfig.CleanConfig;
import oracle.sysman.assistants.util.deconfig.StringUtil;

public class StopASM implements CleanAction
{
  public boolean clean(Properties propsInstances, String dbName)
  {
    new Version();

    String asmNodeList = propsInstances.getProperty("ASM_NODE_LIST");
    String asmSIDList = propsInstances.getProperty("ASM_SID_LIST");
    String asmOracleHome = propsInstances.getProperty("ORACLE_HOME");
    Trace.out("Attempting to stop remote instances");
    Trace.out("ASM node list " + asmNodeList);
    Trace.out("ASM SID list " + asmSIDList);
    Trace.out("ASM Oracle Home " + asmOracleHome);


    // If any of the three properties is missing, nothing is stopped and the method reports
    // success.
    if (asmNodeList != null && asmSIDList != null && asmOracleHome != null)
    {
      String[] asmNodes = CleanConfig.toStringArray(asmNodeList);
      String[] asmInstances = CleanConfig.toStringArray(asmSIDList);
      String localSid = propsInstances.getProperty("ASM_LOCAL_SID");
      // Without an explicit local SID, the first entry of the SID list is taken as the local
      // instance.
      if (StringUtil.isEmpty(localSid))
          localSid = asmInstances[0];
      // Nodes and SIDs are paired by position, so asmInstances[i] is the instance on asmNodes[i].
      // The SID list needs at least as many entries as the node list.
      for (int i=0; i<asmNodes.length; i++)
       {
        try
        {
          //Stop every ASM instance except the local one; a failed stop is retried once
          if (!localSid.equalsIgnoreCase(asmInstances[i])) {
            Trace.out("Stopping ASM instance on node " + asmNodes[i] + " instance " + asmInstances[i]);
            ASM.stop(asmNodes[i]);
            Trace.out("Stopped ASM instance on node " + asmNodes[i] + " instance " + asmInstances[i]);
          }
          else {
            Trace.out("Will not stop Local node " + asmNodes[i] + " asm " + asmInstances[i]);
          }
         }
         catch (ASMInstanceNotExistException exp)
         {
           // A missing instance is only logged and not retried, so the loop moves on to the status
           // check.
           Trace.out("Unable to stop ASM instance normally " +  asmInstances[i] + " in Node " + asmNodes[i]);
           Trace.out("Non-fatal ASMInstanceNotExistException");
           Trace.out(exp);
           //shouldn't fail even if instance is not defined.
         }
         catch (ASMInstanceException ex)
         {
           Trace.out("Unable to stop ASM instance normally " +  asmInstances[i] + " in Node " + asmNodes[i]);
           Trace.out(ex);
           // Second and last stop attempt; its failure is only traced.
           try
           {
             ASM.stop(asmNodes[i]);
           }
           catch (ASMInstanceNotExistException e1)
           {
             Trace.out("Unable to stop ASM instance normally " +  asmInstances[i] + " in Node " + asmNodes[i]);
             Trace.out(e1);
             //shouldn't fail even if instance is not defined.
           }
           catch (ASMInstanceException e1)
           {
             Trace.out("Unable to stop ASM instance normally " +  asmInstances[i] + " in Node " + asmNodes[i]);
             Trace.out(e1);
             //shouldn't fail even if unable to stop asm instance.
           }
         }
         // The status check runs after every stop attempt, whatever that attempt's outcome.
         ASMInstance instance = new ASMInstance(asmInstances[i], asmNodes[i], asmOracleHome, new Version());

         if (instance != null)
         {
           try
           {
               // The first non-local instance still running ends the whole method with false, so
               // later nodes are never visited. The local instance's state never affects the
               // result.
               if (!localSid.equalsIgnoreCase(asmInstances[i]))
                   if (instance.isRunning())
                    {
                      return false;
                    }
           }
           catch (ASMInstanceException exp)
           {
            Trace.out("Unable to get stop status of ASM instance " +  asmInstances[i] + " in Node " + asmNodes[i]);
            Trace.out(exp);
            // When the status is unknown, a non-local instance counts as a failure, while the
            // local one is ignored.
            if (!localSid.equalsIgnoreCase(asmInstances[i]))
                return false;
           }
         }
      }
    }
    // Reached only when every non-local instance was confirmed stopped, or when the properties
    // were incomplete.
    return true;
  }

}
