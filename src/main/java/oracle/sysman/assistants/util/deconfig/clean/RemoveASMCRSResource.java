/*
 * Stops and then removes the ASM instance on each node in ASM_NODE_LIST, in list order. If
 * ASM_NODE_LIST, ASM_SID_LIST or ORACLE_HOME is missing, it does nothing and returns true. It
 * returns false when a second stop attempt or the removal on a node fails, leaving later nodes
 * untouched; nodes already handled stay removed.
 */
package oracle.sysman.assistants.util.deconfig.clean;

import java.util.Properties;

import oracle.ops.mgmt.asm.ASM;
import oracle.ops.mgmt.asm.ASMInstanceException;
import oracle.ops.mgmt.asm.ASMInstanceNotExistException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.deconfig.CleanConfig;

public class RemoveASMCRSResource implements CleanAction
{
   public boolean clean(Properties props, String srcDbUniqueName)
   {
      Version version = new Version();

      String asmN = props.getProperty("ASM_NODE_LIST");
      String asmI = props.getProperty("ASM_SID_LIST");
      String asmOH = props.getProperty("ORACLE_HOME");
      Trace.out("ASM node list " + asmN);
      Trace.out("ASM SID list " + asmI);
      Trace.out("ASM Oracle Home " + asmOH);
      if (asmN != null && asmI != null && asmOH != null) {

         String[] asmNodes = CleanConfig.toStringArray(asmN);
         // SIDs are matched to nodes by position and are used only in trace messages, and the loop
         // runs over the node list.
         String[] asmInsts = CleanConfig.toStringArray(asmI);

         for (int i=0; i<asmNodes.length; i++) {
            try {
               Trace.out("Stopping node " + asmNodes[i] + " " + asmInsts[i]);
               ASM.stop(asmNodes[i]);
            }
            catch (ASMInstanceNotExistException aine) {
               Trace.out("Unable to stop ASM instance normally " + asmInsts[i] + " in Node " + asmNodes[i]);
               Trace.out(aine);
            }
            catch (ASMInstanceException ae) {
               Trace.out("Unable to stop ASM instance normally " + asmInsts[i] + " in Node " + asmNodes[i]);
               Trace.out(ae);
               try {
                  // retry the stop once
                  Trace.out("Stopping node " + asmNodes[i] + " " + asmInsts[i]);
                  ASM.stop(asmNodes[i]);
               }
               catch (ASMInstanceNotExistException aine1) {
                  Trace.out("Unable to stop ASM instance normally " + asmInsts[i] + " in Node " + asmNodes[i]);
                  Trace.out(aine1);
               }
               catch (ASMInstanceException ae1) {
                  Trace.out("Unable to stop ASM instance normally " + asmInsts[i] + " in Node " + asmNodes[i]);
                  Trace.out(ae1);
                  return false;
               }
            }

            String oh = null;
            try {
               // The second argument is true, which the failure trace below calls the force
               // option. Removal runs even after a failed stop, except when the retry above has
               // already ended the action.
               ASM.remove(asmNodes[i], true);
            }
            catch (ASMInstanceException ae) {
               Trace.out("Unable to remove ASM instance force option " + asmInsts[i] + " in Node " + asmNodes[i]);
               Trace.out(ae);
               return false;
            }
         }
         
      }
      
      return true;
   }
}
