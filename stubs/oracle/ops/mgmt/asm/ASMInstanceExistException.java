/*
 * Stand-in for Clusterware's ASMInstanceExistException: an ASM instance resource that is already registered.
 */
package oracle.ops.mgmt.asm;

/**
 * Thrown for an ASM instance resource that is already registered.
 */
public class ASMInstanceExistException extends ASMInstanceException
{
  /**
   * Creates the exception with its message.
   */
  public ASMInstanceExistException(String msg)
  {
    super(msg);
  }
}
