package oracle.sysman.assistants.util;

/**
 * File operations on the nodes of a cluster.
 */
public interface OsUtilsOPS
{
  /** Makes, on the node, link a symbolic link to target; true on success. */
  public boolean createSymLink(String node, String target, String link);

  /** Copies a local file to a path on the node; true on success. */
  public boolean copyFileToNode(String node, String srcFile, String destFile);

  /** Copies a local file to the same path on the nodes; true on success. */
  public boolean copyFileToNodes(String[] nodes, String file);
}
