/*
 * Stand-in for Clusterware's ASMInstanceRunningException: an ASM instance that is already running.
 */
package oracle.ops.mgmt.asm;

/**
 * Thrown for an ASM instance that is already running.
 */
public class ASMInstanceRunningException extends ASMInstanceException
{
  /**
   * Creates the exception with its message.
   */
  public ASMInstanceRunningException(String msg)
  {
    super(msg);
  }
}
