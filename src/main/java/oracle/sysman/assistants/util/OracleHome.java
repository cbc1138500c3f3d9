/*
 * Wraps one installation directory path and answers questions about it: where its command-line
 * tools live under bin, which licensing bundle it carries, which cluster nodes and home name the
 * installer inventory records for it, and what version it is. Tool lookups on Windows list bin
 * through getFileNames, which upper-cases the names so fixed upper-case candidates can be compared
 * in a set order. Inventory methods set the oracle.installer.oui_loc system property before
 * opening a session and end the session in a finally block. getVersion caches its first non-null
 * result in m_version for later calls. Option detection on non-Windows platforms picks a free sid,
 * writes an init file and password file, starts a nomount instance, queries it, then shuts it down
 * and deletes both files.
 */
package oracle.sysman.assistants.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.sqlEngine.SQLEngine;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepSQLPlusEngine;
import oracle.sysman.oii.oiic.OiicDetachedInventorySession;
import oracle.sysman.oii.oiic.OiicStandardInventorySession;
import oracle.sysman.oii.oiii.OiiiCompInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiInstallXMLStreamReader;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;

/*
 OracleHome represents an Oracle Home and resolves the paths of the
 tools found in it.
 */

public class OracleHome
{
  // Member variables 
  private String m_oracleHome ;

  /**
   * Used both as the orapwd password when the temporary password file is built and as the SYSDBA
   * connect password, so the two always match for the probe instance.
   */
  public static final String SYSPWD = "oracle";  // password of the temporary instance
  /**
   * Only a prefix: getUniqueSid appends a counter, so the instance actually started is named for
   * example DBUA0 or DBUA1.
   */
  public static final String SID_TMP = "DBUA";  // tmp sid name for option check
  public static final String DATA_VAULT_OPTION_NAME = "Oracle Database Vault";
  /**
   * Searched for under bin on Windows, and finding any one of them counts as the option being on.
   */
  public static final String[] DATA_VAULT_LIB_NAMES = { "oradv10.dll",
    "oradv11.dll" };
  /**
   * Yields one row containing 1 only when the option row exists with value TRUE; since the name
   * has no wildcard characters, like acts as an exact match here.
   */
  public static final String CHECK_DATA_VAULT_SQL = "select 1 from v$option where parameter like '" +
    DATA_VAULT_OPTION_NAME + "' and value='TRUE'";

  // cached version
  private String m_version ;

  /**
   * Base name passed to System.loadLibrary; the existence check in isRacEnabled adds the .DLL
   * suffix and the bin directory itself.
   */
  private static final String SHARED_LIBRARY_NAME = "ORARAC11";

  /**
   * Stores the path unchanged with no existence check; every path getter below simply concatenates
   * onto it.
   */
  public OracleHome( String orahome)
  {
    m_oracleHome = orahome ;
  }

  // return true if RAC is enabled else return false  
  public boolean isRacEnabled()
  {
    String racDLL = null;
    String dllExt = ".DLL";
    boolean bRacOn = false;
    
    // Only Windows is examined, so on every other platform the method returns false without
    // touching the file system.
    if (OsUtilsBase.isWindows())
    {
      racDLL = m_oracleHome + File.separator + "bin" + File.separator + SHARED_LIBRARY_NAME;
      if (new File(racDLL+dllExt).exists())
      {
        try
        {
          // loadLibrary resolves the name through java.library.path rather than the exact file
          // checked above, so true needs both the file in bin and a loadable library on that path.
          System.loadLibrary(SHARED_LIBRARY_NAME);    
          bRacOn = true;
        }
        catch (UnsatisfiedLinkError e)
        {
          Trace.out(e);
          bRacOn = false;
        }
      }
    }

    Trace.out("bRacOn = " + bRacOn);

    return bRacOn;
  }

  /** 
   * checks the bundle mask to determine if EE is installed in the home
   * @return true for EE
   */
  public boolean hasEELicense()
  {
    // Starts at true, and each branch that cannot decide, including a missing bndlchk script,
    // leaves EE in place.
    boolean isEE = true;

    OsUtils osUtils= OsUtilsBase.getOsUtils();
    
    if (OsUtilsBase.isUnix())
    {
      
      String ee_file;
      String std_file;

      String bndlchk_cmd = m_oracleHome + File.separator +
              "bin" + File.separator + "bndlchk";
      if (new File(bndlchk_cmd).exists())
      {
        String [] bndlchk = { bndlchk_cmd };

        try
        {
          Trace.out("Running script to determine licensing: " +
                    bndlchk_cmd);
          // The program result is discarded; the outcome is read from the marker files checked
          // next, and an IOException is only traced before those checks still run.
          osUtils.execProgNReturnResult(bndlchk, null);
        }
        catch (IOException e)
        {
          Trace.out(e);
        }
        
        ee_file = m_oracleHome + File.separator + "install" +
                  File.separator + ".ee";
        std_file = m_oracleHome + File.separator + "install" +
                   File.separator + ".std";


        // Tested first, so if both .ee and .std exist the home is reported as EE.
        if (new File(ee_file).exists())
        {
          Trace.out ("home=" + m_oracleHome + " has EE licensing");
          isEE = true;
        }
        else if (new File(std_file).exists())
        {
          Trace.out ("home=" + m_oracleHome + " has STD licensing");
          isEE = false;
        }
        else
        {
          Trace.out("bndlchk did not generate expected " +
                    "output. defaulting to EE licensing.");
          isEE = true;
        }

      }
      else
      {
        Trace.out("bndlchk script does not exist at: " + bndlchk_cmd);
      }
    }
    else
    {
      // Windows: read the ORACLE_BUNDLE_NAME registry value
      OsUtilsWindows osWin = null;
      
      try
      {
        // If the platform helper is not the Windows implementation the cast fails and the default
        // true is returned immediately.
        osWin = (OsUtilsWindows)osUtils;
      } catch (Exception e)
      {
        Trace.out(e);
        return isEE;
      }      
      
      String keyPath = osWin.getOracleHomeKey(m_oracleHome);
      // A home with no registry key is also treated as EE.
      if (keyPath == null) return true;

      String bndlType =
        osWin.getRegistryEntry(keyPath, "ORACLE_BUNDLE_NAME");
      // When the ORACLE_BUNDLE_NAME value is absent, isEE keeps its default of true.
      if (bndlType != null)
      {
        if (bndlType.equalsIgnoreCase("ENTERPRISE"))
        {
          Trace.out("home=" + m_oracleHome + " has EE licensing");
          isEE = true;
        }
        else if (bndlType.equalsIgnoreCase("STANDARD") ||
                 bndlType.equalsIgnoreCase("PERSONAL"))
        {
          Trace.out("home=" + m_oracleHome + " has STD licensing");
          isEE = false;
        }
        else
        {
          Trace.out("ORACLE_BUNDLE_NAME did not contain " +
                    "expected output. defaulting to EE licensing.");
          isEE = true;
        }
      }
    }

    return isEE;
  }

  /**
   * isClusterInstalled() method uses getNodeNames() internally. A side effect of isClusterInstalled()
   * is that the system property "oracle.installer.oui_loc" will be set.
   */
  public boolean isClusterInstalled(String invLoc) throws Exception
  {
    // A home that is absent from the inventory gives an empty array and so false; any exception
    // from the lookup propagates to the caller.
    boolean bClusterInstalled = getNodeNames(invLoc).length > 0;
    Trace.out("bClusterInstalled=" + bClusterInstalled);
    return bClusterInstalled;
  }

  /**
   * Two sources: a null invLoc reads the standard inventory through a session, otherwise the XML
   * file at invLoc is parsed through a detached session. Either way an empty array is returned
   * when no entry matches this home.
   */
  public String[] getNodeNames(String invLoc) throws Exception
  {
    String[] nodes;
    Trace.out("inside getNodeNames");
    // Set before the session is constructed and left in place afterwards; getVersion and
    // getInventoryHomeName also overwrite the same property.
    System.setProperty("oracle.installer.oui_loc", m_oracleHome + File.separator + "oui");
    OiicStandardInventorySession session = null;
    if (invLoc == null)
    {
      try
      {
        session =
            new OiicStandardInventorySession("DBCA", "10.2.0.0.0");
        session.initSession(0);

        OiiiInstallInventory inv =
          session.getInstallAreaControl().getInstallInventory();

        // Matching is by location string, so the path given to the constructor must be spelled as
        // the inventory records it.
        OiiiOracleHomeInfo homeInfo = inv.getHomeWithLocation(m_oracleHome);

        if (homeInfo != null)
        {
          // Copies the node Vector into an array, keeping the inventory's order.
          nodes = new String[homeInfo.getNodeList().size()];
          for (int i=0; i < homeInfo.getNodeList().size(); i++)
          {
            nodes[i] = (String) homeInfo.getNodeList().elementAt(i);
          }
        }
        else
        {
          nodes = new String[0];
        }
        
        session.endSession();
      }

      catch(Exception e)
      {
        Trace.out(e);
        // Rethrown after tracing; the finally block below still runs before the exception leaves
        // the method.
        throw e;
      }
      finally
      {
        if (session != null)
        {
          session.endSession();
        }
      }
    }
    else
    {
      OiiiInstallInventory inv;
      OiicDetachedInventorySession detSession;
      detSession = new OiicDetachedInventorySession("DBCA", "10.2.0.0.0");
      
      detSession.initSession();
      inv = detSession.createInstallInventory();

      Trace.out("Custom inventory loc = " + invLoc);
      // Initialised empty so a file that lists no matching home returns zero nodes rather than
      // null.
      nodes = new String[0];
      try (FileInputStream invStream = new FileInputStream(invLoc))
      {
        // Each element describes one home; null elements are traced and skipped.
        Vector homes = inv.loadHomesFromStream(invStream, OiiiInstallXMLStreamReader.getReader());

        for (int i=0; i < homes.size(); i++)
        {
          OiiiOracleHomeInfo currentHome = (OiiiOracleHomeInfo) homes.elementAt(i);
          if (currentHome != null)
          {
            Trace.out("home location = " + currentHome.getLocation());

            // A case-sensitive exact comparison; if several entries match, nodes is reassigned
            // each time and the last match wins.
            if (currentHome.getLocation().equals(m_oracleHome))
            {
              nodes = new String[currentHome.getNodeList().size()];
              for (int nodeNum=0; nodeNum < currentHome.getNodeList().size(); nodeNum++)
              {
                nodes[nodeNum] = (String) currentHome.getNodeList().elementAt(nodeNum);
                Trace.out("nodes[" + nodeNum + "] = " + nodes[nodeNum]);
              }
            }
          }
          else
          {
            Trace.out("Got null inventory home info.");
          }
        }
      }
      catch (FileNotFoundException e)
      {
        Trace.out("Inventory file not found at: " + invLoc);
        Trace.out(e);
        throw e;
      }
      catch (IOException e)
      {
        Trace.out("IO Exception when reading from custom inventory loc:");
        Trace.out(e);
        throw e;
      }
      finally
      {
        // Ends the detached session whether reading the stream succeeded or threw.
        if (detSession != null)
        {
          detSession.endSession();
        }
      }
    }
    return nodes;
  }

  // Determine the full path to Oracle 
  public String getOracle()
  {
    // Only Unix gets the bare name; every other platform gets the .exe suffix.
    if (OsUtilsBase.isUnix())
      return  (m_oracleHome+ File.separator +"bin"+File.separator+"oracle");
    else
      return  (m_oracleHome+ File.separator +"bin"+File.separator+"oracle.exe");
  }
  // determine the full path to sqlplus
  public String getSqlplus()
  {
    // The test here is isWindows, so any non-Windows platform gets the bare name, whereas
    // getOracle tests isUnix.
    if ( OsUtilsBase.isWindows())
      return ( m_oracleHome+ File.separator +"bin"+File.separator+"sqlplus.exe");
    else
      return ( m_oracleHome+ File.separator +"bin"+File.separator+"sqlplus");
  }

  //Determine the full path to SVRMGR instance manager 
  public String getSvrMgr()
  {
    if (OsUtilsBase.isWindows()) {
      String svrMgrLocation = m_oracleHome + File.separator + "bin" + File.separator;
      // getFileNames returns upper-cased names, which is why the contains checks below compare
      // against upper-case literals.
      String [] svrMgrExe   = getSvrMgrExeName(m_oracleHome); // get the SVRMGR executable
      Vector svrMgrVect = new Vector();
      for(int i=0; i<svrMgrExe.length; i++) {
        svrMgrVect.addElement(svrMgrExe[i]);
      }

      // Checked in this order, so when several exist SVRMGRL.EXE is chosen first; the returned
      // path is always lower case whatever the file's actual case.
      if (svrMgrVect.contains("SVRMGRL.EXE")) {
        return svrMgrLocation + "svrmgrl.exe";
      } else if (svrMgrVect.contains("SVRMGR30.EXE")) {
        return svrMgrLocation + "svrmgr30.exe";
      } else if (svrMgrVect.contains("SVRMGR23.EXE")) {
        return svrMgrLocation + "svrmgr23.exe";
      }
      else
      {
          return null;
      }
    }
    else
    {
        // With an empty suffix the filter accepts any name beginning with svrmgrl, but the path
        // returned is always exactly bin/svrmgrl.
        String[] list = 
          getFileNames(
            m_oracleHome + File.separator + "bin",
            "svrmgrl", "");

        if (list.length > 0)
        {
          return m_oracleHome + File.separator + "bin" + File.separator + 
             "svrmgrl";
        }
        else
        {
          return null;
        }
    }
  }

  //Determine the full path to Oradim
  public String getOradim()
  {
    // Only Windows is searched; other platforms fall through to null.
    if (OsUtilsBase.isWindows()) {
      String oradimLocation = m_oracleHome + File.separator + "bin" + File.separator;
      String [] oradimExe   = getOradimName(); // get the oradim executable
      Vector oradimVect = new Vector();
      for(int i=0; i<oradimExe.length; i++) {
        oradimVect.addElement(oradimExe[i]);
      } 
      if (oradimVect.contains("ORADIM.EXE")) {
        return ( oradimLocation + "oradim.exe");
      } else if (oradimVect.contains("ORADIM80.EXE")) {
        return ( oradimLocation + "oradim80.exe");
      } else if (oradimVect.contains("ORADIM73.EXE")) {
        return ( oradimLocation + "oradim73.exe");
      }
    }

    return null;   
  }

  // get the SvrMgr executable name
  private String[] getSvrMgrExeName(String oracle_home) 
  {
    // FileFilter matches a case-insensitive prefix and suffix, so for example oradim80.exe is
    // accepted with prefix oradim and suffix .exe.
    return getFileNames(
        m_oracleHome + File.separator + "bin",
        "svrmgr",".exe");
  }

  // get the Oradim executable name
  private String[] getOradimName()
  {
    return getFileNames(
        m_oracleHome + File.separator + "bin",
        "oradim",".exe");
  }

  // get the Ocopy executable name
  private String[] getOCopyName()
  {
    return getFileNames(
        m_oracleHome + File.separator + "bin",
        "ocopy",".exe");
  }

  // get the Lsnrctl executable name
  private String[] getLsnrctlExeName(String oracle_home) 
  {
    return getFileNames(
        m_oracleHome + File.separator + "bin",
        "lsnrctl",".exe");
  }

  // Determine the full path to lsnrctl 
  public String getListenerControl()
  {
    if (OsUtilsBase.isWindows()) {
      String lsnrctlLocation = m_oracleHome + File.separator + "bin" + File.separator;
      // Names come back upper-cased, so LSNRCTL.EXE is tried before LSNRCTL80.EXE; if neither is
      // present the method falls through to null.
      String [] lsnrctlExe   = getLsnrctlExeName(m_oracleHome); // get the LSNRCTL executable
      Vector lsnrctlVect = new Vector();
      for(int i=0; i<lsnrctlExe.length; i++) {
        lsnrctlVect.addElement(lsnrctlExe[i]);
      } 
      if (lsnrctlVect.contains("LSNRCTL.EXE")) {
        return ( lsnrctlLocation + "lsnrctl.exe");
      } else if (lsnrctlVect.contains("LSNRCTL80.EXE")) {
        return ( lsnrctlLocation + "lsnrctl80.exe");
      }
    }
    else
    {
      // An empty suffix accepts any name beginning with lsnrctl, yet the returned path is always
      // bin/lsnrctl.
      String[] lsnrctlExe = 
            getFileNames(
            m_oracleHome + File.separator + "bin", "lsnrctl", "");
      if (lsnrctlExe.length > 0)
      {
        return(
          m_oracleHome + File.separator + 
          "bin" + File.separator + "lsnrctl");
      }
    }

    return null;   
  }

  // Determine the full path to localconfig localhost set-up 
  public String getCSSAddCommand()
  {
    // The returned string includes the add argument after a space, so it is a command line rather
    // than a file path.
    return m_oracleHome + File.separator + "bin" + File.separator +
      "localconfig add";
  }

  // returns the local host conf removal command
  public String getCSSResetCommand()
  {
    // Like the add command, this is a command line carrying the reset argument.
    return m_oracleHome+File.separator+ "bin" + File.separator + "localconfig reset";
  }

  // Determine the full path to gsdctl command 
  public String getGsdCmd()
  {
    String gsdCmd ;
    // Before 10i the command is gsdctl start from this home; otherwise it is a crs_start command
    // built from an environment-variable reference.
    if (Version.isPre10i(new Version()))
    {
      gsdCmd =  m_oracleHome + File.separator + "bin" + File.separator + 
        "gsdctl start";
    } 
    else
    {
      String crsHome ;
      if (OsUtilsBase.isUnix())
        crsHome = "$ORA_CRS_HOME";
      else
        crsHome = "%ORA_CRS_HOME%";
      gsdCmd = crsHome+File.separator+"bin"+File.separator+ "crs_start <gsd_resource_name>" ;
    }

    return gsdCmd ;
  }


  public String getVipcaCmd()
  {
    String vipca =
      m_oracleHome + File.separator + "bin" + File.separator + "vipca" ;

    // Windows gets the .bat form; other platforms the bare script name.
    if (OsUtilsBase.isWindows()) vipca += ".bat" ;

    return vipca ;
  }

  // @return srvctl command string
  public String getSRVCTLCmd()
  {
    String srvctl =
      m_oracleHome + File.separator + "bin" + File.separator + "srvctl" ;
    
    if (OsUtilsBase.isWindows()) srvctl += ".bat" ;
    return srvctl ;
  }
  
  // @return rawutl command string
  public String getRawUtlCmd()
  {
    String rawutl =
        m_oracleHome + File.separator + "bin" + File.separator + "rawutl" ;
      
      // Unlike vipca and srvctl, the Windows suffix here is .exe.
      if (OsUtilsBase.isWindows()) rawutl += ".exe" ;
      return rawutl ;
  }
 
  // Determine the full path to OCopyCmd on windows 
  public String getOCopyCmd()
  {
    if (OsUtilsBase.isWindows())
    {
      String ocopyLocation = m_oracleHome + File.separator + "bin" + File.separator;
      // Candidates are checked in the order OCOPY.EXE, OCOPY80.EXE, OCOPY73.EXE; non-Windows
      // platforms always get null.
      String [] ocopyExe   = getOCopyName();
      Vector ocopyVect = new Vector();
      for(int i=0; i<ocopyExe.length; i++) {
        ocopyVect.addElement(ocopyExe[i]);
      } 
      if (ocopyVect.contains("OCOPY.EXE")) {
        return ( ocopyLocation + "ocopy.exe");
      } else if (ocopyVect.contains("OCOPY80.EXE")) {
        return ( ocopyLocation + "ocopy80.exe");
      } else if (ocopyVect.contains("OCOPY73.EXE")) {
        return ( ocopyLocation + "ocopy73.exe");
      }
    }

    return null;
  }

  // @return oracle home
  public String getHome()
  {
    return m_oracleHome ;
  }

  private String[] getOrapwdName()
  {
    return getFileNames(
      m_oracleHome + File.separator + "bin", "orapwd", ".exe");
  }

  /**
   * Lists the names in location that FileFilter accepts and upper-cases each one; when File.list
   * returns null, as for a missing or unreadable directory, an empty array is returned so callers
   * can loop without a null check. For example, oradim.exe comes back as ORADIM.EXE.
   */
  private String[] getFileNames(String location, String startsWith, 
                                String endsWith)
  {
    File dir = new File(location);
    FileFilter ff = 
      new FileFilter(startsWith, endsWith);

    String[] files = dir.list(ff) ;

    if (files != null)
    {
      for (int i = 0; i < files.length; i++)
      {
        files[i] = files[i].toUpperCase(Locale.ENGLISH);
      }
    }
    else
    {
      return new String[0];
    }

    return files;
  }

  // filter class for getting file names which satisfy selection criteria
  class FileFilter implements FilenameFilter
  {
    private String m_startsWith;
    private String m_endsWith;

    public FileFilter(String startsWith, String endsWith)
    {
      m_startsWith = startsWith;
      m_endsWith   = endsWith;
    }

    /**
     * Only the file name is lower-cased, so the prefix and suffix must be supplied in lower case;
     * an empty suffix lets every name with the prefix pass.
     */
    public boolean accept(File dir, String filename)
    {
      if((filename.toLowerCase().startsWith(m_startsWith)) && 
         (filename.toLowerCase().endsWith(m_endsWith)))
      {
        return true;
      }

      return false;
    }
  }

  // @return full path to orapwd binary
  public String getOrapwd()
  {
    if (OsUtilsBase.isWindows())
    {
      String orapwdLocation = m_oracleHome + File.separator + "bin" + File.separator;
      String [] orapwdExe   = getOrapwdName();
      Vector orapwdVect = new Vector();
      for(int i=0; i<orapwdExe.length; i++) {
        orapwdVect.addElement(orapwdExe[i]);
      } 
      // Same selection order as the other tools: ORAPWD.EXE, then ORAPWD80.EXE, then ORAPWD73.EXE.
      if (orapwdVect.contains("ORAPWD.EXE")) {
        return ( orapwdLocation + "orapwd.exe");
      } else if (orapwdVect.contains("ORAPWD80.EXE")) {
        return ( orapwdLocation + "orapwd80.exe");
      } else if (orapwdVect.contains("ORAPWD73.EXE")) {
        return ( orapwdLocation + "orapwd73.exe");
      }
    }
    else
    {
      // On non-Windows platforms any file starting with orapwd counts, but the returned path is
      // always bin/orapwd.
      String[] orapwdExe = 
          getFileNames(
          m_oracleHome + File.separator + 
          "bin", "orapwd", "");
      if (orapwdExe.length > 0)
      {
        return(
           m_oracleHome + File.separator +
           "bin" + File.separator + "orapwd");
      }
    }

    return null;
  }

  // get home string
  @Override
  public String toString()
  {
    return m_oracleHome ;
  }

  /**
   * Check if emagent has been installed for a given oracle home by
   * checking if emd targets.xml is under $ORACLE_HOME/sysman/emd
   */
  public boolean isEMAgentInstalled()
  {
    // Presence of this one file is the whole test; its contents are not read.
    File targetsXML =
      new File(m_oracleHome + File.separator + "sysman" + File.separator +
      "emd" + File.separator + "targets.xml");
    
    return targetsXML.exists();
  }

  /**
   * Returns the cached m_version when set; otherwise it tries the CRS active version for CRS
   * homes, then the inventory component entry, then the sqlplus -V banner. A non-null result stays
   * cached for the life of the object, while a null result makes every later call retry all
   * sources.
   */
  public String getVersion()
  {
      Trace.out("OracleHome.getVersion called.  Current Version: " +
                ((m_version != null) ? m_version : "null"));
      if (m_version == null)
      {
        OiicStandardInventorySession session = null;
        try {
            // Here oui_loc is derived from the ORACLE_HOME Java system property, while
            // getNodeNames and getInventoryHomeName use m_oracleHome.
            System.setProperty("oracle.installer.oui_loc",
                               System.getProperty("ORACLE_HOME") + File.separator + "oui");
            session = new OiicStandardInventorySession("DBCA", "10.1.0.1.0");
            session.initSession(0);
        
            OiiiInstallInventory inv =
              session.getInstallAreaControl().getInstallInventory();
            OiiiOracleHomeInfo homeInfo = inv.getHomeWithLocation(m_oracleHome);
            if(homeInfo != null) {
               Vector servers = null;
               Trace.out( "Homeinfo " + homeInfo.getLocation() + "," + homeInfo.getIndex());
               // For a CRS home the ClusterUtils active version is tried first; only if it is null
               // is the oracle.crs component consulted instead of oracle.server.
               if (homeInfo.isCRSHome()) 
               {
                  ClusterUtils cUtils = new ClusterUtils(); 
                  m_version = cUtils.getCRSActiveVersion();
                  Trace.out("OracleHome.CRSActiveVersion: " +
                            ((m_version != null) ? m_version : "null"));
               }
               if (m_version == null)
               {
                  if (homeInfo.isCRSHome())
                 {
                   servers = inv.getCompInvEntries("oracle.crs", homeInfo.getIndex());
                 } else {
                   servers = inv.getCompInvEntries("oracle.server", homeInfo.getIndex()); 
                  }
              
                  if (servers != null && 
                      servers.size() > 0 &&
                      servers.elementAt(0)!= null)
                  {
                   // When several component entries exist, the last one in the Vector supplies the
                   // version.
                   OiiiCompInvEntry server =
                    (OiiiCompInvEntry)servers.lastElement();
        
                   m_version = server.getVersion().toString();
                   Trace.out("OracleHome.server.getVersion Version: " +
                             ((m_version != null) ? m_version : "null"));
                 }
               }
            }
            } catch(Exception e) {
                // Any inventory failure is traced only, letting control fall through to the
                // sqlplus fallback.
                Trace.out(e);
            } finally {
                if (session != null) session.endSession();
            }
       }
       Trace.out("Current Version From Inventory: " +
                ((m_version != null) ? m_version : "null"));

      // if m_version is not set do a simple sqlplus -V
      String ldLibraryPath = null;
      File home = null;

      Trace.out( "using sqlplus: " + getSqlplus());
      // The banner fallback runs only when the inventory gave nothing and the sqlplus file exists;
      // otherwise null is returned.
      if (m_version == null && 
         (new File( getSqlplus())).exists())
      {
            // sqlplus -v
            String[] args = {getSqlplus(), "-V"} ;
            String[] envs = null ;
            ArrayList env = new ArrayList() ;
            String os = System.getProperty("os.name");
            home = new File(m_oracleHome);
            ldLibraryPath = System.getProperty("java.library.path");
            // The library-path variable depends on the OS: SHLIB_PATH on HP-UX, LIBPATH on AIX and
            // z/OS, LD_LIBRARY_PATH elsewhere, each prepending home/lib to java.library.path. For
            // home /u01/db on Linux with java.library.path /usr/lib the entry is
            // LD_LIBRARY_PATH=/u01/db/lib:/usr/lib.
            if (OsUtilsBase.isUnix())
            {
                if (os.equals("HP-UX"))
                {
                  env.add(
                    "SHLIB_PATH=" +
                    home.getAbsolutePath() +
                    File.separator + "lib" + File.pathSeparatorChar +
                      ldLibraryPath);
                }
                else if (os.equals("AIX") || os.equals("z/OS"))
                {
                  env.add(
                    "LIBPATH=" +
                    home.getAbsolutePath() +
                    File.separator + "lib" + File.pathSeparatorChar +
                      ldLibraryPath);
                }
                else
                {
                  env.add(
                    "LD_LIBRARY_PATH=" +
                    home.getAbsolutePath() +
                    File.separator + "lib" + File.pathSeparatorChar +
                      ldLibraryPath);
                }
            }

            Trace.out("adding oracle home to sqlplus env");
            env.add( "ORACLE_HOME=" + m_oracleHome);

            env.add( "PATH=" + home.getAbsolutePath() +
                              File.separator + "lib" + 
                              File.pathSeparatorChar + ldLibraryPath);

            envs = (String[])env.toArray(new String[env.size()]) ; 
            try 
            {
                String banner = OsUtilsBase.getOsUtils().execProgNReturnOutput(args, envs);
                Trace.out(getSqlplus() + " Banner: " + banner);

                // parse banner to get sqlplus version 
                // assumption: it is the first token, separated by white-space
                // or commas, that starts with a digit
                StringTokenizer tokenizer = new StringTokenizer(banner, " \t\n\r,") ;
                String version ;
                // For a banner such as SQL*Plus: Release 11.2.0.1.0 Production, the tokens are
                // SQL*Plus:, Release, 11.2.0.1.0 and so on, and 11.2.0.1.0 is the first to start
                // with a digit.
                while(tokenizer.hasMoreTokens()) 
                {
                    version = tokenizer.nextToken();
                    // StringTokenizer never returns empty tokens, so charAt(0) always has a
                    // character to read.
                    if (Character.isDigit(version.charAt(0)))
                    {  
                      m_version = version ;
                      break ;
                    }
                }
            } catch (Exception e) 
            {
                // A failed run or an unreadable banner is only traced, so the method returns null.
                Trace.out(e);
            }
            Trace.out("Current version from sqlplus: " + 
                         ((m_version != null) ? m_version : "null"));

      }
      return m_version;
  }

    /**
     * Returns the inventory's name for this home, or null when the home is not registered or any
     * inventory step throws.
     */
    public String getInventoryHomeName()
    {
        String homeName = null;
        OiicStandardInventorySession session = null;
        try {
            System.setProperty("oracle.installer.oui_loc", m_oracleHome + File.separator + "oui");
            session = new OiicStandardInventorySession("DBCA", "10.2.0.0.0");
            session.initSession(0);
        
            OiiiInstallInventory inv =
              session.getInstallAreaControl().getInstallInventory();
            
            OiiiOracleHomeInfo homeInfo = inv.getHomeWithLocation(m_oracleHome);
            
            if(homeInfo != null) 
            {               
                homeName = homeInfo.getName();
            }
            

        } catch(Exception e) 
        {
            Trace.out(e);
        } finally 
        {
            if (session != null) 
            {
                session.endSession();
            }
        }
        
        Trace.out("homeName = " + homeName);
        return homeName;
    }
  
    /* Determines whether Data Vault is enabled. On windows, by checking the
      existence of some DLLs. On unix, by querying a temporary instance */
    public boolean isDataVaultOn() throws IOException 
    {
      // Delegates with the Data Vault option name, SQL check and Windows library names.
      return isDatabaseOptionOn(
        DATA_VAULT_OPTION_NAME, CHECK_DATA_VAULT_SQL, DATA_VAULT_LIB_NAMES);
    }

    /**
     * Windows decides by library presence alone; elsewhere a temporary instance is started and
     * queried. Any failure in that sequence is rethrown as an IOException carrying the localised
     * message, and cleanup runs either way.
     */
    private boolean isDatabaseOptionOn(String optionName, String sql, String[] libs) 
      throws IOException
    {
      ResourceBundle msgBundle = UtilResource.getUtilResource().getMessageResource();
      Object[] values = new String[1];
      values[0] = optionName;
      // Built up front so the same text serves both getUniqueSid's failure and the catch below.
      String msg = MessageFormat.format(msgBundle.getString("DATABASE_OPTION_NOT_CHECKED"), values);

      Trace.out("Checking Database Option: " + optionName);
      
      boolean optionOn = false;
      OsUtils osUtils = OsUtilsBase.getOsUtils();
      String initFile = null;
      String pwdFile = null;
      SQLEngine sqlEngine = null;

      if (OsUtilsBase.isWindows())
      {
    	optionOn = isDatabaseOptionOnWin(optionName, sql, libs);
        Trace.out("Database Option " + optionName + " is " + optionOn);
    	return optionOn;
      }

      try {
        // Choosing a sid with neither file present keeps the probe from overwriting an existing
        // instance's init or password file.
        String sid = getUniqueSid(SID_TMP, optionName, msg) ;
        String dir = m_oracleHome+ File.separator + "dbs";
        initFile = dir + File.separator + "init" + sid + ".ora" ;
        pwdFile = dir + File.separator + "orapw" + sid ;

        // A pfile holding only db_name is enough for startup nomount, which opens no control
        // files.
        BufferedWriter out = new BufferedWriter(new FileWriter(initFile));
        out.write("db_name=" + sid);
        out.close();
        // Created with SYSPWD so the SYSDBA connect below can authenticate with the same password.
        createPasswordFile(pwdFile);

        Trace.out("Checking Database Option: " + optionName + " for dummy sid=" + sid +
      	  " using initfile=" + initFile + " using pwdfile=" + pwdFile);

        String role = "SYSDBA";
		sqlEngine = new StepSQLPlusEngine(this, sid);
		sqlEngine.connect(CommonAttributes.SYSDBA_USER_NAME,
							OracleHome.SYSPWD, role);
		String startupSQL = "startup nomount pfile='" + initFile.trim() + "'";
	   
		try 
		{
		    Trace.out("executing: " + startupSQL);
		    sqlEngine.executeSql(startupSQL);					
	    }
	    catch(SQLFatalErrorException ex)
	    {	             
		    // deliberately catch and ignore 		    
	    }
		
		Trace.out("executing: " + sql);
		String[] res = sqlEngine.executeQuery(sql);

		if ((res != null) && (res.length > 0))
		{
			// Only a first result that trims to exactly 1 turns the option on; empty or other
			// results leave it false.
			if (res[0].trim().equals("1"))
				optionOn = true;
		}
       }
       catch(Exception e)
       {
    	   e.printStackTrace();
           Trace.out(e);
           // The underlying exception is traced; the caller receives only the localised message.
           throw new IOException(msg);
       }

     finally
     {
        // Shutdown is attempted whenever an engine was created, even if startup failed, and its
        // errors are ignored so file deletion below still runs.
        try 
        {    
        	if (sqlEngine != null)
            {
	            String shutdownSQL = "shutdown immediate;";
	            Trace.out(shutdownSQL);
	            sqlEngine.executeSql(shutdownSQL);
            }
        } catch(Exception ex)
        {
            // deliberately empty
        }

        // Both files are removed even after a failure, so later calls can reuse the same sid.
        if (initFile != null)
        {
            osUtils.deleteFile(initFile);
        }

        if (pwdFile != null)
        {   
            osUtils.deleteFile(pwdFile);
        }
      }

      Trace.out("Database Option " + optionName + " is " + optionOn);
      return optionOn;
    }
        
    private boolean isDatabaseOptionOnWin(String optionName, String sql, String[] libs)
    {
    	// Returns true at the first library found under bin; an empty libs array gives false.
    	for (int i = 0 ; i < libs.length; i++)
    	{
            if (OsUtilsBase.isFilePresent(getOptionLibraryPathWin() + File.separator + libs[i]))
            {
            	return true;
            }
    	}
    	
    	return false;
    }

    /**
     * Tries osid0 through osid9999 and returns the first suffix for which neither the init file
     * nor the password file exists in dbs. For example, if DBUA0 files exist and DBUA1 files do
     * not, DBUA1 is returned. The bare osid itself is never returned.
     */
    public String getUniqueSid(String osid, String optionName, String msg) throws IOException 
    {
        String dir = m_oracleHome + File.separator + "dbs";
        boolean found = false;

        String sid = osid;
        for (int i = 0 ; i < 10000; i++)
        {
          sid = osid + i;
          String initFile = dir + File.separator + "init" + sid + ".ora" ;
          String pwdFile = dir + File.separator + "orapw" + sid ;

          if (!OsUtilsBase.isFilePresent(initFile) && !OsUtilsBase.isFilePresent(pwdFile))
          {
            found = true;
            break;
          }
        }
	
        // All 10000 candidates taken means no sid is free, reported as an IOException with the
        // caller's message.
        if (!found)
        {
          Trace.out("Error: Could not find a unique sid to use for checking database option");
          throw new IOException(msg);
        }
        return sid;
    	
    }
    
    private String getOptionLibraryPathWin()
    {
    	return m_oracleHome + File.separator + "bin";
    }

    /**
     * force=y lets orapwd replace an existing file; the executable path comes from getOrapwd.
     */
    private void createPasswordFile(String pwdFile) throws IOException
    {
        Trace.out("*** Create passwd file for OSM Instance ****");
        String[] progarray = new String[4];
        progarray[0] = getOrapwd();
        progarray[1] = "force=y";
        progarray[2] = "file=" + pwdFile;
        progarray[3] = "password=" + SYSPWD;

        OsUtils osUtls = OsUtilsBase.getOsUtils();
        osUtls.execProg(progarray, null);
    }
    
    /**
     * Prints tool paths, cluster state, version and node names for the home given as the first
     * argument; any exception, including a missing argument, is only traced.
     */
    public static void main(String[] args) 
    {
      try 
      {
        OracleHome home = new OracleHome(args[0]);
        System.out.println("home =" + home.getHome());
        System.out.println("home.getOrapwd()=" + home.getOrapwd());
        System.out.println("home.getOradim()=" + home.getOradim());
        System.out.println("home.getSvrMgr()=" + home.getSvrMgr());
        System.out.println("home.ocopy()=" + home.getOCopyCmd());
        System.out.println("home.getListenerControl()=" + home.getListenerControl());
        // Passing null selects the standard inventory rather than a custom inventory file.
        System.out.println("isClusterInstalled=" + home.isClusterInstalled(null));
        System.out.println("Version =" + home.getVersion());

        String[] nodes = home.getNodeNames(null);
        for (int i = 0; i < nodes.length; i++) {
            System.out.println("nodes[" + i + "] = " + nodes[i]);
        }
      }
        catch ( Exception e) { Trace.out(e); }
    }

    /**
     * Path to rman under bin, built the same way on every platform.
     */
    public String getRman() 
    {
        return  (m_oracleHome+ File.separator +"bin"+File.separator+"rman");
    }
}
