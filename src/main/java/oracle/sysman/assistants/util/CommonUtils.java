package oracle.sysman.assistants.util;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.net.common.NetGetEnv;
import oracle.ops.mgmt.asm.ASMInstance;
import oracle.ops.mgmt.asm.ASMInstanceException;
import oracle.ops.mgmt.asm.ASMInstanceExistException;
import oracle.ops.mgmt.asm.ASMInstanceMode;
import oracle.ops.mgmt.asm.ASMInstanceRunningException;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.Credentials;
import oracle.ops.mgmt.database.DatabaseException;
import oracle.ops.mgmt.database.ListenerException;
import oracle.ops.mgmt.nodeapps.Listener;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.nodeapps.VirtualIPException;
import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.em.EMConfiguration;
import oracle.sysman.assistants.util.ha.HAMigrateListener;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.emcp.exception.EMConfigException;
import oracle.sysman.oii.oiic.OiicStandardInventorySession;
import oracle.sysman.oii.oiii.OiiiCompInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;

/**
 * CommonUtils class provides some common utility methods shared by different 
 * database assistants for RAC
 */

public class CommonUtils {
    
    /**
     * Create or extend all required listeners on the cluster.  The method will 
     * detect the current listening state. When possible, the default will be to
     * extend an existing listener to all nodes on the cluster not currently covered.
     * If no listeners exist, then the DBCA default listener LISTENER_<nodename>
     * will be created on each node where no other listener exists.  The current 
     * oracle home is passed as a parameter.  The user will be prompted if any 
     * existing listener must be migrated to a newer Oracle home before the RAC
     * RDBMS assistant can proceed.  If the Listener Current Home is migrated, 
     * the listener whose Home is migrated is started only, but not stopped 
     * as part of this flow.
     * @return True if successful.  False if processing failed or user cancelled 
     * one of the prompts requiring user interaction.
     * @throws NetAPIException
     * @param context - this StepContext
     * @param cdbUtils  - ClusterDatabaseUtils instance
     * @param currOraHome - name of current oracle home selected by the user
     * @param nodeNames - A list of nodes configured for RAC
     * @param bCurrOraHomeShared - If the current ORACLE_HOME is shared
     */
    public static boolean handleListeners (StepContext context, 
                                           ClusterDatabaseUtils cdbUtils, 
                                           String currOraHome, 
                                           String[] nodeNames, 
                                           boolean bCurrOraHomeShared) throws NetAPIException {
    
        // check for current listening configuration
        RACListener currListener = 
        CommonUtils.getRacListener(nodeNames);
        String listenerHome = currOraHome;
        boolean bSharedOraHome = bCurrOraHomeShared;
        boolean bExtensionNeeded = false;
        String lsnrPrefix = null;
        boolean bStatus = true;
        ClusterUtils cUtils = context.getClusterUtils();
        
        // first handle migration of listener first if needed
        if (currListener != null) {
            Trace.out("Listener exists on cluster");
            // Migration runs before the coverage check, and the listener is re-read after it, so
            // the node list, home and prefix used below describe the listener as it stands after
            // migration.
            if (currListener.getNeedMigration()) {
                bStatus = doListenerMigration (context, 
                                               nodeNames, 
                                               currOraHome, 
                                               currListener, 
                                               cUtils);

                // reset the current listener info after migration
                currListener = CommonUtils.getRacListener(nodeNames);
            }

            // Extension is needed when any node in nodeNames has no listener under this prefix.
            bExtensionNeeded = 
                    (currListener.getNodesNeedingListener(nodeNames).size() != 
                     0);
            // From here on, the existing listener's home and sharing replace those of the current
            // home, so NetworkUtilsOPS works on the home the listener lives in.
            listenerHome = currListener.getOracleHome();
            bSharedOraHome = currListener.isShared();
            lsnrPrefix = currListener.getLsnrPrefix();
            Trace.out("listenerPrefix = " + lsnrPrefix);
        }

        Trace.out("listenerHome=" + listenerHome + ", bSharedOraHome=" + 
                  bSharedOraHome + ", bExtensionNeeded=" + bExtensionNeeded);

        NetworkUtilsOPS netUtilOPS =
            new NetworkUtilsOPS(nodeNames, listenerHome, bSharedOraHome);

        netUtilOPS.setClustDbUtils (cdbUtils);
        
        // get list of local listeners
        String[] localListeners = netUtilOPS.getListeners();

        // Verify all the nodes are configured to use the same listener
        // If not, create listeners
        if (currListener == null || (bExtensionNeeded && bStatus)) {
            // Reached when no RAC listener exists, or when one needs extension and any migration
            // succeeded. A declined or failed migration skips creation and handleListeners returns
            // false.
            boolean bLocalListenerPresent =
                (localListeners != null && localListeners.length > 0);
            
            // if a local listener is present, extend it, else create a new one.
            if (bLocalListenerPresent) {
                Trace.out("Local listener is present.");
                bStatus = 
                        doListenerExtension (context, nodeNames, netUtilOPS, currListener, cdbUtils);
            } else {
                Trace.out("No local listener present.");
                bStatus = doDefaultListenerCreation (context, nodeNames, netUtilOPS);
            }
        }
        // Listeners are started even when migration, extension or creation failed. lsnrPrefix is
        // null when no RAC listener existed before this call.
        netUtilOPS.startListeners (nodeNames, lsnrPrefix);
        
        // If the current home is other than the listener home, 
        // propagate the listener entry to the current home.
        if (!currOraHome.equals(listenerHome) && currListener!=null){ 
            // Only the existing listener's entry is copied into the current home. Its local name,
            // prefix + "_" + local node, is recorded for later update.
            netUtilOPS.copyListeners(currOraHome, 
                                     bCurrOraHomeShared, 
                                     currListener.getLsnrPrefix(), // propagate the listener to be migrated only
                                     nodeNames);
            context.addListenerToUpdate(currListener.getLsnrPrefix()+"_"+
                                        cdbUtils.getLocalNodeName());
        }

        Trace.out("Listener is validated/created on all nodes = " + bStatus);
        
        return bStatus;
        
    } // handleListeners
    
    
    /**
     * Run the listener migration tool to migrate an existing listener to this home.
     */
    public static boolean doListenerMigration (StepContext context, 
                                        String[] nodeNames,
                                        String currOraHome, 
                                        RACListener currListener,
                                        ClusterUtils cUtils) {
        
        // prompt user to allow listener migration
        String[] args = { currListener.getOracleHome() };

        Trace.out("migrate listener from home=" + currListener.getOracleHome() + " to home=" + currOraHome);

        // display a dialog asking whether we may migrate listeners from the
        // currently installed release.
        int uiResult = context.getMessageHandler().
                showMessage(((MessageFormat.format (UtilResource.getUtilResource().getMessageResource().
                        getString("LISTENER_MIGRATION_PROMPT"), args))), 
                                                      MessageHandler.WARNING_MESSAGE, MessageHandler.YES_NO, MessageHandler.YES);
        // Only an explicit NO cancels; any other answer proceeds with migration.
        if (uiResult == MessageHandler.NO) {
            Trace.out ("User chose not to migrate listeners.");
            return false;
        }

        // migrate the listener with this prefix on all nodes.
        String lsnrPrefix = currListener.getLsnrPrefix();
        Trace.out("migrating ilstener with prefix: " + lsnrPrefix);

        /* setup listener command to execute migration for each listener. */
        HAMigrateListener migLsnr =
            new HAMigrateListener(currOraHome, 
                                  nodeNames,
                                  lsnrPrefix,
                                  cUtils);
        
        migLsnr.doProcessing();

        Trace.out ("Exit code from NetCA migration: " +
                   migLsnr.getExitCode());
        Trace.out ("Output from NetCA migration = " +
                   migLsnr.getOutput());
        // Exit code 1 gets its own message; any other non-zero code shows the tool's output to the
        // user.
        if (migLsnr.getExitCode() != 0) {
            if (migLsnr.getExitCode() == 1) {
                context.getMessageHandler().showMessage (UtilResource.getUtilResource().
                                                            getMessageResource().getString ("LISTENER_MIGRATION_START_FAILED"));
            }
            else {
                String[] args1 = {migLsnr.getOutput()};
                context.getMessageHandler().showMessage (MessageFormat.format (UtilResource.getUtilResource().
                                                            getMessageResource().getString ("LISTENER_MIGRATION_FAILED"), args1));
            }
            return false;
        }
        else {
            // migrate EM target for the listener
            try {
                // The listener has already migrated at this point, so an EM failure is only
                // reported as a warning and the method still returns true.
                EMConfiguration.migrateListener (currListener.getLsnrPrefix(),
                        currListener.getOracleHome(), currOraHome, 
                        true, nodeNames
                        );
            } catch (EMConfigException e) {
                Trace.out ("Error while migrating EM target for listener: "+
                        e);
                
                if (e.isWarning()) {
                    context.getMessageHandler().showMessage("Enterprise manager configuration succeeded with the following warning -\n"+
                            e.getWarningMessage(), 
                            MessageHandler.WARNING_MESSAGE);
                } else {
                    context.getMessageHandler().showMessage (UtilResource.getUtilResource().
                            getMessageResource().getString ("EM_CONFIG_FAILURE")+"\n"+
                            e.getMessage(),
                            MessageHandler.WARNING_MESSAGE);
                }

            }
        }
        
        return true;        
    }
    
    /**
     * Extend the existing or local listener to cover any nodes where it is
     * not configured yet.
     */
    public static boolean doListenerExtension (StepContext context, 
                                        String[] nodeNames,
                                        NetworkUtilsOPS netUtilOPS, 
                                        RACListener currListener,
                                        ClusterDatabaseUtils cdbUtils) {
        boolean bStatus = true;
        boolean[] bConfigured = null;
        String errMsg = null;
        boolean showPrompt = true;
        
        // get local listener port and name
        String[] listenerProps = getListenerProperties (currListener, 
                                                            netUtilOPS,
                                                            cdbUtils);
        // With a known RAC listener, the mask comes from its configured nodes and the user is
        // always prompted.
        if (currListener != null) {
            bConfigured = currListener.getConfiguredNodesMask (nodeNames);
        }
        else {
            try {
                // Without one, nodes are checked for a listener on port 1521. If every node
                // already has one, the prompt is skipped.
                bConfigured = netUtilOPS.validateListeners (null, 
                                                            nodeNames, 
                                                            "1521", 
                                                            false);
            } catch (NetAPIException e) {
                Trace.out(e);
                errMsg = e.getMessage();
                bStatus = false;
            }
            boolean allConfigured = true;
            if (bConfigured != null) {
                for (int i=0; i < bConfigured.length; i++) {
                    allConfigured &= bConfigured[i];
                }
            }
            showPrompt = !allConfigured;
        }
        // When validation failed, bConfigured is null and this list is empty. bStatus is then
        // false and only the error path below runs.
        ArrayList nodesNeedListener =
            filterList(nodeNames, bConfigured, true);
        
        // listenerProps holds port, name prefix and home, in that order.
        String port = listenerProps[0];
        String localListenerPrefix = listenerProps[1];
        Trace.out("local listener: port=" + port + 
            ", name prefix=" + localListenerPrefix);
        Trace.out("nodes needing listener = " + 
            nodesNeedListener.toString());
        // Extension is attempted only when both the port and the prefix of the local listener were
        // found.
        if (port != null && localListenerPrefix != null && bStatus) {
            if (showPrompt) {
                // prompt the user to allow extension to all nodes
                String[] extArgs = {port, 
                                    localListenerPrefix, 
                                    nodesNeedListener.toString()};
                String[] nodeArgs = {nodesNeedListener.toString()};
                
                String validErr =
                    MessageFormat.format(UtilResource.
                            getUtilResource().getMessageResource().
                            getString("LISTENER_VALIDATE_ERROR"), nodeArgs);
                int uiResult =
                    context.getMessageHandler().
                        showMessage(validErr + MessageFormat.
                            format (UtilResource.
                                        getUtilResource().getMessageResource().
                                getString ("LISTENER_EXTENSION_PROMPT"), 
                                    extArgs), 
                                        MessageHandler.WARNING_MESSAGE, 
                                        MessageHandler.YES_NO,
                                        MessageHandler.YES);
                if (uiResult == MessageHandler.NO) {
                    Trace.out ("User chose not to extend listener.");
                    return false;
                }
            }

            try {
                Trace.out("Extending local listener.");
                bStatus = netUtilOPS.createListeners(nodeNames,
                                      bConfigured,
                                      port, 
                                      localListenerPrefix);
            } catch (NetAPIException e) {
                Trace.out(e);
                bStatus = false;
                errMsg = e.getMessage();
            }
        }
        
        if (!bStatus) {
            // display error message
            String[] args1 = {errMsg};
            context.getMessageHandler().showMessage (MessageFormat.
                    format (UtilResource.getUtilResource().
                            getMessageResource().getString ("LISTENER_EXTENSION_FAILED"), args1));
            Trace.out("Listener extension failed with error = " + errMsg);
            return false;
        }
        else {
            // The local listener is recorded under its node-specific name, prefix + "_" + local
            // node.
            context.addListenerToUpdate (localListenerPrefix+"_"+
                                          cdbUtils.getLocalNodeName());
            return true;
        }
    }
    
    
    /**
     * Create the DBCA default listener on any nodes not covered by the existing
     * listeners.
     */
    public static boolean doDefaultListenerCreation (StepContext context, 
                                              String[] nodeNames,
                                              NetworkUtilsOPS netUtilOPS) {
        boolean bStatus = true;
        String errMsg = null;
        boolean[] bConfigured = null;
        
        try {
            // The mask from this port 1521 check is passed on to createDefaultListeners.
            bConfigured = netUtilOPS.validateListeners (null, 
                                                        nodeNames, 
                                                        "1521", 
                                                        false);
        } catch (NetAPIException e) {
            Trace.out(e);
            errMsg = e.getMessage();
            bStatus = false;
        }
        
        ArrayList nodesNeedListener =
            filterList(nodeNames, bConfigured, true);
        Trace.out("nodes needing listener = " + 
            nodesNeedListener.toString());
            
        // A failed check skips the prompt and goes straight to the error message. A successful one
        // always prompts, even if the list of nodes needing a listener is empty.
        if (bStatus) {
            // prompt the user to allow default listener creation
            String[] nodeArgs = {nodesNeedListener.toString()};
                
            String validErr =
                MessageFormat.format(UtilResource.getUtilResource().
                                     getMessageResource().
                            getString ("LISTENER_VALIDATE_ERROR"), nodeArgs);
            int uiResult =
                context.getMessageHandler().
                    showMessage(validErr + MessageFormat.
                        format (UtilResource.
                                    getUtilResource().getMessageResource().
                            getString ("LISTENER_DEFAULT_CREATE_PROMPT"), 
                                nodeArgs), 
                                    MessageHandler.WARNING_MESSAGE, 
                                    MessageHandler.YES_NO,
                                    MessageHandler.YES);
            if (uiResult == MessageHandler.NO) {
                Trace.out ("User chose not to create default listener.");
                return false;
            }
            
            try {
                Trace.out("Creating default listener with prefix LISTENER and port 1521.");
                bStatus = netUtilOPS.createDefaultListeners(nodeNames,
                                             bConfigured);
            } catch (NetAPIException e) {
                Trace.out(e);
                bStatus = false;
                errMsg = e.getMessage();
            }
        }
        
        if (!bStatus) {
            // display error message
            String[] args1 = {errMsg};
            context.getMessageHandler().showMessage (MessageFormat.
                    format (UtilResource.getUtilResource().
                            getMessageResource().getString ("LISTENER_CREATE_FAILED"), args1));
            Trace.out("Listener creation failed with error = " + errMsg);
            return false;
        }
        else {
            return true;
        }
    }
    
    
    /**
     * get the local listener port, prefix and home
     */
    public static String[] getListenerProperties (String currOraHome, 
                                           String[] nodeList, 
                                           ClusterDatabaseUtils cdbUtils) {
        String listenerHome = currOraHome;
        RACListener currListener = getRacListener(nodeList);
        if (currListener != null) {
            listenerHome = currListener.getOracleHome();
        }
        try {
            // Always built with shared set to true here, whatever the listener home's actual
            // sharing.
            NetworkUtilsOPS netUtilOPS =
                new NetworkUtilsOPS(nodeList, listenerHome, true);

            netUtilOPS.setClustDbUtils(cdbUtils);
            
            return getListenerProperties (currListener, netUtilOPS, cdbUtils);
        } catch (NetAPIException e) {
            Trace.out(e);
        }
        // On failure every slot, including the home, is null, so callers must check port and
        // prefix before use.
        return new String[3];
    }
    
    
    /**
     * get the local listener port, prefix and home
     */
    public static String[] getListenerProperties (RACListener currListener, 
                                           NetworkUtilsOPS netUtilOPS,
                                           ClusterDatabaseUtils cdbUtils) {
        String[] props = new String[3];
        if (currListener != null) {
            String localNode = cdbUtils.getLocalNodeName();
            // With a RAC listener, the local listener is looked up by its node name, prefix + "_"
            // + local node.
            props =
                netUtilOPS.
                    getLocalListenerProperties(currListener.getLsnrPrefix()+
                                               "_"+
                                               localNode);
                                                    
        }
        else {
            props = netUtilOPS.getLocalListenerProperties();
        }
        // Slot 2 always gets the home NetworkUtilsOPS was built with, replacing whatever the
        // lookup put there.
        props[2] = netUtilOPS.getOracleHome();
        return props;
    }
    
    
    /**
     * Filter a node list according to a bit mask.
     */
    public static ArrayList filterList (String[] nodeList, 
                                        boolean[] listMask, 
                                        boolean negateMask) {
        // A missing mask or one of a different length yields an empty list rather than an error,
        // e.g. after a failed validation.
        if (listMask == null || nodeList.length != listMask.length) {
            return new ArrayList();
        }
        
        ArrayList nodes = new ArrayList();
        for (int i = 0; i < nodeList.length; i++) {
            // With negateMask set, unmarked nodes are kept and duplicates dropped: nodes [a,b,c]
            // with mask [true,false,false] give [b,c]. Without it, marked nodes are kept,
            // duplicates included.
            if ((listMask[i] && !negateMask) || 
                (!listMask[i] && negateMask && !nodes.contains(nodeList[i]))) {
                nodes.add(nodeList[i]);
            }
        }
        return nodes;
    }   
    
    
    /**
     * Create the password file
     * 
     * @param oraHome Oracle home
     * @param pwdFile path of password file to be created
     * @param password password to use for <code>SYS</code> user
     */
    public static void createPasswordFile (OracleHome oraHome, 
                                           String pwdFile, 
                                           String password) throws IOException {
        String[] progarray = null;
        
        OsUtils osUtls = OsUtilsBase.getOsUtils();
        
        // A null version takes the older command form below.
        String version = oraHome.getVersion();
        
        // Call the new orapwd command line option applicable for 11.1 and higher
        if (version != null && 
            InstallUtils.compareVersion(version, CURRENT_VERSION) >= 0) {
            Trace.out ("calling new orapwd for version : " + version);
            // For homes at CURRENT_VERSION or later, the password is given to orapwd as input
            // rather than placed in the argument list. force=y lets orapwd overwrite an existing
            // file.
            String[] input = new String[1];
            input[0] = password;
            progarray = new String[3];
            progarray[0] = oraHome.getOrapwd();
            progarray[1] = "file="+pwdFile;
            progarray[2] = "force=y";
            osUtls.execProg(progarray, null, input);
        }
        else { 
            // handle older or unknown versions here
            Trace.out ("calling orapwd for version : " + version);
            // Older or unknown versions take the password as a password= argument.
            progarray = new String[4];
            progarray[0] = oraHome.getOrapwd();
            progarray[1] = "file="+pwdFile;
            progarray[2] = "password="+password;
            progarray[3] = "force=y";
            osUtls.execProg(progarray, null);
        }
    }
    
    
    /**
     * Common utility method for duplicating the password file to all allocated nodes
     * 
     * @param oracleHome Oracle home
     * @param bShared True if oracle home is shared
     * @param nodeNames array of node names to which we are deploying
     * @param instNames array of instances we are creating
     * @param comnAtr common attributes
     * @param clusterUtil a <code>ClusterUtils</code> object
     * @param isRawPwdFile
     */
    public static void createOPSPasswordFiles(String oracleHome, boolean bShared, String[] nodeNames, String[] instNames, CommonAttributes comnAtr, ClusterUtils clusterUtil, boolean isRawPwdFile) {
    	// Same as the full form with deleteFile set to true.
    	createOPSPasswordFiles(oracleHome, bShared, nodeNames, instNames, comnAtr, clusterUtil, isRawPwdFile, true);
    }
    
    /**
     * Common utility method for duplicating the password file to all allocated nodes
     * 
     * @param oracleHome Oracle home
     * @param bShared True if oracle home is shared
     * @param nodeNames array of node names to which we are deploying
     * @param instNames array of instances we are creating
     * @param comnAtr common attributes
     * @param clusterUtil a <code>ClusterUtils</code> object
     * @param isRawPwdFile
     * @param deleteFile True to delete the source password file afterwards
     */
    public static void createOPSPasswordFiles(String oracleHome, boolean bShared, String[] nodeNames, String[] instNames, CommonAttributes comnAtr, ClusterUtils clusterUtil, boolean isRawPwdFile, boolean deleteFile) {
    	boolean sharedPwdFile = false;
    	// A raw device needs no sharing check. On Unix, a source file whose directory is shared by
    	// all nodes is later linked rather than copied.
    	if (OsUtilsBase.isUnix() && !isRawPwdFile) {
    		String dir = new File(comnAtr.getPasswordFile()).getParent();
    		sharedPwdFile = ClusterUtils.isShared(dir, nodeNames);
    	}
    	Trace.out("sharedPwdFile="+sharedPwdFile);
    	
        InstanceEntryManipulator instanceEntryObj = InstanceEntryManager.getInstanceEntryManipulator (oracleHome);
        
    	OsUtils osUtils = OsUtilsBase.getOsUtils();
    	OsUtilsOPS osUtilsOPS = OsUtilsBaseOPS.getOsUtilsOPS();
    	// instNames is indexed by node position, so it needs at least as many entries as
    	// nodeNames; instance i's file is made for node i.
    	for (int node = 0; node < nodeNames.length; node++) {
            if (bShared) {
                if (OsUtilsBase.isUnix()) {
                    // Shared home: each instance file is created locally, as a symlink to the
                    // source on Unix or a copy elsewhere. Here the instance path comes first and
                    // the source second; the node-aware createSymLink below takes them the other
                    // way round.
                    osUtils.createSymLink(instanceEntryObj.getPasswordFile (instNames[node]), 
                                          comnAtr.getPasswordFile());
                }
                else {
                    osUtils.copyFile(comnAtr.getPasswordFile(), 
                                     instanceEntryObj.getPasswordFile (instNames[node]));
                }
            } else {
                // Non-shared home: on Unix a raw device or a file in a shared directory is linked
                // on each node; otherwise the file is copied to that node.
                if (OsUtilsBase.isUnix() && (isRawPwdFile || sharedPwdFile)) {
                    osUtilsOPS.createSymLink(nodeNames[node], 
                                             comnAtr.getPasswordFile(),
                                             instanceEntryObj.getPasswordFile (instNames[node]));
                }
                else {
                    osUtilsOPS.copyFileToNode(nodeNames[node], 
                                              comnAtr.getPasswordFile(), 
                                              instanceEntryObj.getPasswordFile (instNames[node]));
                }
            }
        }
    	// The source is kept when it is a raw device or lies in a shared directory, since the
    	// links on the nodes point at it.
    	if (deleteFile && !isRawPwdFile && !sharedPwdFile) {
    		osUtils.deleteFile(comnAtr.getPasswordFile());
    	}
    }
    
    /**
     * Common utility method for duplicating the password file to all allocated nodes
     * 
     * @param oracleHome Oracle home
     * @param bShared True if oracle home is shared
     * @param nodeNames array of node names to which we are deploying
     * @param instNames array of instances we are creating
     * @param passwordFile path of the source password file
     * @param clusterUtil a <code>ClusterUtils</code> object
     * @param isRawPwdFile
     * @param deleteFile True to delete the source password file afterwards
     */
    public static void createOPSPasswordFiles(String oracleHome, boolean bShared, String[] nodeNames, String[] instNames, String passwordFile, ClusterUtils clusterUtil, boolean isRawPwdFile, boolean deleteFile) {
    	// Same steps as the CommonAttributes form, with the source path passed in directly.
    	boolean sharedPwdFile = false;
    	if (OsUtilsBase.isUnix() && !isRawPwdFile) {
    		String dir = new File(passwordFile).getParent();
    		sharedPwdFile = ClusterUtils.isShared(dir, nodeNames);
    	}
    	Trace.out("sharedPwdFile="+sharedPwdFile);
    	
        InstanceEntryManipulator instanceEntryObj = InstanceEntryManager.getInstanceEntryManipulator (oracleHome);
        
    	OsUtils osUtils = OsUtilsBase.getOsUtils();
    	OsUtilsOPS osUtilsOPS = OsUtilsBaseOPS.getOsUtilsOPS();
    	for (int node = 0; node < nodeNames.length; node++) {
            if (bShared) {
                if (OsUtilsBase.isUnix()) {
                    osUtils.createSymLink(instanceEntryObj.getPasswordFile (instNames[node]), 
                                          passwordFile);
                }
                else {
                    osUtils.copyFile(passwordFile, 
                                     instanceEntryObj.getPasswordFile (instNames[node]));
                }
            } else {
                if (OsUtilsBase.isUnix() && (isRawPwdFile || sharedPwdFile)) {
                    osUtilsOPS.createSymLink(nodeNames[node], 
                                             passwordFile,
                                             instanceEntryObj.getPasswordFile (instNames[node]));
                }
                else {
                    osUtilsOPS.copyFileToNode(nodeNames[node], 
                    		passwordFile, 
                                              instanceEntryObj.getPasswordFile (instNames[node]));
                }
            }
        }
    	// Same deletion rule: raw devices and files in a shared directory are kept.
    	if (deleteFile && !isRawPwdFile && !sharedPwdFile) {
    		osUtils.deleteFile(passwordFile);
    	}
    }
    
    /**
     * Common utility method for configuring the rac cluster.
     * 
     * @param clusterUtils cluster utility
     * @param clustdbUtils cluster database utility
     * @param gdbUniqueName Global database unique name to be registered
     * @param dbName database name
     * @param oracleHome Oracle home
     * @param spfileName server parameter file
     * @param instNames array of instances to be configured in the cluster
     * @param nodeNames nodes to be registered
     * @param bEnable boolean to enable or disable instances
     */
    public static void configureCluster(ClusterUtils clusterUtils, ClusterDatabaseUtils clustdbUtils,
                                            String gdbUniqueName, String dbName, String oracleHome, String spfileName,
                                            String[] instNames, String[] nodeNames,boolean bEnable)
    throws StepExecutionException {
        // get the dbcluname
        VIPAddress dbVIP = null;
    
        try {
            // A missing alias, an unresolvable name or a VIP error leaves dbVIP null, and the
            // database is then registered without a VIP.
            String dbCluAlias = clusterUtils.getDBClusterAlias(gdbUniqueName);
            if (dbCluAlias != null) {
                try {
                    InetAddress addr = InetAddress.getByName(dbCluAlias);
                    
                    // populate the vip values
                    String name = addr.getHostName();
                    String ip = addr.getHostAddress();
                    String netmask = clustdbUtils.getIPNetmask(dbCluAlias);
                    
                    Trace.out("vipAddr name    =" + name);
                    Trace.out("vipAddr ip      =" + ip);
                    Trace.out("vipAddr netmask =" + netmask);
                    
                    dbVIP =
                    new VIPAddress(name, ip, netmask, null);
                } catch (UnknownHostException e) {
                    Trace.out(e.getMessage());
                }
            }
        } catch (VirtualIPException e) {
            Trace.out(e.getMessage());
        }
        Trace.out("dbVIP = " +dbVIP);
        // end of get the dbcluname
        Exception e = null;
    
        try {
        
            // Instances are added to the record created just before, and the enable flag is
            // applied last.
            clustdbUtils.create(dbName, oracleHome, spfileName, dbVIP);
            Trace.out("Created the cluster database shell, add instances next");
            clustdbUtils.addInstance(instNames, nodeNames);
    
            clustdbUtils.setEnableDisable(bEnable);
        } catch (DatabaseException de) {
            e = de;
            Trace.out("addInstance encounterred exception: " +e.getMessage());
            Trace.out(e);
        } catch (ConfigurationException ce) {
            e = ce;
            Trace.out("addInstance encounterred exception: " +e.getMessage());
            Trace.out(e);
        } finally {
            // Only DatabaseException and ConfigurationException lead here. The partly created
            // record is deleted, a failure of that delete is ignored, and the original message is
            // rethrown as StepExecutionException.
            if (e != null) { // cleanup the db record
                try {
                    clustdbUtils.delete();
                } catch (ConfigurationException ce) { }
                throw new StepExecutionException(e.getMessage());
            }
        }
        
    }
    
    /**
     * Create the ASM CRS Resource
     *
     * @param oracleHome Oracle home
     * @param spfileName server parameter file
     * @param instances array of instances to be configured in the cluster
     * @param nodeNames nodes to be registered
     */
    public static void configureASMCluster(String oracleHome, String spfileName,
                                String[] instances, String[] nodeNames)throws StepExecutionException,ASMInstanceExistException,ASMInstanceException {
        ASMInstance asmInstance;
        ASMInstanceMode asmInstanceMode = new ASMInstanceMode(true);
        new Credentials();
        Version version = new Version();
	// instances[i] belongs to nodeNames[i], so instances needs at least as many entries as
	// nodeNames. The first failure stops the loop, and resources already created on earlier nodes
	// are kept.
	for (int i = 0; i<nodeNames.length ; i++){
		try{
			asmInstance = new ASMInstance(instances[i], nodeNames[i], oracleHome, version);
            		Trace.out("creating CRS resource for "+instances[i]+" on node "+nodeNames[i]);
			asmInstance.create(spfileName, asmInstanceMode, true , null);
        	}
		catch(ASMInstanceExistException e){
			// Logged as NO-OP but still rethrown, so an existing resource also stops the remaining
			// nodes.
			Trace.out("NO-OP:"+e);
			throw e;
		}
	    	catch(ASMInstanceException e){
			Trace.out("NO-OP:"+e);
			throw e;
		}
	}
    }

    /**
     * Starts the ASM CRS Resource
     *
     * @param oracleHome Oracle home
     * @param instances array of instances to be started
     * @param nodeNames nodes of the instances
     */
    public static void startASMCluster(String oracleHome, String[] instances, String[] nodeNames)throws ASMInstanceRunningException, ASMInstanceException {
        ASMInstance asmInstance;
        ASMInstanceMode asmInstanceMode = new ASMInstanceMode(true);
        Credentials creds = new Credentials();
        Version version = new Version();

        // Same pairing as in configureASMCluster. An instance that is already running is rethrown
        // and stops the start of later nodes.
        for (int i = 0; i<nodeNames.length ; i++){
        	asmInstance = new ASMInstance(instances[i], nodeNames[i], oracleHome, version);
        	try {
            		Trace.out("starting CRS resource ...");
            		asmInstance.start(asmInstanceMode, creds, null);
            		Trace.out("ASM Instance started:" + instances[i]);
        	}
        	catch(ASMInstanceRunningException e){
        		Trace.out("NO-OP:"+e);
        		throw e;
        	}
        	catch (ASMInstanceException e) {
            		Trace.out(e);
            		throw e;
        	}
	}
    }
    
    /**
     * Attempt to find available listener on a set of RAC nodes.  If an existing 
     * listener is found, we will allocate and return a RACListener based on the
     * existing listener configuration.
     * @param nodeList array of RAC nodes
     * @return RACListener if listener exists, else null
     */
    public static RACListener getRacListener (String[] nodeList) {
        String localHome = "";
        //get all available listeners on the local node
        String[] lsnrNames = null;
        Listener lsnr = null;
        String localNode = "";
        ArrayList allLsnrs = new ArrayList ();
        try {
            // Only listeners on the local node are inspected here. Other nodes are examined by
            // convertToRACListener under the prefix derived from the chosen one.
            localNode = Cluster.getLocalNode();
            lsnrNames = Listener.getListenerNames(localNode);
            for (int i = 0; i < lsnrNames.length; i++) {
                Trace.out("found listener: " +lsnrNames[i]);
                lsnr =
                    new Listener(lsnrNames[i], localNode, null);
                localHome = lsnr.getOracleHome();
                Trace.out("local home for listener: " +localHome);
                if (localHome != null) {
                    String version = getHomeVersion (localHome);             
                    Trace.out("local home version for listener " + 
                        lsnrNames[i] + ": " +version);
                    // An empty version means the home was not found in the inventory or the lookup
                    // failed. Such a listener is never a candidate.
                    if (version != null && version.length() > 0) {
                        // Only node-suffixed names such as LISTENER_NODE1 qualify, because
                        // convertToRACListener derives the per-node prefix from that suffix. A
                        // plain listener name is ignored.
                        if (lsnrNames[i].endsWith("_"+
                                                  localNode.toUpperCase())) {
                            Trace.out("listener " + lsnrNames[i] + 
                                      " selected as a candidate.");
                            ListenerInfo lsnrInfo =
                                new ListenerInfo (lsnrNames[i],
                                                  lsnr.isRunning(),
                                                  localHome, 
                                                  version);
                            allLsnrs.add(lsnrInfo);
                        }
                    }
                }
            }
        } catch (ListenerException e) {
            // A failure stops the scan, but candidates gathered before it are still used. If the
            // local node itself could not be found, nothing was gathered and null is returned.
            Trace.out("getRacListener ListenerException: " + 
                      e.getErrorMessage());
        } catch (ClusterException e) {
            Trace.out("getRacListener ClusterException: " + 
                      e.getErrorMessage());
        }
        // No candidate on the local node means no RAC listener, and handleListeners then creates
        // or extends one.
        if (allLsnrs.size() == 0) return null;
        // A single candidate is returned even when older than 11.1; convertToRACListener then
        // marks it for migration.
        if (allLsnrs.size() == 1) 
            return convertToRACListener ((ListenerInfo)
                                         allLsnrs.get(0),
                                         localNode,
                                         nodeList);
        // we know there is at least 1 in this list now - remove any versions < 11.1
        ArrayList selectedLsnrs = getLatestListeners (allLsnrs);
        // Among several candidates the order of preference is: 11.1 or later, then running, then
        // LISTENER_<localnode>, then the first found. A filter that would leave nothing is ignored
        // and the previous set kept.
        if (selectedLsnrs.size() == 0) {
            selectedLsnrs = allLsnrs;
        }
        if (selectedLsnrs.size() == 1) 
            return convertToRACListener ((ListenerInfo)
                                         selectedLsnrs.get(0),
                                         localNode,
                                         nodeList);
        allLsnrs = selectedLsnrs;
        
        // we know there is at least 1 in this list now - keep only running listeners
        selectedLsnrs = getRunningListeners (allLsnrs);
        if (selectedLsnrs.size() == 0) {
            selectedLsnrs = allLsnrs;
        }
        if (selectedLsnrs.size() == 1) 
            return convertToRACListener ((ListenerInfo)
                                         selectedLsnrs.get(0),
                                         localNode,
                                         nodeList);
        allLsnrs = selectedLsnrs;
        
        // now look for the DBCA default listener
        ListenerInfo def = getDefaultListener (allLsnrs, localNode);
        if (def != null) {
            return convertToRACListener (def, localNode, nodeList);
        }
        
        // get the first listener in the list to convert and return
        return convertToRACListener ((ListenerInfo) allLsnrs.get(0), 
                                     localNode, 
                                     nodeList);
    } // getRacListener()
    
    
    /**
     * Select the listeners whose home version is 11.1 or higher.
     */
    private static ArrayList getLatestListeners (ArrayList all) {
        ArrayList selected = new ArrayList ();
        for (int i=0; i < all.size(); i++) {
            if (isVersion111orHigher (
                              ((ListenerInfo) all.get(i)).
                                            getVersion())) {
                selected.add(all.get(i));
            }
        }
        return selected;
    } // getLatestListeners()
    
    
    /**
     * Select the listeners that are running.
     */
    private static ArrayList getRunningListeners (ArrayList all) {
        ArrayList selected = new ArrayList ();
        for (int i=0; i < all.size(); i++) {
            if (((ListenerInfo)all.get(i)).isRunning()) {
                selected.add(all.get(i));
            }
        }
        return selected;
    } // getRunningListeners()
    
    
    /**
     * Returns the candidate named LISTENER_<localnode>, ignoring case, or null if there is none.
     */
    private static ListenerInfo getDefaultListener (ArrayList all, String localNode) {
        for (int i=0; i < all.size(); i++) {
            if (((ListenerInfo)all.get(i)).getName().
                            equalsIgnoreCase("LISTENER_" +localNode)) {
                return ((ListenerInfo)all.get(i));
            }
        }
        return null;
    } // getDefaultListener()


    /**
     * Create an instance of RACListener for the current listener configuration.
     * This is where we interrogate the listener configuration to find all 
     * nodes where the listener is configured.
     */
    private static RACListener convertToRACListener (ListenerInfo lsnrInfo, 
                                          String localNode, 
                                          String[] nodeList) {
        ArrayList configuredNodes = new ArrayList();
        boolean needMigration = false;
        if (!isVersion111orHigher (lsnrInfo.getVersion())) {
            Trace.out("set needMigration to true");
            needMigration = true;
        }
        Trace.out("after set needMigration " + needMigration);
        String home = "";
        
        // Candidates were filtered to names ending in "_" plus the upper-cased local node, so the
        // prefix cut below keeps the trailing underscore. For example, "LISTENER_NODE1" on node1
        // gives "LISTENER_". For a name without that suffix, lastIndexOf returns -1 and substring
        // throws.
        String lsnrName = lsnrInfo.getName();
        String lsnrPrefix = 
            lsnrName.substring(0, lsnrName.lastIndexOf(localNode.toUpperCase()));
        Listener lsnr = null;
        String localHome = lsnrInfo.getLocalHome();
        
        for (int i=0; i < nodeList.length; i++) {
            // Each node's listener is looked up under the same prefix followed by that node's name
            // in upper case, e.g. "LISTENER_NODE2".
            lsnrName = lsnrPrefix + nodeList[i].toUpperCase();
            try {
                lsnr = new Listener(lsnrName, nodeList[i], null);
                
                // if listener exists, maintain list of configured nodes and check if migration is needed
                if (lsnr.exists()) {
                    configuredNodes.add(nodeList[i]);
                    // Once migration is known to be needed, the homes of further nodes are not
                    // read and home keeps the last value fetched.
                    if (!needMigration) {
                        home = lsnr.getOracleHome(); 
                    }
                    // A node whose listener runs from a home other than the local one forces
                    // migration, even when the local home is 11.1 or later.
                    if (home != null && home.length() > 0 && !home.equals(localHome)) {
                        needMigration = true;
                    }
                }
                
            } catch (ListenerException e) {
                // A node whose listener cannot be read is left out of configuredNodes, so it later
                // counts as needing a listener.
                Trace.out("getRacListener ListenerException: " + 
                          e.getErrorMessage());
            }
        }
        
        // verify if listener home is shared
        ClusterUtils.getInstance();
        // The sharing check is made against every node in nodeList, not only the configured ones.
        boolean isShared = 
                ClusterUtils.isShared(lsnrInfo.getLocalHome(),nodeList);
        
        // The trailing underscore is dropped, so the stored prefix is e.g. "LISTENER". Callers
        // rebuild per-node names as prefix + "_" + node.
        return new RACListener (
                lsnrPrefix.substring(0, lsnrPrefix.length()-1), 
                localHome,
                isShared,
                needMigration, 
                configuredNodes);
    } // convertToRACListener()
    
    
    private static String getHomeVersion (String srcHome) {
      String version = "";
      
      // This sets a process-wide system property from the ORACLE_HOME environment value before the
      // inventory session is opened. Every later reader of the property in this JVM sees it.
      String ouiHome = NetGetEnv.get("ORACLE_HOME");
      System.setProperty ("oracle.installer.oui_loc", ouiHome + 
                      File.separator + "oui");
      try {
          // do the real work of getting the oraInventory entry for oracle.rdbms here.....
          OiicStandardInventorySession session =
              new OiicStandardInventorySession ("NETCA", "10.2.0.0.0");
          session.initSession (0);
          OiiiInstallInventory inv = 
              session.getInstallAreaControl().
                  getInstallInventory();
              
          // look up the home by its location in the inventory
          OiiiOracleHomeInfo homeInfo = inv.getHomeWithLocation(srcHome);
          // A home not registered in the inventory leaves the version empty.
          if (homeInfo != null) {
              Vector servers = 
                  inv.getCompInvEntries ("oracle.rdbms", homeInfo.getIndex());
      
              // Takes the version of the first oracle.rdbms entry of the home. Any failure here,
              // including a home with no such entry, is caught below and leaves the version empty.
              OiiiCompInvEntry server = (OiiiCompInvEntry) servers.elementAt(0);
              version = server.getVersion().toString();
          }
      }
      catch (Exception e) {
          Trace.out("NetCA.getHomeVersion() Exception: " +e.getMessage());
      }
      return version;
    }
    
    
    /**
     * Compare oracle product version numbers.  Return -1 if v1 is less than v2,
     * return 1 if v1 is greater than v2, and return 0 if v1 equals v2.
     */
    protected static int compareVersion(String v1, String v2) {
        int compareValue = 0;
        String separator = new String(".");

        StringTokenizer version1 = new StringTokenizer((v1.trim()), separator);
        StringTokenizer version2 = new StringTokenizer((v2.trim()), separator);

        while (version1.hasMoreTokens() && version2.hasMoreTokens())
        {
          int value1 = Integer.parseInt(version1.nextToken());
          int value2 = Integer.parseInt(version2.nextToken());

          if (value1 < value2)
          {
            compareValue = -1;
            break;
          }
          else if (value1 > value2)
          {
            compareValue = 1;
            break;
          }
        }

        return (compareValue);
      }
    
    
    protected static boolean isV1HigherThanV2(String v1, String v2) {
        return (CommonUtils.compareVersion(v1, v2) >= 0);
    }
    
    
    protected static boolean isVersion102orHigher(String version) {
        Trace.out ("isVersion102orHigher " + version);
        return isV1HigherThanV2 (version, "10.2");
    }
    
    
    protected static boolean isVersion111orHigher(String version) {
        Trace.out("isVersion111orHigher " + version);
        return isV1HigherThanV2 (version,"11.1");
    }
    
    
    /**
     * An existing listener across the cluster: its prefix without the trailing underscore, its
     * home, whether that home is shared, whether migration is needed, and the nodes it is
     * configured on.
     */
    public static class RACListener {
        private String m_lsnrPrefix;
        private String m_oracleHome;
        private boolean m_isShared;
        private boolean m_needMigration;
        private ArrayList m_configuredNodes;
        
        public RACListener (String prefix, 
                            String oh, 
                            boolean isShared,
                            boolean needed, 
                            ArrayList nodeList) {
            m_lsnrPrefix = prefix;
            m_oracleHome = oh;
            m_needMigration = needed;
            m_isShared = isShared;
            // The list is kept by reference, so getConfiguredNodes returns the very list passed
            // in.
            m_configuredNodes = nodeList;
            Trace.out("lsnrPrefix = " + m_lsnrPrefix);
            Trace.out("oracleHome = " + m_oracleHome);
            Trace.out("needMigration = " + m_needMigration);
            Trace.out("isShared = " + m_isShared);
            Trace.out("configuredNodes = " + m_configuredNodes);
        }
        
        public String getLsnrPrefix() { return m_lsnrPrefix; }
        public String getOracleHome() { return m_oracleHome; }
        public boolean isShared() { return m_isShared; }
        public boolean getNeedMigration() { return m_needMigration; }
        public ArrayList getConfiguredNodes() { return m_configuredNodes; }
        /**
         * Matching is exact and case-sensitive against the node names used when the listener was
         * built.
         */
        public ArrayList getNodesNeedingListener (String[] nodeList) {
            ArrayList nodes = new ArrayList ();
            for (int i = 0; i < nodeList.length; i++) {
                if (!m_configuredNodes.contains(nodeList[i])) {
                    nodes.add(nodeList[i]);
                }
            }
            return nodes;
        }
        
        /**
         * Returns bit mask of length nodeList which contains true in all the node
         * positions where the listener is already configured.
         */
        public boolean[] 
                getConfiguredNodesMask (String[] nodeList) {
            boolean[] bConfigured = new boolean[nodeList.length];
            for (int i = 0; i < nodeList.length; i++) {
                if (m_configuredNodes.contains(nodeList[i])) {
                    bConfigured[i] = true;
                } else {
                    bConfigured[i] = false;
                }
            }
            return bConfigured;
        } // getConfiguredNodesMask()
    } // RACListener
    
    
    /**
     * A local listener candidate found by getRacListener: its full name, whether it runs, its home
     * and that home's rdbms version.
     */
    protected static class ListenerInfo {
        boolean bRunning;
        String  name = null;
        String  localHome = null;
        String  version = null;
        
        public ListenerInfo (String n, 
                             boolean isRunning, 
                             String home, 
                             String ver) {
            name = n;
            bRunning = isRunning;
            localHome = home;
            version = ver;
        }
        
        public String  getName() { return name; }
        public boolean isRunning() { return bRunning; }
        public String  getLocalHome() { return localHome; }
        public String  getVersion() { return version; }
    } // ListenerInfo

    /**
     * Threshold for createPasswordFile: homes at this version or later pass the password to orapwd
     * as input.
     */
    public static final String CURRENT_VERSION = "11.1.0.0.0";
}
