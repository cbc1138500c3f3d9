/*
 * Removes a database's cluster registry entry after stopping the database, and saves what the
 * homeless path of ReCreateCRSResource needs to rebuild it. The HA services, cluster alias address
 * and unique name go into props under HA_SERVICES, VIP_ADDRESS and G_DB_NAME. It returns false
 * without running unless the old version, old home, node list and SID list are all present, which
 * are the same four values the rebuild requires. Stopping escalates from normal to abort to none,
 * and deletion goes ahead only once isRunning reports the database down.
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

public class RemoveCRSResource implements CleanAction
{
    /**
     * Returns true when there is no configuration to act on, that is when dcfgUtil or its
     * ClusterDatabaseUtils is null, or when isExists confirms the deletion. Returns false when a
     * property is missing, when the database still runs or its state cannot be read, or when the
     * entry still exists afterwards.
     */
    public boolean clean(Properties props, String srcDbUniqueName)
    {
        DeconfigClusterDatabaseUtils dcfgUtil = CheckConfig.getDeconfigClusterDatabaseUtils(null, srcDbUniqueName);
        String oldDbVer = props.getProperty("DBUA.OLD_DB_VERSION."+srcDbUniqueName);

        String hsts =props.getProperty("NODE_LIST." + srcDbUniqueName);
        String insts =props.getProperty("SID_LIST." + srcDbUniqueName);
        String oldOH = props.getProperty("DBUA.OLD_OH."+srcDbUniqueName);
        if (null == oldDbVer || hsts == null|| insts == null || oldOH == null)
        {
            return false;
        }

        Trace.out("after properties check");
        if (dcfgUtil != null)
        {
            Trace.out("enter remove old resource");
            ClusterDatabaseUtils cdbUtils = dcfgUtil.getClusterDatabaseUtils();
            HAService[] haServices = null;
            VIPAddress dbCluVIPAddr = null;
            Trace.out("after getClusterDatabaseUtils");
            if (cdbUtils == null) return true;
            // We will stop the database nicely first before trying to delete the database resource. We need to make sure that the database is down before we delete the database resource.
            try
            {
                Trace.out("Trying nice stop of database");
                // Each weaker stop is tried only if the previous one threw; a failure of the none
                // stop is just traced, leaving the isRunning check to decide whether to go on.
                cdbUtils.stop();
            }
            catch(DatabaseException dbe)
            {
                Trace.out("Exception while stopping DB nicely");
                Trace.out(dbe);
                try
                {
                    // try shutdown abort
                    cdbUtils.stop("abort");
                }
                catch (DatabaseException dbe1)
                {
                    Trace.out("Exception while stopping DB using Shutdown abort");
                    Trace.out(dbe1);
                    try
                    {
                        cdbUtils.stop("none");
                    }
                    catch(DatabaseException dbe2)
                    {
                        Trace.out("None Option Stop failed for DB " + srcDbUniqueName);
                        Trace.out(dbe2);
                    }
                }
            }
            Trace.out("after stop db");
            try
            {
                // The resource of a running database is not deleted, so both a running result and
                // a failed check end with false.
                if (cdbUtils.isRunning())
                {
                    Trace.out("CRS database resource did not stop isRunning returns true");
                    return false;
                }
            }
            catch(DatabaseException de)
            {
                Trace.out("Check is Database running");
                Trace.out(de);
                return false;
            }
            Trace.out("after stop db checking");
            try
            {
                haServices = cdbUtils.getHAServices();
                if (haServices != null && haServices.length > 0)
                {
                    Trace.out("HA services found for the database");
                    for (int i=0; i< haServices.length; i++)
                    {
                        Trace.out(i+1+". "+haServices[i].getString());
                    }
                }
            }
            catch(ServiceException e)
            {
                Trace.out("Failed to get HAServices");
                Trace.out(e);
            }
            // Values are saved with Properties.put because they are not strings. They have to be
            // read back with get, as ReCreateCRSResource does, since getProperty returns null for
            // non-string values.
            if (haServices != null)
            {
                props.put("HA_SERVICES", haServices);
                Trace.out("after put service");
            }
            try
            {        
                dbCluVIPAddr = cdbUtils.getDBClusterAliasAddress();
            }
            catch(ConfigurationException e)
            {
                Trace.out("Failed to get db cluster alias");
                Trace.out(e);
            }
            // A missing alias or name is simply not stored, so a later homeless rebuild reads
            // null; a null name there makes that rebuild return false.
            if (dbCluVIPAddr != null)
            {
                props.put("VIP_ADDRESS", dbCluVIPAddr);
                Trace.out("after put vip " + dbCluVIPAddr.getVIPName());
            }
            String gdbName = cdbUtils.getGDBUniqueName();
            if (gdbName != null)
            {
                props.put("G_DB_NAME", gdbName);
                Trace.out("after put gdbName " +gdbName);
            }
            // Services are deleted before the database entry, and a failure of either step is only
            // traced; the isExists check below is what decides the result.
            try
            {
                if (cdbUtils.deleteHAServices())
                {
                    Trace.out("Database HA services are deleted successfully");
                }
            }
            catch (ServiceException e)
            {
                Trace.out("Error deleting database HA services");
                Trace.out(e);
            }
            try
            {    
                cdbUtils.delete();
            }
            catch (ConfigurationException ce)
            {
                Trace.out("Error deleting database configuration");
                Trace.out(ce);
            }
            Trace.out("after old resource deleting");
            if (cdbUtils.isExists())
            {
                Trace.out("Error deleting database configuration, db exists after deletion");
                return false;
            }
            Trace.out("after check old resource deleting");
        }
        return true;
    }
}
