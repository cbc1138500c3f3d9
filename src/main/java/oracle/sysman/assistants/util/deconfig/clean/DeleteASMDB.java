/*
 * Deletes the ASM configuration by running the dbca tool from ORACLE_HOME in silent mode with
 * -deleteASM. The method first builds the tool path, adding .bat when the platform helper is the
 * Windows one. If that file is absent it returns false without running anything. Success means
 * only that execProg did not throw IOException.
 */
package oracle.sysman.assistants.util.deconfig.clean;

import java.io.IOException;
import java.util.Properties;

import oracle.sysman.assistants.util.OsUtils;
import oracle.sysman.assistants.util.OsUtilsBase;
import oracle.sysman.assistants.util.OsUtilsWindows;
import oracle.sysman.assistants.util.deconfig.CheckConfig;

public class DeleteASMDB implements CleanAction
{
   public boolean clean(Properties props, String srcDbUniqueName)
   {
      String[] delCmd;
      String oh;
      String localSid;
      boolean result = false;      

      oh= props.getProperty("ORACLE_HOME");
      localSid = props.getProperty("LOCAL_SID."+srcDbUniqueName);
        OsUtils osUtils = OsUtilsBase.getOsUtils();
        delCmd = new String[3];
        // For example, ORACLE_HOME /u01/db on Unix gives /u01/db/bin/dbca, while a null
        // ORACLE_HOME gives a path that starts with the text null, which then fails the existence
        // check below.
        delCmd[0] = oh + OsUtils.FILE_SEPARATOR +"bin"+OsUtils.FILE_SEPARATOR+"dbca";
        if (osUtils instanceof OsUtilsWindows) {
            delCmd[0] = delCmd[0] +".bat" ;
        }
        
        try {
            java.io.File f = new java.io.File (delCmd[0]);
            if (null == f || (null != f && !f.exists())) {
                // don't continue DBCA does not exist
                return false;
            }
        } catch (Exception e) {
            //if we have exception on creating java.io.File don't continue 
            //delCmd[0] is not correct path and will not be executable
            return false;
        }
        
        delCmd[1] = "-silent";
        delCmd[2] = "-deleteASM";
        
        
        try {
            System.out.println(CheckConfig.msgBundle.getString("MSG_PROGRESS"));
            osUtils.execProg(delCmd);
        } 
        catch(IOException ioe) {
            ioe.printStackTrace();
            return false;
        }
        
      return true;   
   }
}
