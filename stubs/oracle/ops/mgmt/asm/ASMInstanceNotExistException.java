/*
 * Stand-in for Clusterware's ASMInstanceNotExistException: an ASM instance resource that is not registered.
 */
package oracle.ops.mgmt.asm;

/**
 * Thrown for an ASM instance resource that is not registered.
 */
public class ASMInstanceNotExistException extends ASMInstanceException
{
  /**
   * Creates the exception with its message.
   */
  public ASMInstanceNotExistException(String msg)
  {
    super(msg);
  }
}
