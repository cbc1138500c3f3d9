/*
 * Stops a database in two stages, first through its cluster resource and then through a SYSDBA SQL
 * session on the local instance. The cluster stage escalates from a normal stop to "abort" and
 * then "none", and afterwards checks that the resource is down. The SQL stage runs only when
 * ORACLE_HOME and a LOCAL_SID entry for the database are present. The result is true when either
 * stage succeeded, unless the resource is missing or still running after its stop attempts.
 */
package oracle.sysman.assistants.util.deconfig.clean;

import java.io.IOException;
import java.util.Properties;

import oracle.ops.mgmt.database.DatabaseException;
import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.ClusterDatabaseUtils;
import oracle.sysman.assistants.util.deconfig.CheckConfig;
import oracle.sysman.assistants.util.sqlEngine.SQLEngine;

public class StopDB implements CleanAction
{

  public boolean clean(Properties propsInstances, String dbName)
  {
    ClusterDatabaseUtils dbUtil = CheckConfig.getClusterDatabaseUtils(dbName);
    Trace.out("Stopping DB " + dbName);
    // Stays false when there is no cluster utility and the SQL stage is skipped or fails.
    boolean ret = false;

    if (dbUtil != null)
    {
      try
      {
        //Check if the resource exists
        if (dbUtil.isExists() == false)
        {
          Trace.out("Parallel Server isExists returns false");
          Trace.out("Resource doesn't exist, nothing to stop");
          // Returning here also skips the SQL stage.
          return true;
        }
        dbUtil.stop();
        ret = true;
      }
      catch (DatabaseException ex)
      {
        Trace.out("Nice Stop failed for DB " + dbName);
        Trace.out(ex);
        try
        {
          // Escalation: the "abort" stop runs only after the normal stop threw.
          dbUtil.stop("abort");
          ret = true;
        }
        catch (DatabaseException e)
        {
          Trace.out("Abort Stop failed for DB " + dbName);
          Trace.out(e);
          try
          {
            // A successful "none" stop leaves ret false; only the normal and "abort" stops set it.
            dbUtil.stop("none");
          }
          catch (DatabaseException e1)
          {
          Trace.out("None Option Stop failed for DB " + dbName);
          Trace.out(e1);
          }
        }
      }

      try
       {
        // A resource still running after the stop attempts fails the method, even if a stop call
        // reported success. An error during this check is only traced.
        if (dbUtil.isRunning())
          {
            Trace.out("CRS database resource did not stop");
            return false;
          }
       }
       catch (DatabaseException ex)
       {
        Trace.out("Check is Database running");
        Trace.out(ex);
       }
    }

    //Also stop the database at SQLPlus level
    String oracleHome = propsInstances.getProperty("ORACLE_HOME");
    // The key is built from the database name; for example, "orcl" gives "LOCAL_SID.orcl".
    String lsid = propsInstances.getProperty("LOCAL_SID." + dbName);
    if (oracleHome != null && lsid != null)
    {
        SQLEngine sqleng = CheckConfig.getSqlEngine(oracleHome, lsid);

        if (sqleng != null)
        {
          try
           {
              // Connects as SYSDBA with an empty user and password.
              sqleng.connect("", "", "SYSDBA");
              if (CheckConfig.isDBStarted(sqleng))
              {
                  // Shuts down only a started instance; an already stopped one still sets ret to
                  // true.
                  sqleng.shutdown(1);
              }

              sqleng.done();
              ret = true;
           }
           catch (Exception e)
           {
              Trace.out("SQLPlus Stop failed for DB Sid " + lsid + " Oracle Home " + oracleHome);
              Trace.out(e);
              try
              {
                // Releases the engine after a failure and ignores an IOException from the release.
                // ret keeps the cluster stage's result.
                sqleng.done();
              }
              catch (IOException ioe)
              {
              }
              //nothing more we can do here right now.
           }
        }
    }
    return ret;
  }
}
