/*
 * Stand-in for Clusterware's ASMConfigurationException: ASM configuration missing from the registry.
 */
package oracle.ops.mgmt.asm;

/**
 * Thrown for ASM configuration missing from the registry.
 */
public class ASMConfigurationException extends Exception
{
  /**
   * Creates the exception with its message.
   */
  public ASMConfigurationException(String msg)
  {
    super(msg);
  }
}
