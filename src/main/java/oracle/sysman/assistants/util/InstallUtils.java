/*
 * Tears down every database and ASM instance registered under an Oracle home, and separately
 * compares dotted version strings. For each SID reported by OsUtils, deinstallOracleServices
 * removes its EM configuration if present and stops the instance, by a SQL shutdown on Unix or by
 * stopping its Windows service. It then deletes the SID's entry through the home's
 * InstanceEntryManipulator. ASM instances follow the same sequence afterwards, with
 * ParamsManager's static settings prepared for each one. Failures are traced or printed and the
 * loop moves on, so callers never receive an error.
 */
package oracle.sysman.assistants.util;

import java.util.StringTokenizer;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.sqlEngine.SQLEngine;
import oracle.sysman.emcp.EMConfig;
import oracle.sysman.emcp.ParamsManager;
import oracle.sysman.emcp.exception.EMConfigException;

public class InstallUtils
{
  /**
   * De-install the oracle services (exceptions are not thrown)
   *
   * @param oracleHome Name of Oracle Home
   */
  public static void deinstallOracleServices(String oracleHome)
  {
    // Delegates with inclASM set to true, so ASM instances are removed as well.
    deinstallOracleServices(oracleHome, true);
  }
  
  /**
   * De-install the oracle services (exceptions are not thrown). 
   *
   * @param oracleHome Name of Oracle Home
   */
  public static void deinstallOracleServices(String oracleHome, boolean inclASM)
  {
    OsUtils osUtils=OsUtilsBase.getOsUtils();
    OracleHome oraHomeObj = new OracleHome(oracleHome);
    
    // create an instance manipulator
    InstanceEntryManipulator instanceManipulator =
      InstanceEntryManager.getInstanceEntryManipulator(oracleHome);
    
    // All database SIDs are processed before any ASM SID, and for each SID the steps run in the
    // order EM deconfiguration, shutdown, entry removal.
    String sids[] = osUtils.enumerateSIDs(oracleHome);
    SQLEngine engine = null;
    for (int i=0; i<sids.length; i++)
    {
      String dbToDelete = sids[i];
      EMConfig emConfig = new EMConfig();
      if(emConfig.isEMConfigured(dbToDelete))
      {
        Trace.traceToStdOut("Removing EM Config for: "+dbToDelete+"\n");
        emConfig.setDeleteDB( dbToDelete );
        try
        {
          emConfig.perform();
        }
        catch(EMConfigException ec)
        {
          Trace.traceToStdOut("Error deleting EM configuration: "+ec.getMessage()+"\n");
          Trace.out(ec);
        }
      }
      
      if (!OsUtilsBase.isWindows())
      {
        try
        {
          Trace.traceToStdOut("Shutting down the database instance: "+sids[i]+"\n");
          // Reset before each connect so that, if getSQLEngine throws, the finally block does not
          // call done() again on the previous SID's engine.
          engine = null;
          engine = SQLEngine.getSQLEngine(sids[i], oraHomeObj);
          // Connects with an empty user and password as SYSDBA; any exception from connect or
          // shutdown is traced, and the entry is still removed afterwards.
          engine.connect("", "", "SYSDBA");
          
          engine.shutdown(1);
        }
        catch(Exception e)
        {
          Trace.out(e);
        }
        finally
        {
          if (engine != null)
          {
            try
            {
              engine.done();
            }
            catch(Exception e1) {}
          }
        }
      }
      // On windows, shutdown first and then delete the service
      else if (osUtils.isSidServiceStarted(sids[i]))
      {
        Trace.traceToStdOut("Stopping the database service: OracleService"+sids[i]+"\n");
        osUtils.stopSidService(sids[i]);
      }
      
      // delete the corresponding database instance
      try
      {
        Trace.traceToStdOut("Removing the database sid: "+sids[i]+ "\n");
        // A failure here only prints the stack trace; the next SID is still processed.
        instanceManipulator.removeEntry(sids[i]);
      }
      catch (InstanceAccessException e)
      {
        e.printStackTrace();
      }
    }
    
    // When inclASM is false, an empty array skips the ASM loop entirely.
    String asmSids[] = inclASM ? osUtils.enumerateASMSIDs(oracleHome) : new String[0];
    for (int i=0; i<asmSids.length; i++)
    {
      // ParamsManager is static, so its settings are cleared and the asm flag is set again on
      // every pass; this keeps one ASM instance's parameters from carrying over into the next
      // EMConfig run.
      ParamsManager.clearParams();
      ParamsManager.setFlag("asm", true);
      
      EMConfig emConfig = new EMConfig();
      if(emConfig.isEMConfigured(asmSids[i]))
      {
        ParamsManager.setDeconfigureASM(asmSids[i]);
        Trace.traceToStdOut("Removing EM Config for ASM: "+asmSids[i]+"\n");
        try
        {
          emConfig.perform();
        }
        catch(EMConfigException ec)
        {
          Trace.traceToStdOut("Error deleting EM configuration: "+ec.getMessage()+"\n");
          Trace.out(ec);
        }
      }
      
      if (!OsUtilsBase.isWindows())
      {
        try
        {
          Trace.traceToStdOut("Shutting down the asm instance: "+asmSids[i]+"\n");
          engine = null;
          engine = SQLEngine.getSQLEngine(asmSids[i], oraHomeObj);
          engine.connect("", "", "SYSDBA");
          
          engine.shutdown(1);
        }
        catch(Exception e)
        {
          Trace.out(e);
        }
        finally
        {
          if (engine != null)
          {
            try
            {
              engine.done();
            }
            catch(Exception e1) {}
          }
        }
      }
      else
      {
        String asmService = "OracleASMService" + asmSids[i];
        // On Windows, osUtils is cast to OsUtilsWindows to use the generic service calls, and the
        // stop is followed by waitForServiceOperation before the ASM entry is removed.
        if (((OsUtilsWindows)osUtils).isServiceStarted(asmService))
          {
            Trace.traceToStdOut("Stopping the asm service: "+asmService+"\n");
            ((OsUtilsWindows)osUtils).stopService(asmService);
            ((OsUtilsWindows)osUtils).waitForServiceOperation(asmService, false);
          }
      }
      
      // delete the asm instance
      try
      {
        Trace.traceToStdOut("Removing the asm sid: "+asmSids[i]+ "\n");
        instanceManipulator.removeOSMEntry(asmSids[i]);
      }
      catch (InstanceAccessException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Compare the two versions.
   *
   * @param  v1  String of version 1
   * @param  v2  String of version 2
   * @return     int status of the comparison:
   *             1 if version1 is higher than version2,
   *             0 if versions are the same
   *             -1 if version2 is higher than version1
   */
  public static int compareVersion( String v1, String v2 )
  {
    // Parts are compared as numbers pair by pair, so compareVersion("9.2", "10.2") returns -1
    // because 9 < 10, even though the text sorts the other way. StringTokenizer skips empty
    // tokens, so "10..2" equals "10.2". A non-numeric part such as "10g" makes parseInt throw
    // NumberFormatException, and a null argument fails on trim.
    int compareValue = 0;
    String separator = new String(".");
    StringTokenizer version1 = new StringTokenizer(v1.trim(), separator);
    StringTokenizer version2 = new StringTokenizer(v2.trim(), separator);
    
    while (version1.hasMoreTokens() && version2.hasMoreTokens()) 
    { 
      String v1Token = version1.nextToken();
      int v1Value = Integer.parseInt(v1Token);

      String v2Token = version2.nextToken();
      int v2Value = Integer.parseInt(v2Token);
      
      if (v1Value < v2Value)
      {
        compareValue = -1;
        break;
      }
      else if (v1Value > v2Value)
      {
        compareValue = 1;
        break;
      }
    }
    // a longer version is higher when a part beyond the shared ones is not 0
    while (compareValue == 0 && version1.hasMoreTokens())
    {
      compareValue = Integer.parseInt(version1.nextToken()) > 0 ? 1 : 0;
    }
    while (compareValue == 0 && version2.hasMoreTokens())
    {
      compareValue = Integer.parseInt(version2.nextToken()) > 0 ? -1 : 0;
    }

    return compareValue;    
  } 
}
