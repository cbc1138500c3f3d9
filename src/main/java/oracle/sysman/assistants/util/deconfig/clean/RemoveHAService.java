/*
 * Tears down a cluster database's registration. It stops the database's HA services, stops the
 * database, then deletes the HA services and the database configuration, in that order. clean gets
 * the ClusterDatabaseUtils through CheckConfig and traces and swallows each service, database or
 * configuration exception, so that later steps still run. stopDatabase makes up to two rounds of
 * stop escalation; the second round runs only when the database still reports running. Success
 * depends only on whether the database configuration still exists at the end.
 */
package oracle.sysman.assistants.util.deconfig.clean;

import java.util.Properties;

import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.DatabaseException;
import oracle.ops.mgmt.database.ServiceException;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.ClusterDatabaseUtils;
import oracle.sysman.assistants.util.deconfig.CheckConfig;
import oracle.sysman.assistants.util.deconfig.DeconfigClusterDatabaseUtils;
import oracle.sysman.assistants.util.ha.HAService;

public class RemoveHAService implements CleanAction
{
    /**
     * Returns true when no deconfiguration helper or ClusterDatabaseUtils is available. It returns
     * false only when isExists still reports the database after the delete attempts.
     */
    public boolean clean(Properties p, String dbName)
    {
        Trace.out("Remove HA " + dbName);

        DeconfigClusterDatabaseUtils dcfgUtil = CheckConfig.getDeconfigClusterDatabaseUtils(null, dbName);
       
         

        String hsts  =  p.getProperty(  "NODE_LIST" + "."  + dbName);
        String sids  =  p.getProperty(  "SID_LIST" + "."  + dbName);
        String newOH =  p.getProperty(  "ORACLE_HOME" +dbName);



        if(dcfgUtil != null)
        {
            ClusterDatabaseUtils cdbUtils = dcfgUtil.getClusterDatabaseUtils();

            HAService[] haServices = null;
            VIPAddress dbCluVIPAddr = null;

            if(cdbUtils == null) return true;

            try
            {
                // If this throws, haServices stays null. The service stop below is then skipped,
                // but the database stop and the deletes still run.
                haServices = cdbUtils.getHAServices();
            }
            catch(ServiceException e)
            {
                Trace.out("Failed to get HAServices");
                Trace.out(e);
            }


            if(haServices != null && haServices.length > 0)
            {
                Trace.out("HA services found for the database");

                for(int i = 0; i < haServices.length; i ++)
                {
                    Trace.out((i+1) + ". " + haServices[i].getString());
                }

                try
                {
                    Trace.out("Stopping HA services");

                    cdbUtils.stopHAServices(haServices);

                    Trace.out("Stopped HA services");

                }
                catch(ServiceException e)
                {
                    Trace.out("Exception during stopping HA Services");
                    Trace.out(e);

                }

            }

            // The database is stopped before its HA services and configuration are deleted.
            stopDatabase(cdbUtils, 1, 2);
            // Starts as true, so if isRunning throws, the second stop round is tried anyway.
            boolean statusAfterStop = true;
            try
            {
                Trace.out("Checking isRunning");
                  statusAfterStop = cdbUtils.isRunning();
                Trace.out("Done isRunning");
             }
            catch(DatabaseException e)
            {
                Trace.out("Checking isRunning exception");
                Trace.out(e);
            }

            Trace.out("Status of isRunning after first stop attempt " + statusAfterStop);

            if(statusAfterStop)
            {
                 stopDatabase(cdbUtils, 2, 2);
            }

            try
            {
                // A ConfigurationException while reading the cluster alias address is traced and
                // does not stop the deletion.
                dbCluVIPAddr = cdbUtils.getDBClusterAliasAddress();
            }
            catch(ConfigurationException e)
            {
                Trace.out("Failed to get db cluster alias");
                Trace.out(e);
            }

            String gdbName = cdbUtils.getGDBUniqueName();

            try
            {
                // Both a false return and a ServiceException are only traced; the isExists check
                // at the end decides the result.
                if(cdbUtils.deleteHAServices())
                {
                    Trace.out("Database HA services are deleted successfully");
                }
                else
                {
                    Trace.out("Database HA services not deleted successfully, deleteHAServices returns false");
                }
            }
            catch(ServiceException se)
            {
                Trace.out("Error deleting database configuration");
                Trace.out(se);
            }
            try
            {
                Trace.out("Trying Database deletion");
                // The configuration delete runs even when HA-service deletion failed.
                cdbUtils.delete();
                    Trace.out("Database deleted successfully");
            }
            catch(ConfigurationException ce)
            {
                Trace.out("Error deleting database configuration");
                Trace.out(ce);
            }

            if(cdbUtils.isExists())
            {
                return false;
            }

    }
        
    
    return true;
    }

    /**
     * Moves to the next stop option only when the previous one throws a DatabaseException, and the
     * first option that returns ends the call. attempt and totalAttempts only label trace
     * messages, and no DatabaseException leaves this method.
     */
    public void stopDatabase(ClusterDatabaseUtils cdbUtils, int attempt, int totalAttempts)
    {
          // Escalates from a normal stop to abort and finally to the "none" option
          try
            {
              Trace.out("Trying nice stop of database, Attempt " + attempt + " of " + totalAttempts);
                     cdbUtils.stop();
              Trace.out("Stopped nice stop of database, Attempt " + attempt + " of " + totalAttempts);
            }
            catch(DatabaseException e)
            {
              Trace.out("Exception while stopping DB nicely, Attempt " + attempt + " of " + totalAttempts);
              Trace.out(e);

              try
              {
                  Trace.out("Trying abort stop of database, Attempt " + attempt + " of " + totalAttempts);
                  cdbUtils.stop("abort");
                  Trace.out("Stopped abort stop of database, Attempt " + attempt + " of " + totalAttempts);
              }
             catch(DatabaseException e1)
              {
                  Trace.out("Exception while stopping DB using Shutdown abort, Attempt " + attempt + " of " + totalAttempts);
                  Trace.out(e1);
                  try
                  {
                      Trace.out("Trying none stop of database, Attempt " + attempt + " of " + totalAttempts);
                      cdbUtils.stop("none");
                      Trace.out("Stopped none stop of database, Attempt " + attempt + " of " + totalAttempts);
                  }
                  catch(DatabaseException e2)
                  {
                      Trace.out("None Option Stop failed for DB, Attempt " + attempt + " of " + totalAttempts);
                      Trace.out(e2);
                  }

              }
            }

    }
}
