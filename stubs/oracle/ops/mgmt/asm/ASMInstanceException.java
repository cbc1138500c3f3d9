/*
 * Stand-in for Clusterware's ASMInstanceException: a failed operation on an ASM instance resource.
 */
package oracle.ops.mgmt.asm;

/**
 * Thrown for a failed operation on an ASM instance resource.
 */
public class ASMInstanceException extends Exception
{
  /**
   * Creates the exception with its message.
   */
  public ASMInstanceException(String msg)
  {
    super(msg);
  }
}
