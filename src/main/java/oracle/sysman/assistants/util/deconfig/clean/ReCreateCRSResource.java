/*
 * Rebuilds the cluster registry entry for a database with its old version, Oracle home, nodes and
 * instances, read from DBUA.OLD_DB_VERSION, DBUA.OLD_OH, NODE_LIST and SID_LIST for that database.
 * When the database binaries are present, it first stops the current resource, records its HA
 * services, cluster alias address and unique name, and deletes it. Otherwise it takes those three
 * values from props, where RemoveCRSResource stores them, so in that case that action must already
 * have run on the same Properties object. It then creates a new resource, adds each instance on
 * its node and recreates the HA services.
 */
package oracle.sysman.assistants.util.deconfig.clean;

import java.util.Properties;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.DatabaseException;
import oracle.ops.mgmt.database.ServiceException;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.ClusterDatabaseUtils;
import oracle.sysman.assistants.util.ClusterUtils;
import oracle.sysman.assistants.util.deconfig.CheckConfig;
import oracle.sysman.assistants.util.deconfig.CleanConfig;
import oracle.sysman.assistants.util.deconfig.DeconfigClusterDatabaseUtils;
import oracle.sysman.assistants.util.ha.HAService;

/**
 * ReCreateCRSResource is the CleanAction to recreate the 
 * database resources in CRS with the old database 
 * version, Oracle home, nodes and instances.
 */
public class ReCreateCRSResource implements CleanAction
{
    /**
     * Returns true without doing anything when the current configuration reports a version other
     * than 10.2, null or blank. Otherwise it returns false when any of the four old properties is
     * missing, when dcfgUtil or its ClusterDatabaseUtils is null, when the saved unique name is
     * missing, when the database is still running or its state cannot be read, when the entry
     * still exists after deletion, or when an instance add or service create fails. Failures to
     * create the resource itself, or to read or delete the services and the alias, are only
     * traced.
     */
    public boolean clean(Properties props, String srcDbUniqueName)
    {
        //get the Deconfig version of database configuration
        DeconfigClusterDatabaseUtils dcfgUtil = CheckConfig.getDeconfigClusterDatabaseUtils(null, srcDbUniqueName);
        Trace.out("dcfgUtil " + dcfgUtil);
        if (null != dcfgUtil) 
            Trace.out("dcfgUtil.getVer() " + dcfgUtil.getVer()); 
        // The null tests come in this order so that getVer() is never called on a null dcfgUtil
        // and trim() is never called on a null version; "10.2".equals simply gives false for a
        // null version.
        if (dcfgUtil == null 
                || "10.2".equals(dcfgUtil.getVer()) 
                || dcfgUtil.getVer() == null 
                || "".equals(dcfgUtil.getVer().trim())) 
        {
            Trace.out("after version checking");
            //get the old information
            String oldDbVer = props.getProperty("DBUA.OLD_DB_VERSION."+srcDbUniqueName);
            String hsts =props.getProperty("NODE_LIST." + srcDbUniqueName);
            String insts =props.getProperty("SID_LIST." + srcDbUniqueName);
            String oldOH = props.getProperty("DBUA.OLD_OH."+srcDbUniqueName);
            if ( null != oldDbVer 
                    && hsts != null 
                    && insts != null 
                    && oldOH != null ) 
            {
                Trace.out("before dcfg null checking");
                if (dcfgUtil != null)
                {
                    Trace.out("enter dcfg is not null");
                    ClusterDatabaseUtils cdbUtils = dcfgUtil.getClusterDatabaseUtils();
                    HAService[] haServices = null;
                    VIPAddress dbCluVIPAddr = null;
                    String gdbName = null;
                    Trace.out("after get cdbUtils");
                    // We will stop the database nicely first before trying to delete the database resource. We need to make sure that the database is down before we delete the database resource.
                    if ("true".equals(props.getProperty("ORACLE_BINARY_OK"))) 
                    {
                        Trace.out("enter home existing case");
                        if (cdbUtils == null) return false;
                        try
                        {
                            Trace.out("Trying nice stop of database");
                            // Stopping escalates: a normal stop first, then stop with abort if
                            // that throws, then stop with none if that throws too. A failure of
                            // the last attempt is only traced, because the isRunning check below
                            // decides whether to go on.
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
                        try
                        {
                            // The resource has to be down before it is deleted, so a running
                            // database, or an error while checking, ends the action with false
                            // before anything is removed.
                            if (cdbUtils.isRunning())                
                            {
                                Trace.out("CRS database resource did not stop isRunning returns true");
                                return false;
                            }
                        }
                        catch(DatabaseException dbe)
                        {
                            Trace.out("Check is Database running");
                            Trace.out(dbe);
                            return false;
                        }
                        try
                        {
                            // Services and the cluster alias are read before deleteHAServices and
                            // delete remove them, because the new resource is built from these
                            // saved values.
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
                        try 
                        {
                            dbCluVIPAddr = cdbUtils.getDBClusterAliasAddress();
                        }
                        catch(ConfigurationException e) 
                        {
                            Trace.out("Failed to get db cluster alias");
                            Trace.out(e);
                        }
                        gdbName = cdbUtils.getGDBUniqueName();
                        try
                        {
                            if (cdbUtils.deleteHAServices())
                            {
                                Trace.out("Database HA services are deleted successfully");
                            }
                        }
                        catch (ServiceException se)
                        {
                            Trace.out("Error deleting database HA services");
                            Trace.out(se);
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
                        // Deletion is judged by isExists rather than by the delete call, since a
                        // ConfigurationException from delete is only traced.
                        if (cdbUtils.isExists())
                        {
                            Trace.out("Error deleting database configuration, db exists after deletion");
                            return false;
                        }
                     }
                     else
                     {
                         Trace.out("enter homeless case");
                         // RemoveCRSResource stores these objects with Properties.put, so they are
                         // read here with get and cast; only a missing unique name stops the
                         // action.
                         haServices = (HAService[])props.get("HA_SERVICES");
                         dbCluVIPAddr = (VIPAddress)props.get("VIP_ADDRESS");
                         if (dbCluVIPAddr != null) Trace.out("dbCluVIPAddress " +dbCluVIPAddr.getVIPName());
                         gdbName = (String) props.get("G_DB_NAME");
                         Trace.out("gdbName " + gdbName);
                         if (gdbName == null) return false;
                     }
                     // Create a new ClusterDatabaseUtils Object to create new database Resource
                     cdbUtils = new ClusterDatabaseUtils(gdbName, ClusterUtils.getInstance());
                     Trace.out("after cdbUtils again");
                     if (oldDbVer.startsWith("9"))
                     {
                         Trace.out("Setting configuration version to 92");
                         cdbUtils.setVersion(Version.get92Version());
                     }
                     else
                     {
                         Trace.out("Setting configuration version to 10.1");
                         cdbUtils.setVersion(Version.get101Version());
                     }
                     try
                     {
                         // create the configuration for the database
                         cdbUtils.create(oldOH, null, dbCluVIPAddr);
                     }
                     catch(ConfigurationException ce1)
                     {
                         Trace.out("Error creating old database configuration");
                         Trace.out(ce1);
                     }
                     Trace.out("after create resource");
                     // Nodes and SIDs are paired by position, so the first SID is added on the
                     // first node. The loop runs over the node list, so SID_LIST needs at least as
                     // many entries as NODE_LIST.
                     String [] nodeList = CleanConfig.toStringArray(hsts);
                     String [] sidList = CleanConfig.toStringArray(insts);
                     try
                     {
                         for (int i=0; i< nodeList.length; i++)
                         {
                             // add instances to the configuration of the database
                             cdbUtils.addInstance(sidList[i], nodeList[i]);
                         }
                     }
                     catch(ConfigurationException ce2)
                     {
                         Trace.out("Error adding instance to database configuration");
                         Trace.out(ce2);
                         return false;
                     }
                     catch(DatabaseException de)
                     {
                         Trace.out("Error adding instance to database configuration");
                         Trace.out(de);
                         return false;
                     }
                     Trace.out("after add instance");
                     try
                     {
                         // Services are recreated only when some were captured; a null or empty
                         // array leaves the new resource with none and still returns true.
                         if (haServices != null && haServices.length > 0)
                         {
                             cdbUtils.createHAServices(haServices);
                         }
                     }
                     catch(ConfigurationException e)
                     {
                         Trace.out("Failed to add services for the database: " + gdbName);
                         return false;
                     }
                     catch(ServiceException e)
                     {
                         Trace.out("Failed to add services for the database: " + gdbName);
                         return false;
                     }
                     Trace.out("after create service");
                 }
                 else
                 {
                     return false;
                 }
             }   
             else
             {
                 // old information is missing, don't need to re-create old resource
                 return false;
             }
         }
         // This return is also reached when the version check above skipped all the work.
         return true;
    }
}
