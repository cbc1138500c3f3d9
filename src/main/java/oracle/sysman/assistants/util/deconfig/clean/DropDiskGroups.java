/*
 * Drops every ASM disk group named in ASM_DISK_GROUPS, using the ASM instance given by ASM_HOME
 * and ASM_LOCAL_SID. A first session from CheckConfig.getSqlEngineObject is used only to start the
 * instance if it is down, and is then closed. A second session from CheckConfig.getSqlEngine runs,
 * for each group in turn, a MOUNT followed by DROP ... INCLUDING CONTENTS. A failure of either
 * statement for one group is traced and the loop continues, so the method returns true even if
 * some groups were not dropped. It returns false when no groups are listed, when the instance
 * cannot be started, or when the second session cannot be made.
 */
package oracle.sysman.assistants.util.deconfig.clean;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Properties;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.deconfig.CheckConfig;
import oracle.sysman.assistants.util.deconfig.StringUtil;
import oracle.sysman.assistants.util.sqlEngine.SQLEngine;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;

public class DropDiskGroups implements CleanAction
{
   public boolean clean(Properties props, String srcDbUniqueName)
   {
      SQLEngine engine, engineObject;
      boolean ret;
      String asmSql1;
      String asmSql2;


      boolean result = false;      

      Trace.out("Drop Diskgroups");
      String oh = props.getProperty("ASM_HOME");
      String localSid = props.getProperty("ASM_LOCAL_SID");
      String asmDiskGroups= props.getProperty("ASM_DISK_GROUPS");

      Trace.out("ASM Home " + oh);
      Trace.out("ASM Sid " + localSid);
      Trace.out("ASM Diskgroups " + asmDiskGroups);
      if (StringUtil.isEmpty(asmDiskGroups))
      {
          Trace.out("No diskgroups were specified for cleanup");
          return false;
      }

      engineObject = CheckConfig.getSqlEngineObject(oh, localSid);
      ret = false;
      // If no startup session can be made, startup is skipped rather than treated as a failure,
      // and the code still tries to open the second session below.
      if (engineObject != null)
      {
          ret = CheckConfig.startUpDBifDown(engineObject);
          if (!ret) {
             Trace.out("Unable to start/connect to ASM instance " + localSid + " in home " + oh);
             try {
               engineObject.done();
             }
             catch (IOException ioe) {}
             return false;
          }
          try {
            if (engineObject!=null)
              engineObject.done();
          }
          catch (IOException ioe) {}
      }

          engine = CheckConfig.getSqlEngine(oh, localSid);
          if (engine != null) {
            //drop each listed diskgroup
            asmDiskGroups = StringUtil.diskGroupNameManipulator(asmDiskGroups, false);
            ArrayList list= StringUtil.convertToList(asmDiskGroups);
            if (list != null && list.size() > 0)
            {
               asmSql1 = "ALTER DISKGROUP {0} MOUNT";
               asmSql2 = "DROP DISKGROUP {0} INCLUDING CONTENTS";

               for (int i = 0; i < list.size(); i++)
               {
                  // Each name fills the {0} slot, so a group DATA gives ALTER DISKGROUP DATA MOUNT
                  // and DROP DISKGROUP DATA INCLUDING CONTENTS.
                  String sql1= MessageFormat.format(asmSql1, new String[] {(String)list.get(i)});
                  String  sql2= MessageFormat.format(asmSql2, new String[] {(String)list.get(i)});
                  try
                  {
                    Trace.out("ASM Mount SQL " + i +" " +sql1);
                    engine.executeQuery(sql1);
                  }
                  catch (SQLFatalErrorException e)
                  {
                    Trace.out("Unable to Mount diskgroup " + (String)list.get(i));
                    Trace.out(e);
                  }
                  catch (InterruptedException e)
                  {

                    Trace.out("Unable to Mount diskgroup " + (String)list.get(i));
                    Trace.out(e);
                  }

                  // The drop runs whether or not the mount succeeded; only the drop's own failure
                  // is traced for this group.
                  try
                  {
                     Trace.out("ASM drop SQL " + i +" " +sql2);
                     engine.executeQuery(sql2);
                  }
                  catch (SQLFatalErrorException e)
                  {
                     Trace.out("Unable to drop diskgroup " + (String)list.get(i));
                     Trace.out(e);
                  }
                  catch (InterruptedException e)
                  {
                     Trace.out("Unable to drop diskgroup " + (String)list.get(i));
                     Trace.out(e);
                  }
                }
             }


            // The second session is closed only after all groups have been processed, and a
            // failure while closing it is ignored.
            try {
              if (engine != null)
                engine.done();
            }
            catch (IOException ioe) {}
          }
          else
          {
            Trace.out("Unable to connect to ASM instance");
            Trace.out("Disk groups were not dropped");
            return false;
          }

      return true;   
   }
}
