/*
 * Stand-in for Oracle Clusterware's remote execution: runs a command on a node of the cluster. Every node of the
 * stand-in cluster sees this machine's disks, so the command runs here, on this machine, whatever the node.
 */
package oracle.ops.mgmt.cluster;

import java.io.IOException;

import oracle.ops.mgmt.trace.Trace;

/**
 * Runs commands on cluster nodes.
 */
public class RemoteCommand
{
  /**
   * Runs the command (program and arguments) on the node; true if it succeeded.
   */
  public static boolean run(String node, String... command)
  {
    Trace.out("Running on node " + node + ": " + String.join(" ", command));
    try
    {
      Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
      String out = new String(p.getInputStream().readAllBytes());
      int rc = p.waitFor();
      Trace.out("Exit " + rc + (out.isEmpty() ? "" : ": " + out.trim()));
      return rc == 0;
    }
    catch (IOException e)
    {
      Trace.out(e);
      return false;
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
      return false;
    }
  }
}
