/*
 * Resets the local_listener and remote_listener parameters of the ASM instances to the values
 * saved in the DBUA.OLD_* properties. It does this through a SQLEngine connected with the SYSDBA
 * role to the local ASM instance. An instance that is not running is started in NOMOUNT for the
 * change and shut down again afterwards. During that shutdown, ORA-15000, ORA-15100 and ORA-15110
 * are treated as ignorable.
 */
package oracle.sysman.assistants.util.deconfig.clean;

import java.util.Properties;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.deconfig.CheckConfig;
import oracle.sysman.assistants.util.deconfig.CleanConfig;
import oracle.sysman.assistants.util.sqlEngine.SQLEngine;
import oracle.sysman.assistants.util.step.StepErrorHandler;

public class RestoreASMSPFile implements CleanAction
{
    /**
     * Returns true when ORACLE_HOME is unset or the SQL work completes. It returns false when no
     * SQLEngine is obtained or a step throws. On failure it still tries to shut down an instance
     * it started and to release the engine, ignoring errors from both.
     */
    public boolean clean(Properties p, String dbName)
    {
        String spfile = p.getProperty("ASM_SPFILE_LOC");
        String oh = p.getProperty("ORACLE_HOME");

        if(oh == null)
        {
            return true;
        }
        String localSid = p.getProperty("ASM_LOCAL_SID");

        // Without ASM_LOCAL_SID, the instance named +ASM1 is used.
        if(localSid == null) localSid = "+ASM1";

        SQLEngine sqlEngine = CheckConfig.getSqlEngine(oh, localSid);

        boolean toShutdown = false;
        try
        {
            if (sqlEngine != null)
            {
                sqlEngine.connect("", "","SYSDBA");
                if (!CheckConfig.isDBStarted(sqlEngine))
                {
                    sqlEngine.startup("NOMOUNT");
                    toShutdown = true;
                }

                String asmI =  p.getProperty("ASM_SID_LIST");

                if (asmI != null)
                {
                  String[] asmInsts = CleanConfig.toStringArray(asmI);
                  String localL = p.getProperty("DBUA.OLD_LOCAL_LISTENER_LIST");
                  String[] localLsnrs = null;

                  // When no old local listener list is saved, every instance gets an empty
                  // local_listener. A saved list is matched to ASM_SID_LIST by position, so it
                  // needs at least as many entries.
                  if(localL != null && !localL.equals(""))
                  {
                          localLsnrs = CleanConfig.toStringArray(localL);
                  }
                  else
                  {
                          localLsnrs = new String[asmInsts.length];
                          for (int i = 0;i < asmInsts.length;i++)
                          {
                              localLsnrs[i]="";
                          }

                  }
                  String remoteL = p.getProperty("DBUA.OLD_REMOTE_LISTENER");
                  if(remoteL == null) remoteL = "";
                  // Builds one statement per instance plus a final remote_listener statement. For
                  // example, SIDs +ASM1,+ASM2 with no saved listeners give three statements, the
                  // first being alter system set local_listener='' sid='+ASM1'.
                  String[] sqls = new String[asmInsts.length + 1];
                  for(int i = 0;i < asmInsts.length; i ++)
                  {
                      sqls[i] =  "alter system set local_listener=\'" + localLsnrs[i] + "\' sid=\'" + asmInsts[i] + "\'";
                  }

                  sqls[asmInsts.length] = "alter system set remote_listener=\'" + remoteL + "\'";
                  sqlEngine.executeSql(sqls);
                }

                if(toShutdown)
                {
                  StepErrorHandler stepErrorHandler = new StepErrorHandler();
                  stepErrorHandler.addIgnorableError("ORA-15000");
                  stepErrorHandler.addIgnorableError("ORA-15100");
                  stepErrorHandler.addIgnorableError("ORA-15110");
                  sqlEngine.setSQLErrorHandler(stepErrorHandler);
                  sqlEngine.shutdown();
                }

                // The engine is released here on success and in the catch block on failure.
                sqlEngine.done();
                return true;

              }
            }
            catch(Exception e)
            {
                Trace.out("Error registering listeners ");
                Trace.out(e);
                try
                {
                    if(toShutdown) sqlEngine.shutdown();
                }
                catch(Exception e1) {}
                try
                {
                    sqlEngine.done();
                }
                catch(Exception e1) {}

                return false;
            }
        return false;
    }

}
