/*
 * Stand-in for Oracle Clusterware's ASMInstanceMode: the mode an ASM instance resource is created or started in.
 */
package oracle.ops.mgmt.asm;

/**
 * The mode of an ASM instance; the stand-in keeps nothing of it.
 */
public class ASMInstanceMode
{
  /**
   * Creates the mode.
   */
  public ASMInstanceMode(boolean mount)
  {
  }
}
