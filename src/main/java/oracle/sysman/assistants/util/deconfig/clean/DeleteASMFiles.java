/*
 * Removes a database's ASM files with the asmcmd tool, but only when STORAGE_TYPE for that
 * database is ASM in any letter case; any other value, including a missing one, just traces and
 * returns true. It opens a SQL session to the ASM instance only to start that instance if it is
 * down, and closes the session again. It then runs asmcmd rm once for each file listed in
 * ASM_FILES for the database. It returns false only when the session cannot be made or the
 * instance cannot be started; a failed rm is traced and the loop moves on to the next file.
 */
package oracle.sysman.assistants.util.deconfig.clean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.OsUtils;
import oracle.sysman.assistants.util.OsUtilsBase;
import oracle.sysman.assistants.util.deconfig.CheckConfig;
import oracle.sysman.assistants.util.deconfig.StringUtil;
import oracle.sysman.assistants.util.sqlEngine.SQLEngine;

public class DeleteASMFiles implements CleanAction
{
   public boolean clean(Properties props, String srcDbUniqueName)
   {
      SQLEngine engineObject;
      boolean ret;
      String storageType;

      boolean result = false;      

      storageType= props.getProperty("STORAGE_TYPE."+srcDbUniqueName);
      if ("ASM".equalsIgnoreCase(storageType))
      {
      String asmHome;
      String asmLocalSid;
      String asmFile;
      String asmDiskGroups;

      asmHome = props.getProperty("ASM_HOME"); 
      asmLocalSid = props.getProperty("ASM_LOCAL_SID");
      asmFile= props.getProperty("ASM_FILES."+srcDbUniqueName);
      asmDiskGroups= props.getProperty("ASM_DISK_GROUPS");
      // When ASM_HOME is empty, the database ORACLE_HOME is used both for the SQL session and for
      // the asmcmd path.
      if (StringUtil.isEmpty(asmHome) )
         asmHome = props.getProperty("ORACLE_HOME");

      Trace.out("ASM File clean");
      Trace.out("ASM Home " + asmHome);
      Trace.out("ASM local sid " + asmLocalSid);
      Trace.out("ASM File " + asmFile);
      Trace.out("ASM Diskgroups " + asmDiskGroups);


      engineObject = CheckConfig.getSqlEngineObject(asmHome, asmLocalSid);
      ret = false;
      if (engineObject == null) {
         Trace.out("Unable to create SQL session to ASM instance " + asmLocalSid + " in home " + asmHome);
         return false;
      }
      
      ret = CheckConfig.startUpDBifDown(engineObject);
      if (!ret) {
         Trace.out("Unable to start/connect to ASM instance " + asmLocalSid + " in home " + asmHome);
         try {
            engineObject.done();
         }
         catch (IOException ioe) {}
         return false;
      }
      try {
         engineObject.done();
      }
      catch (IOException ioe) {}

      // The instance has to be up before asmcmd runs, which is why the startup check comes first;
      // these variables point asmcmd at that same home and SID.
      String [] envs = {"ORACLE_HOME="+asmHome,
                     "ORACLE_SID="+asmLocalSid};
      
      OsUtils osUtils = OsUtilsBase.getOsUtils();
      String asmcmd = asmHome + OsUtils.FILE_SEPARATOR +"bin"+OsUtils.FILE_SEPARATOR+"asmcmd";
      // A backslash separator is taken as the Windows case, where the tool is run as asmcmd.bat.
      if ("\\".equals(OsUtils.FILE_SEPARATOR))
         asmcmd = asmcmd+".bat";

      ArrayList asmFiles= StringUtil.convertToList(asmFile);
      if (asmFiles != null && asmFiles.size() > 0)
      {
           for (int i = 0; i < asmFiles.size(); i++)
           {
                String [] args = {asmcmd, "rm", (String)asmFiles.get(i)};
                try
                {
                    Trace.out("ASM cmd " + args[0]+" " + args[1]+ " "+ args[2] );
                    String out = osUtils.execProgNReturnOutput(args, envs);
                    Trace.out("ASM CMD output " + out);
                }
                catch (IOException e)
                {
                    Trace.out("Unable to use asmcmd " + args[0]+" " + args[1]+ " "+ args[2] );
                    Trace.out(e);
                }
            }
        }

      } 
      else
         Trace.out("Storage is not ASM");

      return true;   
   }
}
