package oracle.sysman.assistants.util.asm;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.ops.mgmt.asm.ASM;
import oracle.ops.mgmt.asm.ASMConfigurationException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.UtilResource;
import oracle.sysman.assistants.util.step.StepContext;

/**
 * The ASM instance of a cluster database run: the local one, and one
 * registered in Clusterware on every node of the database.
 */
public class ASMInstanceRAC extends ASMInstance
{
  private String m_errMsg;

  ASMInstanceRAC(StepContext context)
  {
    super(context);
  }

  /**
   * As ASMInstance.validateASM(), after checking that every node of the
   * database has an ASM instance in Clusterware.
   * @return 512 if a node has none (see getErrMsg), else the local result
   */
  public int validateASM()
  {
    // The names are copied into an ArrayList because the list from Arrays.asList cannot remove
    // elements, so removeIf on it would throw.
    List<String> missing = new ArrayList<String>(
        Arrays.asList(m_context.get().getCommonAttributes().getOPSAttributes().getNodeNames()));
    try
    {
      for (String node : ASM.getNodes(new Version()))
        missing.removeIf(n -> n.equalsIgnoreCase(node));
    }
    catch (ASMConfigurationException e)
    {
      // When the Clusterware query fails, only a trace is written. Every node then stays missing
      // and the result is 512.
      Trace.out(e);
    }
    if (!missing.isEmpty())
    {
      m_errMsg = MessageFormat.format(UtilResource.getUtilResource().getMessageResource()
                                      .getString("NO_ASM_INSTANCE_FOR_NODE"), String.join(", ", missing));
      return 512;
    }
    // The local checks run only once every node has an ASM instance. m_errMsg keeps its old value
    // on success.
    return super.validateASM();
  }

  /**
   * @return the message of the last cluster error of validateASM()
   */
  public String getErrMsg()
  {
    return m_errMsg;
  }
}
