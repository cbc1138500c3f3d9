package oracle.sysman.assistants.util.sqlEngine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import oracle.sysman.assistants.util.OracleHome;
import oracle.sysman.assistants.util.StandInHome;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SQLEngineTest
{
  @TempDir
  Path dir;

  @Test
  void runsSqlAndStopsAndStartsTheInstance() throws Exception
  {
    StandInHome h = new StandInHome(dir);
    SQLEngine engine = SQLEngine.getSQLEngine("ORCL", new OracleHome(h.path()));
    try
    {
      // Empty user and password with the SYSDBA role.
      engine.connect("", "", "SYSDBA");
      engine.executeSql("create table t (n number, s varchar2(10))");
      // Statements in an array are accepted with or without a closing semicolon.
      engine.executeSql(new String[] { "insert into t values (1, 'one')", "insert into t values (2, 'two');" });
      String[] rows = { "1", "2" };
      // Only the first column of each row is returned, so "select n, s" gives "1" and "2".
      assertArrayEquals(rows, engine.executeQuery("select n, s from t order by n"));
      engine.shutdown(1);
      // Once the instance is down, a query fails with ORA-01034 instead of returning rows.
      SQLFatalErrorException e = assertThrows(SQLFatalErrorException.class, () -> engine.executeQuery("select n from t"));
      assertTrue(e.getMessage().startsWith("ORA-01034"), e.getMessage());
      engine.startup();
      // After the restart, the table and its rows are still there.
      assertArrayEquals(rows, engine.executeQuery("select n from t order by n"));
    }
    finally
    {
      engine.done();
    }
    // A separate sqlplus process sees both rows, so the data outlived this engine session.
    assertTrue(h.sqlplus("ORCL", "connect / as sysdba\nselect s from t order by n;").matches("(?s).*one\\s+two.*"));
  }
}
