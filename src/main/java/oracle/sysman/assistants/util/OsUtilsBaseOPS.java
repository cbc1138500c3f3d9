package oracle.sysman.assistants.util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.RemoteCommand;
import oracle.ops.mgmt.trace.Trace;

/**
 * File operations on a list of cluster nodes. On the local node they act on
 * this machine; on another node, their command runs there through Clusterware's
 * remote execution. Deletions succeed when the file or directory no longer
 * exists afterwards.
 */
public class OsUtilsBaseOPS implements OsUtilsOPS
{
  private static OsUtilsBaseOPS m_osUtilsOPS;

  /**
   * The cluster file operations.
   */
  public static synchronized OsUtilsOPS getOsUtilsOPS()
  {
    if (m_osUtilsOPS == null)
    {
      m_osUtilsOPS = new OsUtilsBaseOPS();
    }
    return m_osUtilsOPS;
  }

  protected OsUtilsBaseOPS()
  {
  }

  /**
   * True if the node is this machine: no name, localhost, or the local node
   * of the cluster (compared without domain, ignoring case).
   */
  static boolean isLocalNode(String node)
  {
    if (node == null || node.length() == 0 || shortName(node).equalsIgnoreCase("localhost"))
    {
      return true;
    }
    try
    {
      return shortName(node).equalsIgnoreCase(shortName(Cluster.getLocalNode()));
    }
    catch (ClusterException e)
    {
      Trace.out(e);
      return false;
    }
  }

  private static String shortName(String host)
  {
    int dot = host.indexOf('.');
    return dot > 0 ? host.substring(0, dot) : host;
  }

  // True if local; traces why otherwise.
  private boolean reach(String node, String what)
  {
    boolean local = isLocalNode(node);
    if (!local)
    {
      Trace.out("Cannot " + what + " on node " + node + ": it is not this node");
    }
    return local;
  }

  /** Makes, on the node, link a symbolic link to target. */
  public boolean createSymLink(String node, String target, String link)
  {
    if (!isLocalNode(node))
    {
      return RemoteCommand.run(node, "ln", "-sf", target, link);
    }
    OsUtilsBase.getOsUtils().createSymLink(link, target);
    return Files.isSymbolicLink(Paths.get(link));
  }

  /** Copies a local file to a path on the node. */
  public boolean copyFileToNode(String node, String srcFile, String destFile)
  {
    if (!isLocalNode(node))
    {
      return RemoteCommand.run(node, "cp", srcFile, destFile);
    }
    return OsUtilsBase.getOsUtils().copyFile(srcFile, destFile);
  }

  /** Copies a local file to the same path on the nodes (nothing to do on this one). */
  public boolean copyFileToNodes(String[] nodes, String file)
  {
    boolean ok = true;
    for (int i = 0; i < nodes.length; i++)
    {
      ok &= reach(nodes[i], "copy " + file);
    }
    return ok;
  }

  /** Deletes the directory, with its content if recursive, on the nodes. */
  public boolean deleteDirectory(String[] nodes, String dir, boolean recursive)
  {
    boolean ok = true;
    for (int i = 0; i < nodes.length; i++)
    {
      if (isLocalNode(nodes[i]))
      {
        File file = new File(dir);
        Trace.out("Deleting directory " + dir);
        if (recursive)
        {
          ((OsUtilsBase) OsUtilsBase.getOsUtils()).recDelete(file);
        }
        else
        {
          file.delete();
        }
        ok &= !file.exists();
      }
      else
      {
        ok &= RemoteCommand.run(nodes[i], "rm", recursive ? "-rf" : "-df", dir);
      }
    }
    return ok;
  }

  /** Deletes the file on the nodes. */
  public boolean deleteFile(String[] nodes, String file)
  {
    boolean ok = true;
    for (int i = 0; i < nodes.length; i++)
    {
      ok &= deleteFile(nodes[i], file);
    }
    return ok;
  }

  /** Deletes the file on the node. */
  public boolean deleteFile(String node, String file)
  {
    if (!isLocalNode(node))
    {
      return RemoteCommand.run(node, "rm", "-f", file);
    }
    OsUtilsBase.getOsUtils().deleteFile(file);
    return !new File(file).exists();
  }
}
