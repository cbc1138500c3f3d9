/*
 * Runs OracleHome.main on a StandInHome and checks what it prints: the orapwd and lsnrctl paths,
 * that a cluster is installed, the home's release and two node names. The inventory pointer
 * location is set as a system property for the call and cleared afterwards, even if main throws,
 * so later tests never see it.
 */
package oracle.sysman.assistants.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OracleHomeTest
{
  @TempDir
  Path dir;

  @Test
  void mainPrintsToolsVersionClusterAndNodes() throws Exception
  {
    StandInHome h = new StandInHome(dir);
    System.setProperty("oracle.installer.invptrloc", h.path() + "/oraInst.loc");
    String text;
    try
    {
      text = StandInHome.io("", () -> OracleHome.main(new String[] { h.path() }));
    }
    finally
    {
      System.clearProperty("oracle.installer.invptrloc");
    }
    assertTrue(text.contains("home.getOrapwd()=" + h.path() + "/bin/orapwd\n")
        && text.contains("home.getListenerControl()=" + h.path() + "/bin/lsnrctl\n")
        && text.contains("isClusterInstalled=true\nVersion =10.2.0.1.0\nnodes[0] = node1\nnodes[1] = node2\n"), text);
  }
}
