/*
 * Stand-in for Enterprise Manager's EMCA parameter store (oracle.sysman.emcp): keeps, for the
 * next EMConfig operation, the parameters (NAME -> value) and flags it is given, the RAC node
 * list and the operation set by a setXxx method.
 */
package oracle.sysman.emcp;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamsManager
{
  static final Map<String, String> m_params = new LinkedHashMap<String, String>();
  static final Map<String, Boolean> m_flags = new LinkedHashMap<String, Boolean>();
  static String m_operation;

  /**
   * Forgets every parameter, flag and operation.
   */
  public static synchronized void clearParams()
  {
    m_params.clear();
    m_flags.clear();
    m_operation = null;
  }

  /**
   * Sets a parameter (LOG_FILE, SID, PORT, ...); a null value removes it.
   */
  public static synchronized void setParam(String name, String value)
  {
    if (value == null)
    {
      m_params.remove(name);
    }
    else
    {
      m_params.put(name, value);
    }
  }

  /**
   * Sets a flag ("db", "asm", "-config", "-cluster", "dbcontrol", ...).
   */
  public static synchronized void setFlag(String name, boolean value)
  {
    m_flags.put(name, Boolean.valueOf(value));
  }

  /**
   * Sets the RAC nodes and their instances (parallel lists).
   */
  public static synchronized void setNodeList(String[] nodes, String[] instances)
  {
    m_params.put("CLUSTER_NODES", String.join(",", nodes));
    m_params.put("INSTANCES", String.join(",", instances));
  }

  /**
   * Operation: add the instance on the node to the EM targets of the database.
   */
  public static synchronized void setAddDBInst(String dbUniqueName, String instance, String node)
  {
    operation("addInst", dbUniqueName, instance, node);
  }

  /**
   * Operation: remove the instance on the node from the EM targets of the database.
   */
  public static synchronized void setDeleteDBInst(String dbUniqueName, String instance, String node)
  {
    operation("deleteInst", dbUniqueName, instance, node);
  }

  /**
   * Operation: remove the EM configuration of the database.
   */
  public static synchronized void setDeconfigureDB(String dbUniqueName, String sid)
  {
    operation("deconfig", dbUniqueName, sid, null);
  }

  /**
   * Operation: remove the EM configuration of the ASM instance.
   */
  public static synchronized void setDeconfigureASM(String asmSid)
  {
    operation("deconfig", null, null, null);
    setParam("ASM_SID", asmSid);
  }

  private static void operation(String operation, String dbUniqueName, String sid, String node)
  {
    m_operation = operation;
    setParam("DB_UNIQUE_NAME", dbUniqueName);
    setParam("SID", sid);
    setParam("NODE", node);
  }
}
