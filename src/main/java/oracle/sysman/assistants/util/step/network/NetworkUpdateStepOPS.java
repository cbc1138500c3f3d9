/*
 * Performs the cluster (RAC) network update: it builds a NetworkUtilsOPS over all node names and
 * picks its work from the context's operation code. Creating a database writes net service entries
 * for every instance, may join the nodes to the database cluster alias, configures each node's
 * listener and starts the listeners. Deleting a database removes HA services and net service
 * entries, then runs the directory-service step. Adding or deleting an instance updates entries
 * for that node and joins or leaves the alias; adding also configures the node's agent and ONS. A
 * NetAPIException fails the step, while most other failures are traced and shown as messages.
 */
package oracle.sysman.assistants.util.step.network;

import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.ListenerException;
import oracle.ops.mgmt.has.ClusterAliasException;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.nodeapps.AgentException;
import oracle.ops.mgmt.nodeapps.ONSException;
import oracle.ops.mgmt.nodeapps.VirtualIPException;
import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.ClusterDatabaseUtils;
import oracle.sysman.assistants.util.NetAPIException;
import oracle.sysman.assistants.util.NetworkUtilsOPS;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.attributes.CommonOPSAttributes;
import oracle.sysman.assistants.util.ha.HAService;
import oracle.sysman.assistants.util.step.BasicStep;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepFactory;
import oracle.sysman.assistants.util.step.StepID;

public final class NetworkUpdateStepOPS extends NetworkUpdateStep
{
  /**
   * Replaces the parent logic entirely: it never calls the parent version, so the credential store
   * is not touched in cluster mode.
   */
  protected void executeImpl(StepContext context)
              throws StepExecutionException
  {
  try
     {
     CommonAttributes   comnAtr = context.getCommonAttributes();
     CommonOPSAttributes  opsAttr  = comnAtr.getOPSAttributes();
     String             dbName = comnAtr.getDBName();
     String             gdbName = comnAtr.getGDBName();
     String             gdbUniqueName = comnAtr.getGlobalDBUniqueName();
     // pass these to ClusterAlias related methods
     ClusterDatabaseUtils clustdbUtils = opsAttr.getClustdbUtils();
     String []    nodeNames = opsAttr.getNodeNames();
     String []    instanceNames = opsAttr.getInstanceNames();
     String []    oraListeners = context.getListenersToUpdate();

     String[] listenerAliases = context.getInitParamAttributes().getListenerAliases(instanceNames);

     // A new NetworkUtilsOPS is built for the node list instead of using the context's
     // NetworkUtils, and it receives the cluster utilities before any call below uses it.
     NetworkUtilsOPS    netConfig = new NetworkUtilsOPS(nodeNames, comnAtr.getOracleHome(),context.validateShared());
     netConfig.setClustDbUtils(clustdbUtils);

     // Reading the length here means a null listener array fails with NullPointerException before
     // any operation runs, and that exception is not caught below.
     Trace.out("NetworkUpdateStepOPS: length of oraListeners=" + oraListeners.length);


     switch (context.getContextOperation())
        {
        case 0 :  // creation mode
           {
           // e.g. a global name "db1" with unique name "db1" passes null, while unique name
           // "db1_b" is passed through; the last flag negates isMTSConfigured as in the parent.
           Trace.out("NetworkUpdateStepOPS->executePreReqImpl: Start of CREATION_MODE execution");
           // the unique name is passed as null when it equals the global database name
           netConfig.createNetServiceEntries(gdbName, gdbName.equals(gdbUniqueName) ? null : gdbUniqueName,
                                             instanceNames, oraListeners, listenerAliases,
                                             !context.getInitParamAttributes().isMTSConfigured());

           // add to cluster alias
           if (clustdbUtils.getClusterUtils().isClusterAliasSupported() && Boolean.getBoolean("ASSISTANTS.PRIV_MODE"))
             {
               // The alias join needs cluster alias support, the system property
               // ASSISTANTS.PRIV_MODE set to "true" (Boolean.getBoolean reads system properties)
               // and a privileged user; each of the three exception types is reported and creation
               // continues.
               try {
                  if (clustdbUtils.getClusterUtils().isPrivilegedUser())
                     clustdbUtils.getClusterUtils().joinDBClusterAlias(clustdbUtils.getDBCluAlias(), nodeNames);
               } catch (ClusterAliasException e) {
                        Trace.out(e);
                  (context.getMessageHandler()).showMessage(e.getMessage());
               } catch (VirtualIPException e) {
                   Trace.out(e);
                  (context.getMessageHandler()).showMessage(e.getMessage());
               } catch (UtilException e) {
                  Trace.out(e);
                  (context.getMessageHandler()).showMessage(e.getMessage());
               }
             }

           try
             {
               // Listeners are configured node by node; a ListenerException on one node ends the
               // loop, leaving the later nodes unconfigured, and is only reported.
               for (int i = 0; i < nodeNames.length; i++)
               {
               boolean bstatus = clustdbUtils.configureListener(netConfig.getListeners(nodeNames[i]), nodeNames[i], comnAtr.getOracleHome());
               Trace.out("nodeNames["+i+"]="+nodeNames[i]+ " configure listener nodeApps status = "+ bstatus);
               }
             }
           catch (ListenerException e)
             {
               Trace.out(e);
               (context.getMessageHandler()).showMessage(e.getMessage());
             }
           // start all listeners
           if( clustdbUtils.isRACHA())
             {
              // With RAC HA, the listeners on every node are started through netConfig; a failure
              // is shown, not thrown.
              try
                {
                 Trace.out("NetworkUpdateStepOPS: start Listeners next");
                 clustdbUtils.startListener(nodeNames, comnAtr.getOracleHome(),netConfig);
                 Trace.out("NetworkUpdateStepOPS: started Listeners associated with database " + dbName);
                }
              catch (ListenerException le)
                {
                 Trace.out(le);
                 (context.getMessageHandler()).showMessage(le.getMessage());
                }
             }
           else
             {
               // start all listeners - provide 92 support
               Trace.out("Starting 92 listeners" );
               // Without RAC HA, the no-argument start is tried first, and any exception leads to
               // a reload attempt; a failed reload is only traced, so the user sees no message.
               try
                 {
                   Trace.out("Starting database listeners");
                   clustdbUtils.startListener();
                 }
               catch (Exception e)
                 {
                   Trace.out("Failed to start database listeners");
                   try
                   {
                     Trace.out("Reloading 92 listeners");
                     clustdbUtils.reloadListener();
                   }
                   catch (Exception ignore)
                   {
                     Trace.out("Failed reload listeners");
                   }
                 }
           }
           }
         break;

       case 1 :  // delete database mode
           {
           Trace.out("NetworkUpdateStepOPS: DELETE_DATABASE_MODE execution" );
              // HA services and net service entries are removed only when both the instance and
              // node lists are present, but the directory-service step below runs in any case.
              if (( instanceNames!= null ) && (nodeNames != null))
           {
           // delete resources from the HA system
           HAService [] svcList = context.getServices(dbName);
           netConfig.deleteHAServices(svcList, comnAtr.getDBDomain());
           // the unique name is passed as null when it equals the global database name
           netConfig.deleteNetServiceEntries
                 (gdbName, gdbName.equals(gdbUniqueName) ? null : gdbUniqueName,
                  instanceNames,listenerAliases);
           }

           Trace.out("Calling OID config step...");
           BasicStep preStep = StepFactory.getBasicStep(StepID.DIR_SERVICE);
           try
           {
              // As in the parent, an interrupted directory-service step only produces a message.
              callStep( preStep, context, PROGRESS_UNIT );
           }
           catch (InterruptedException e)
           {
              Trace.out(e);
              (context.getMessageHandler()).showMessage(e.getMessage());
           }
           }
         break;
       case 4 :  // add instance mode
           {
           // update tnsnames for the node selected to add the instance
           String  newInstanceSid = opsAttr.getModifiedInstanceName();
           // The instance and node being added come from the OPS attributes;
           // updateNetServiceEntries receives true here where the delete case passes false.
           String  newNode = opsAttr.getModifiedNodeName();
           String   mtsServerAlias = context.getInitParamAttributes().getMtsServerAlias();

           Trace.out("mtsServerAlias = " + mtsServerAlias);

           // the unique name is passed as null when it equals the global database name
           netConfig.updateNetServiceEntries(gdbName, gdbName.equals(gdbUniqueName) ? null : gdbUniqueName,
                                             newInstanceSid, mtsServerAlias,
                        oraListeners, listenerAliases, newNode, true,
                                             !context.getInitParamAttributes().isMTSConfigured());

              // add to cluster alias
           if (clustdbUtils.getClusterUtils().isClusterAliasSupported() && Boolean.getBoolean("ASSISTANTS.PRIV_MODE"))
             {
               // Only the new node joins the alias, under the same property and privilege checks
               // as creation.
               String []  nodes = {newNode};
               try {
                  if (clustdbUtils.getClusterUtils().isPrivilegedUser())
                     clustdbUtils.getClusterUtils().joinDBClusterAlias(clustdbUtils.getDBCluAlias(), nodes);

                } catch (ClusterAliasException e) {
                    Trace.out(e);
                  (context.getMessageHandler()).showMessage(e.getMessage());
               } catch (VirtualIPException e) {
                  Trace.out(e);
                  (context.getMessageHandler()).showMessage(e.getMessage());
               } catch (UtilException e) {
                  Trace.out(e);
                  (context.getMessageHandler()).showMessage(e.getMessage());
               }
             }

           // Agent and ONS configuration for the new node are attempted independently, so a
           // failure in one is reported and the other still runs.
           try
             {
           Trace.out("Configure OEMAgent nodeApps status = "+ clustdbUtils.configureOEMAgent(newNode, comnAtr.getOracleHome()));
             }
           catch (AgentException ae)
             {
               Trace.out(ae);
               (context.getMessageHandler()).showMessage(ae.getMessage());
             }

           try
             {
               Trace.out("Configure ONS nodeApps status = "+ clustdbUtils.getClusterUtils().configureONS(newNode, comnAtr.getOracleHome()));
             }
           catch (ONSException ons)
             {
               Trace.out(ons);
               (context.getMessageHandler()).showMessage(ons.getMessage());
             }
           }
         break;
       case 5 :  // delete instance mode
           {
           String  deletedInstanceSid = opsAttr.getModifiedInstanceName();
           String  deletedNode = opsAttr.getModifiedNodeName();
           String   mtsServerAlias = context.getInitParamAttributes().getMtsServerAlias();

           Trace.out("mtsServerAlias = " + mtsServerAlias);
           // aliases containing LISTENERS are kept; all others are deleted
           String[] lsnrAliasesToDelete = new String[listenerAliases.length - 1];
           int d =0;
           for (int i=0; i<listenerAliases.length; i++)
           {
              if (listenerAliases[i].indexOf("LISTENERS") != -1)
              {
                 Trace.out("Skipping lsnrAliases To not Delete="+listenerAliases[i]);
              }
              else
              {
                 lsnrAliasesToDelete[d++] = listenerAliases[i];
                 Trace.out("lsnrAliasesToDelete="+listenerAliases[i]);
              }
           }
           // The delete case passes false for both trailing flags and only the aliases collected
           // above.
           netConfig.updateNetServiceEntries(
           // the unique name is passed as null when it equals the global database name
           gdbName, gdbName.equals(gdbUniqueName) ? null : gdbUniqueName,
                         deletedInstanceSid, mtsServerAlias,
                 oraListeners, lsnrAliasesToDelete, deletedNode, false, false);
           // remove from cluster alias
           if (clustdbUtils.getClusterUtils().isClusterAliasSupported() && Boolean.getBoolean("ASSISTANTS.PRIV_MODE"))
             {
              try
               {
                // The node leaves the alias only if clustdbUtils still reports an instance on it
                // and the user is privileged; a ConfigurationException from that lookup is
                // reported like the alias errors.
                if (clustdbUtils.getInstance(deletedNode) != null && clustdbUtils.getClusterUtils().isPrivilegedUser())
                  {
                    String []  nodes = {deletedNode};
                    clustdbUtils.getClusterUtils().leaveDBClusterAlias(clustdbUtils.getDBCluAlias(), nodes);
                  }
               }
              catch (ConfigurationException e)
                  {
                    Trace.out(e);
                  (context.getMessageHandler()).showMessage(e.getMessage());
                  } catch (ClusterAliasException e) {
                    Trace.out(e);
                  (context.getMessageHandler()).showMessage(e.getMessage());
               } catch (VirtualIPException e) {
                  Trace.out(e);
                  (context.getMessageHandler()).showMessage(e.getMessage());
               } catch (UtilException e) {
                  Trace.out(e);
                  (context.getMessageHandler()).showMessage(e.getMessage());
               }
             }
         }
           break;
       // Any other operation code leaves the network files and cluster state unchanged.
       default:
           break;
       }
     }
   catch (NetAPIException e)
        {
      // A NetAPIException from any branch ends the step as a StepExecutionException carrying only
      // its message.
      Trace.out("ERROR :" + e);
              throw new StepExecutionException(e.getMessage());
        }
  }


} // class
