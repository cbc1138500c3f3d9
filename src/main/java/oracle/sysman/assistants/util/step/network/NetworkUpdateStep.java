/*
 * Updates a database's network configuration files as one step of an assistant run, using the
 * listener names the step context lists for update. In delete mode it removes the database's TNS
 * entry, plus the local-listener entry when one is needed. It then removes the standalone
 * credential-store entry and runs the directory-service step. In any other mode it adds the
 * credential entry and a TNS entry for the listed listeners. A failure there is traced and becomes
 * a warning asking the user to edit the listener and tnsnames files by hand, so the step still
 * completes.
 */
package oracle.sysman.assistants.util.step.network;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.NetAPIException;
import oracle.sysman.assistants.util.NetworkUtils;
import oracle.sysman.assistants.util.OracleHome;
import oracle.sysman.assistants.util.OsUtils;
import oracle.sysman.assistants.util.OsUtilsBase;
import oracle.sysman.assistants.util.UIMessageHandler;
import oracle.sysman.assistants.util.UtilResource;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.step.BasicStep;
import oracle.sysman.assistants.util.step.Step;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepFactory;
import oracle.sysman.assistants.util.step.StepID;
import oracle.sysman.emSDK.client.omsClient.Client;
import oracle.sysman.emSDK.client.omsClient.CredentialRegistry;
import oracle.sysman.emSDK.common.credentials.DatabaseCredentials;

public class NetworkUpdateStep extends Step
{
  // progress unit
  protected static final int PROGRESS_UNIT = 10;
  protected static final String LOG_FILE_NAME = "netFileUpdate.log";
  private boolean m_bDone = false;

  /**
   * Registers the step under UPDATE_NET_FILES with a progress weight of PROGRESS_UNIT; the second
   * constructor lets a subclass pick its own id while keeping the same display name.
   */
  public NetworkUpdateStep()
  {
    super(StepID.UPDATE_NET_FILES, StepID.getString("UPDATE_NET_FILES"), PROGRESS_UNIT);
  }

  public NetworkUpdateStep(StepID id)
  {
    super(id, StepID.getString("UPDATE_NET_FILES"), PROGRESS_UNIT);
  }

  public boolean done() { return m_bDone; }

  /**
   * With a null or empty listener array nothing happens, so neither TNS entries nor credential
   * entries change.
   */
  protected void executeImpl(StepContext context)
      throws StepExecutionException, InterruptedException
  {
     CommonAttributes comnAtr = context.getCommonAttributes();
     NetworkUtils     netConfig = context.getNetworkUtil();
     String  oralisteners[] = context.getListenersToUpdate();

     if (oralisteners!=null && oralisteners.length > 0)
     {
       try
       {
         // Only add and delete tnsentry if listeners_name was specified.
         // operation 1 is the delete database mode
         if ( context.getContextOperation() == 1 )
         {

            Trace.out("Delete TNSEntry..");
            netConfig.deleteTNSEntry(comnAtr.getDBName());
            // The local-listener entry is named from the SID, not the database name, and is
            // deleted only under the same needLocalListener test that decides whether the
            // listeners use one.
            if (netConfig.needLocalListener(oralisteners))
                  netConfig.deleteTNSEntry(NetworkUtils.getLocalListenerEntryName(comnAtr.getSID()));
            updateDBAStudioCredFile(false, context);
           Trace.out("Calling OID config step...");
           // The directory-service step runs inline with its own progress share; if it is
           // interrupted, the user sees the message and this step carries on.
           BasicStep preStep = StepFactory.getBasicStep(StepID.DIR_SERVICE);
           try
           {
              callStep( preStep, context, PROGRESS_UNIT );
           }
           catch (InterruptedException e)
           {
              Trace.out(e);
              (context.getMessageHandler()).showMessage(e.getMessage());
           }

         }
         else
         {

            updateDBAStudioCredFile(true, context);

        // Pass in the MTS flag as well
            Trace.out("ADD TNSEntry..");
            // The final flag is the negation of isMTSConfigured, so it is true only when shared
            // server is not configured.
            netConfig.addTNSEntry(oralisteners, null, comnAtr.getDBName(), comnAtr.getDBServiceName(),null,
                                  !context.getInitParamAttributes().isMTSConfigured());

         }
       }
       catch (Exception e)
       {
          // Any exception from either branch is downgraded to a warning here instead of failing
          // the step; an interrupted directory-service step never reaches here because it is
          // caught above.
          Trace.out(e);
          ResourceBundle rbundle = UtilResource.getUtilResource().getMessageResource();
          StringBuffer strBuf = new StringBuffer();
          // Joins the names with " , ", e.g. {"L1","L2"} gives "L1 , L2"; the array is known to be
          // non-empty here, so element 0 exists.
          strBuf.append(oralisteners[0]);
          for (int loop = 1; loop < oralisteners.length; loop++)
          {
             strBuf.append(" , " +oralisteners[loop]);
          }

          // The four values fill placeholders {0} to {3} of MANUAL_NETWORK_UPDATE: listener file,
          // tnsnames file, database name and the indented listener list.
          Object[] args = new String[4];
          args[0] = netConfig.getFilename(NetworkUtils.LISTENER);
          args[1] = netConfig.getFilename(NetworkUtils.TNSNAMES);
          args[2] = comnAtr.getDBName();
          args[3] = "  " + strBuf.toString();
          String [] err = new String[1];
          err[0] = MessageFormat.format(rbundle.getString("MANUAL_NETWORK_UPDATE"), args);
         // The warning is shown only when an error handler with an error listener is attached;
         // otherwise the failure is only traced.
         if ((context.getStepErrorHandler()!= null) &&
             ((context.getStepErrorHandler()).getErrorListener()!= null))
         {
            (context.getMessageHandler()).showMessage(err[0], UIMessageHandler.WARNING_MESSAGE);
         }
       }
     }
  }

 public void undo()
   throws StepExecutionException
 {
     System.out.println("NetworkUpdateStep.undo()...");
 }


 /**
  * Get the name of the log file.
  */
  public String getStepLogFileName()
  {
    return LOG_FILE_NAME;
  }

/**
 * Command line based utility to reload listeners
 */
   private void reloadListeners(StepContext context)
              throws NetAPIException, IOException
   {
      String  listenerScript = null;
      OsUtils osUtls = OsUtilsBase.getOsUtils();
      try {
         CommonAttributes comnAtr = context.getCommonAttributes();
         NetworkUtils     netConfig = context.getNetworkUtil();
         String []        oralisteners =  context.getListenersToUpdate();

         // The reload command covers every listener in the context; it is written to a uniquely
         // named temporary file under the logging folder.
         String reloadCmd = netConfig.getListenerReloadCommand(oralisteners);

         // get a temp file name
         listenerScript = osUtls.getUniqueFileName(
                          context.getLoggingFolder() + CommonAttributes.FILE_SEPARATOR + "tmp");

         //output the reload command to the temp file
         osUtls.writeCommandIntoFile( listenerScript, reloadCmd);

         String [] progarray = new String [2];

         OracleHome oraHome = new OracleHome(comnAtr.getOracleHome());

         // The listener control program receives "@" plus the script path, so it reads its
         // commands from that file.
         progarray[0] = oraHome.getListenerControl();
         progarray[1] = "@"+ listenerScript;

         osUtls.execProg(progarray,null);
      }
      finally {
              // The script is deleted even when writing or running it throws; listenerScript is
              // still null if the failure came before a name was chosen, and then there is nothing
              // to delete.
              if (listenerScript != null)
          osUtls.deleteFile(listenerScript);
      }
   } //reloadListeners()


  /**
   * @see Step#cancel
   */
  public void cancel(StepContext context) throws StepExecutionException
  {
      // Removes the entry that executeImpl added; any failure is rethrown as a
      // StepExecutionException carrying only the message. Unlike executeImpl, an empty listener
      // array still triggers the delete, and only null skips it.
      CommonAttributes comnAtr = context.getCommonAttributes();
      NetworkUtils     netConfig = context.getNetworkUtil();
      String   gDBName = comnAtr.getGDBName();
      String  oralisteners[] = context.getListenersToUpdate();

      if (oralisteners!=null )
      {
         try
         {
           // the RAC step names the entry after the global name, the single instance one after the name
           netConfig.deleteTNSEntry(comnAtr.isOPS() ? gDBName : comnAtr.getDBName());
         }
         catch (Exception e)
         {
           throw new StepExecutionException(e.getMessage());
         }
      }
  }
  /**
   * Touches the credential store only when <oracle home>/sysman/config is an existing directory.
   * The alias is the global name with the default domain appended, so adding and removing address
   * the same key, and save() writes either change out.
   */
  private void updateDBAStudioCredFile(boolean bAdd, StepContext context)
  throws NetAPIException
  {
				File dbaStudioFile = new File(context.getCommonAttributes().getOracleHome()
				                              + CommonAttributes.FILE_SEPARATOR + "sysman"
																			+ CommonAttributes.FILE_SEPARATOR + "config");

				if(dbaStudioFile.isDirectory())
				{
					Client client = new Client(null);

					CredentialRegistry registry = client.getStandaloneStore();
					NetworkUtils netConfig = context.getNetworkUtil();

					String  alias = netConfig.appendDefaultDomain(context.getCommonAttributes().getGDBName());
					if(!bAdd)
					{
					 Trace.out("updateDBAStudioCredFile:: removeDBCredential");
					 registry.removeDBCredential(alias);
					}
					else
					{
					 DatabaseCredentials cred =
					   new DatabaseCredentials(
					                "",
					                "",
					                "Normal");

					 Trace.out("updateDBAStudioCredFile:: addDBCredential");
					 registry.addDBCredential(alias ,cred);
					}
					registry.save();
        }
}

  /**
   * main (test) method.
   * @param cmdArgs command line arguments
   * @exception Exception if anything fails
   */
  public static void main(String[] cmdArgs)
    throws Exception
  {
         // Formats and shows both manual-update warnings with sample values:
         // MANUAL_LISTENER_RELOAD with three arguments (listener file, name, listener list) and
         // MANUAL_NETWORK_UPDATE with the same four that executeImpl uses.
         UIMessageHandler msgHandler = new UIMessageHandler(new Frame("testing"), "Testing");
	NetworkUtils netConfig = new NetworkUtils("d:\\oracle9i\\ora9i");
	String   gDBName = "gdbname";
	String []        oralisteners = new String[] {
					"listener1",
					"listener2" };
   ResourceBundle rbundle = UtilResource.getUtilResource().getMessageResource();
   StringBuffer strBuf = new StringBuffer();
   // Get All entries.
   strBuf.append(oralisteners[0]);
   for (int loop = 1; loop < oralisteners.length; loop++)
   {
     strBuf.append(" , " +oralisteners[loop]);
   }

   Object[] args = new String[3];
   args[0] = netConfig.getFilename(NetworkUtils.LISTENER);
   args[1] = gDBName;
   args[2] = "  " + strBuf.toString();

   String [] err = new String[1];

   err[0] = MessageFormat.format(rbundle.getString("MANUAL_LISTENER_RELOAD"), args);

   msgHandler.showMessage(err[0], UIMessageHandler.WARNING_MESSAGE, UIMessageHandler.IGNORE_ABORT, UIMessageHandler.IGNORE);

   ResourceBundle rbundle1 = UtilResource.getUtilResource().getMessageResource();
   StringBuffer strBuf1 = new StringBuffer();
   // Get All entries.
   strBuf1.append(oralisteners[0]);
   for (int loop = 1; loop < oralisteners.length; loop++)
   {
     strBuf1.append(" , " +oralisteners[loop]);
   }

   Object[] args1 = new String[4];
   args1[0] = netConfig.getFilename(NetworkUtils.LISTENER);
   args1[1] = netConfig.getFilename(NetworkUtils.TNSNAMES);
   args1[2] = gDBName;
   args1[3] = "  " + strBuf1.toString();

   String [] err1 = new String[1];

   err1[0] = MessageFormat.format(rbundle1.getString("MANUAL_NETWORK_UPDATE"), args1);
   msgHandler.showMessage(err1[0], UIMessageHandler.WARNING_MESSAGE, UIMessageHandler.IGNORE_ABORT, UIMessageHandler.IGNORE);
}


} // class
