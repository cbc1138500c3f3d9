/*
 * Windows implementation of the Oracle OS utilities, mostly built on native methods for registry
 * access, Windows services, memory, disk and permission queries. Oracle home and base are resolved
 * from the registry, an oracle.key file under the home, and the inventory, tried in that order.
 * Database and ASM instances map to Windows services named from a prefix plus the SID, where a
 * leading "+" selects the ASM prefix. Start and stop requests are followed by polling until the
 * service reaches the requested state. The constructor must load both native libraries before any
 * native method works, and it also moves the working directory to ORACLE_HOME\bin.
 */
package oracle.sysman.assistants.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.ops.mgmt.trace.Trace;

/**
 * This is the windows specific version of OSUtils. The platform specific methods of this class
 * are implemented natively. This is a sub class of OSUtilsBase.
 */
public class OsUtilsWindows extends OsUtilsBase
{

  public String getTempFileName()
  {
    // The base path is built once and cached in m_tmpFileName; TEMP is tried first, then TMP, and
    // java.io.tmpdir is used when neither names an existing directory.
    if (m_tmpFileName == null)
    {
      String tempDir = getEnvironmentValue("TEMP");
      if (tempDir == null || tempDir.equals(""))
      {
        tempDir = getEnvironmentValue("TMP");
      }
      File dir = new File(tempDir == null ? "" : tempDir);
      File file = new File(System.getProperty("java.io.tmpdir"), "temp");

      if (dir.exists())
      {
        file = new File(dir, "temp");
      }
      m_tmpFileName =  file.getAbsolutePath();
    }
    // now unique file name
    m_tmpFileName = getUniqueFileName(m_tmpFileName);
    return m_tmpFileName;
  }


  public String getOracleBase(String oracleHome)
  {
    // A null key means the home was found neither in the registry nor in bin\oracle.key (see
    // getOracleHomeKey).
    String oracleHomeKey = getOracleHomeKey(oracleHome);
    if (oracleHomeKey == null)
    {
      // if oracle home is not present in registry return the oracle home itself
      return oracleHome;
    }

    String oracleBase = getRegistryEntry(oracleHomeKey, "ORACLE_BASE");
    if (oracleBase != null && !oracleBase.equals(""))
    {
      // Only the registry value is trimmed, and only by one separator; for example "C:\app\"
      // becomes "C:\app".
      if(oracleBase.endsWith(OsUtilsBase.FILE_SEPARATOR))
      {
    	// remove trailing separator
    	oracleBase = oracleBase.substring(0,oracleBase.length()-1);
      }
      return oracleBase;
    }


    if (oracleBase == null || oracleBase.equals(""))
    {
      // Reached only when the registry has no non-empty ORACLE_BASE for this home.
      oracleBase = super.getOracleBaseFromInventory(oracleHome);
      if (oracleBase != null && !oracleBase.equals(""))
      {
        return oracleBase;
      }
    }


    if (oracleBase == null || oracleBase.equals(""))
    {
      oracleBase=oracleHome;
    }


    return oracleBase;

  }

  public String getOracleHome(String oracleSid)
  {
    String oracleHome = "";
    String imagepath = "";

    // A leading "+" marks an ASM SID, so the ASM service prefix is used; for example "+ASM" reads
    // the ImagePath of OracleASMService+ASM.
    if(oracleSid.startsWith("+"))
	{
		imagepath = getRegistryEntry("SYSTEM\\CurrentControlSet\\Services\\" + ORACLE_OSM_SERVICE + oracleSid, "ImagePath");
	}
	else
	{
    		imagepath = getRegistryEntry("SYSTEM\\CurrentControlSet\\Services\\" + ORACLE_SERVICE + oracleSid, "ImagePath");
	}
    Trace.out("imagepath:="+imagepath);
    int occurAt;
    // The home is everything before the first "\bin", matched case-insensitively; for example
    // "C:\ora\BIN\ORACLE.EXE ORCL" yields "C:\ora". If there is no ImagePath or no "\bin", the
    // empty string is returned.
    if (imagepath != null && (occurAt = imagepath.toUpperCase().indexOf("\\bin".toUpperCase())) != -1)
    {
      oracleHome = imagepath.substring(0,occurAt);
    }
    Trace.out("oracleHome:="+oracleHome);
    return oracleHome;
  }

  /**
  * Checks whether an Oracle server of the given version is installed in the oracle home.
  * @param oracleHomePath
  * @param version
  * @return
  */

  public boolean isOracleServerInstalled(String oracleHomePath,
                                         String version)
  {
    boolean present = false;
    if (isFilePresent(oracleHomePath, "bin", "Oracle.exe") &&
        isDirPresent(oracleHomePath, "Rdbms"))
    {

      File file = new File(oracleHomePath, "bin");
      file = new File(file, "Oracle.exe");
      String versionFound = getFileVersion(file.getAbsolutePath());
      if (versionFound.startsWith(version) )
      {
        present = true;
      }
    }
    return present;
  }

  public boolean startSidService(String sid)
  {
    // if the oracleStart service exists
    String dependentService = ORACLE_START + sid;

    // The OracleStart companion service is started first when it exists, but its result is
    // ignored; the main service is started either way.
    if(isServiceExists(dependentService))
    {
      startService(dependentService);
    }

    //Some times it may take long for the service to startup hence significant amount of time has been allotted to wait for this in waitForServiceOperation
    //Also the above call to startService(dependentService) may not be successfull and the code may end up trying to start the parent service
    String serviceTobeStarted = null;
    if(sid.startsWith("+"))
    {
    	serviceTobeStarted = ORACLE_OSM_SERVICE;
    }
    else
    {
    	serviceTobeStarted = ORACLE_SERVICE;
    }
    Trace.out("Starting Service:="+serviceTobeStarted + sid);
    // Waiting happens only if the native start call reports success; otherwise false is returned
    // at once.
    if(startService(serviceTobeStarted + sid) )
    {
      return waitForServiceOperation(serviceTobeStarted + sid, true);
    }

    return false;
  }

  public boolean stopSidService(String sid)
  {
    // if the oracleStart service exists
    String dependentService = ORACLE_START + sid;

    // The companion service is stopped before the main service, and its result is not checked.
    if(isServiceExists(dependentService))
    {
      stopService(dependentService);
    }
    //Some times it may take long for the service to stop hence significant amount of time has been allotted to wait for this in waitForServiceOperation
    String serviceTobeStopped = null;
	if(sid.startsWith("+"))
	{
		serviceTobeStopped = ORACLE_OSM_SERVICE; 
	}
	else
	{
		serviceTobeStopped = ORACLE_SERVICE;
	}
    Trace.out("Stopping Service:="+serviceTobeStopped + sid);
    if(stopService(serviceTobeStopped + sid) )
    {
	return waitForServiceOperation(serviceTobeStopped + sid, false);
    }

    return false;
  }

  /**
   * Polls isServiceStarted or isServiceStopped, depending on bServiceStarted, up to 12 times with
   * a 10 second wait after each failed check, giving at most about 120 seconds. It returns true as
   * soon as the state is reached.
   */
  public boolean waitForServiceOperation(String service, boolean bServiceStarted)
  {
    // The monitor is local and never notified, so each wait ends only by timeout or interrupt; an
    // interrupt is traced and the loop continues.
    Object waitMonitor = new Object() ;
    int i = 0 ;
    for ( ; i < 12 ; i++)
    {
      Trace.out("Checking for service: " + service +" started: " + bServiceStarted);
      if(bServiceStarted)
      {
      	if(isServiceStarted(service))
      	{
        	Trace.out("ServiceStarted" + service);
        	break;
      	}
      }
      else
      {
      	if(isServiceStopped(service))
      	{
        	Trace.out("ServiceStopped" + service);
        	break;
      	}
      }
      synchronized(waitMonitor)
  	{
      	try
	{
		waitMonitor.wait(10000);
      	}catch( InterruptedException e )
      	{
		Trace.out(e);
      	}
      }
    }

    // After the last wait the state is checked once more, so a service that settled during the
    // final 10 seconds still counts as success.
    if(i == 12 && !(bServiceStarted ? isServiceStarted(service) : isServiceStopped(service)))
    {
      // this is common to bServiceStarted true/false
      Trace.out("Max Wati of 2 mins expired, Service operation still not completed");
      return false;
    }

    return true;

  }

  public boolean isSidServiceStarted(String sid)
  {
  	String service = null;
	if(sid.startsWith("+"))
	{
		service = ORACLE_OSM_SERVICE; 
	}
	else
	{
		 service = ORACLE_SERVICE;
	}
  	return isServiceStarted(service+sid);
  }

  public boolean isSidServiceStopped(String sid)
  {
	String service = null;
	if(sid.startsWith("+"))
	{
		service = ORACLE_OSM_SERVICE; 
	}
	else
	{
		service = ORACLE_SERVICE;
	}
	return isServiceStopped(service+sid);
  }

  public String[] enumerateSIDs(String oracleHome)
  {
    // Only OracleService SIDs are listed and filtered here; ASM instances go through
    // enumerateASMSIDs.
    String[] sids = enumerateSIDs();
    Vector sidList = new Vector(sids.length);
    for (int i = 0; i < sids.length; i++)
    {
      String imagepath = getRegistryEntry("SYSTEM\\CurrentControlSet\\Services\\" + ORACLE_SERVICE + sids[i],
        "ImagePath");
      imagepath = imagepath + "\\bin";
      // A SID is kept when its ImagePath with "\bin" appended contains oracleHome+"\bin", ignoring
      // case; for example home "C:\ora" matches ImagePath "C:\ora\bin\ORACLE.EXE ORCL".
      if (imagepath.toUpperCase().indexOf((oracleHome + "\\bin").toUpperCase()) != -1)
      {
        sidList.addElement(sids[i]);
      }
    }

    String[] oracleHomeSids = new String[sidList.size()];
    for (int i = 0; i < sidList.size(); i++)
    {
      oracleHomeSids[i] = (String)sidList.elementAt(i);
    }
    return oracleHomeSids;
  }

  public String[] enumerateSIDs()
  {
    // The native list is copied into a new array before it is returned.
    String[] sids  = enumerateSIDs_impl(ORACLE_SERVICE);
    String[] oracleHomeSids = new String[sids.length];

    for (int i = 0; i < sids.length; i++)
    {
      oracleHomeSids[i] = sids[i];

    }
    return oracleHomeSids;
  }

  public String[] enumerateASMSIDs(String oracleHome)
  {
    String[] sids = enumerateASMSIDs();
    Vector sidList = new Vector(sids.length);
    for (int i = 0; i < sids.length; i++)
    {
      String imagepath = getRegistryEntry("SYSTEM\\CurrentControlSet\\Services\\" + ORACLE_OSM_SERVICE + sids[i], "ImagePath");
      imagepath = imagepath + "\\bin";
      // Same home filter as enumerateSIDs(String), applied to the OracleASMService entries.
      if (imagepath.toUpperCase().indexOf((oracleHome + "\\bin").toUpperCase()) != -1)
      {
        sidList.addElement(sids[i]);
      }
    }

    String[] oracleHomeSids = new String[sidList.size()];
    for (int i = 0; i < sidList.size(); i++)
    {
      oracleHomeSids[i] = (String)sidList.elementAt(i);
    }
    return oracleHomeSids;
  }

  public String[] enumerateASMSIDs()
  {
    return enumerateSIDs_impl(ORACLE_OSM_SERVICE);
  }




  private native String[] enumerateSIDs_impl(String serviceName);
  public native long getTotalPhysicalMemory();
  public native long getAvailablePhysicalMemory();
  public native long getFreeDiskSpace(String path);
  public native String[] getVolumeList();
  public native String getEnvironmentValue(String name);
  public native String verifyRawDevice(String fileName);
  private native String authenticateUserImpl(String user, String password, String domain);

  /**
   * The native string is parsed by NativeResult; on failure its error text is formatted into the
   * INVALID_OS_CREDENTIALS message and thrown. Otherwise the method returns true.
   */
  public boolean authenticateUser(String user, String password, String domain) throws Exception
  {
    String result = authenticateUserImpl(user, password, domain);

    NativeResult nativeResult = new NativeResult(result);
    if (!nativeResult.getStatus())
    {
      String[] args = new String[1];
      args[0] = nativeResult.getError();
      ResourceBundle msgBundle =  UtilResource.getUtilResource().getMessageResource();
      throw new Exception(MessageFormat.format(msgBundle.getString("INVALID_OS_CREDENTIALS"), (Object[])args));
    }
    return nativeResult.getStatus();
  }

  private native int callOradim(int argCount, String [] argList);
  public void callOradim(String command[])throws IOException
  {
    // Two extra slots are reserved at the end of the array for the log option and the log file
    // path.
    String[] newCommand = new String[command.length + 2];
    for (int i = 0; i < command.length; i++)
    {
      newCommand[i] = command[i];
    }

    String logDir = "";

    try
    {
      // The log directory is the grandparent of the executable plus "assistants"; for example
      // "C:\ora\bin\oradim.exe" gives "C:\ora\assistants\". If this throws, logDir stays empty.
      logDir = new File(command[0]).getParentFile().getParent() + File.separator+ "assistants" + File.separator;
    }catch(Exception e)
    {
      Trace.out(e);
    }
    String logfile = getUniqueFileName(logDir+"oradim.log");
    newCommand[command.length] = getUniqueFileName("-log");
    newCommand[command.length + 1] = logfile;

    int ret  = callOradim(newCommand.length, newCommand);

    // On a nonzero exit the log contents become the IOException message; if the log file is
    // absent, the message is "Oradim error:" plus the return code. The log is deleted only on
    // success.
    if (ret != 0)
    {
      StringBuffer error = new StringBuffer();
      File log = new File(logfile);
      if (log.exists())
      {
        BufferedReader reader = new BufferedReader(new FileReader(log));
        String errLine = reader.readLine();
        while (errLine != null)
        {
          error.append(errLine + "\n");
          errLine = reader.readLine();
        }
        reader.close();
      }
      else
      {
        error.append("Oradim error:"+ ret);
      }
      throw new IOException(error.toString());
    }
    deleteFile(logfile);
  }

  /**
   * Works like authenticateUser, but the FILE_NOT_RAW message gets both the file name and the
   * native error, and a RawDeviceException is thrown.
   */
  public boolean validateRawDevice(String fileName) throws RawDeviceException
  {
    String result = verifyRawDevice(fileName);
    NativeResult nativeResult = new NativeResult(result);
    if (!nativeResult.getStatus())
    {
      String[] args = new String[2];
      args[0] = fileName;
      args[1] = nativeResult.getError();
      ResourceBundle msgBundle =  UtilResource.getUtilResource().getMessageResource();
      throw new RawDeviceException(MessageFormat.format(msgBundle.getString("FILE_NOT_RAW"), (Object[])args));
    }
    return nativeResult.getStatus();
  }

  public native int getControlfileAtrValue( int fileSize );
  public native  boolean isOSAuthentication(String connectString);

  /**
   * Adds a key/value pair in the Windows Registry in path, as admin user.
   * @param path     path of the registry to add the key value pair under
   * @param key           Keyname of registry entry.
   * @param value              Value of the registry.
   */
  public boolean  addRegistryEntry(String path, String key, String value){
  	// Registry writes default to being made as admin user.
  	return addRegistryEntry(path, key, value, true);
  }

  public native boolean  addRegistryEntry(String path, String key, String value, boolean isAdminUser);
  public native String  getRegistryEntry(String key, String valueName);
  public native boolean removeRegistryEntry(String key, String valueName);

  public String getOracleHomeKey(String oracleHome)
  {
    // Lookup order: the native query, then the first line of ORACLE_HOME\bin\oracle.key, then a
    // registry scan. Each later step runs only while the key is still null or empty.
    String oracleHomeKey = getOracleHomeKeyImpl(oracleHome);
    if (oracleHomeKey == null || oracleHomeKey.equals(""))
    {
      File keyFile = new File(oracleHome + File.separator + "bin" + File.separator + "oracle.key");
      if (keyFile.exists())
      {
        try
        {
          BufferedReader reader = new BufferedReader(new FileReader(keyFile));
          oracleHomeKey = reader.readLine();
          reader.close();
        } catch (IOException e)
        {
          Trace.out("error reading " + keyFile.getName());
          Trace.out(e);
        }
      }
    }

    if (oracleHomeKey == null || oracleHomeKey.equals(""))
    {
     String temp = getRegistryEntry("SOFTWARE\\Oracle", "ORACLE_HOME");
     // The single-home layout is checked first, comparing ORACLE_HOME case-insensitively with the
     // given home.
     if (temp != null && temp.equalsIgnoreCase(oracleHome))
     {
       oracleHomeKey = "SOFTWARE\\Oracle";
     }
     else  // try in new location
     {
       temp = getRegistryEntry("SOFTWARE\\Oracle\\ALL_HOMES", "HOME_COUNTER");
       if (temp != null)
       {
          // HOME_COUNTER gives the number of HOMEn keys; for example "3" checks HOME0, HOME1 and
          // HOME2. A non-numeric value throws NumberFormatException out of this method.
          int homeCount = new Integer(temp).intValue();
          for (int i=0; i<= homeCount-1; i++) // go till home counter -1
          {
            temp = getRegistryEntry("SOFTWARE\\Oracle\\HOME"+i, "ORACLE_HOME");
            if (temp != null && temp.equalsIgnoreCase(oracleHome))
            {
              oracleHomeKey = "SOFTWARE\\Oracle\\HOME"+i;
              // Returns at the first matching HOMEn key, so later duplicates of the same home are
              // never seen.
              return oracleHomeKey;
            }
          }  // end of for
       }  // end of if
     }
   }

    return oracleHomeKey;
  }


  public int setAdminPermissions(String filename)
  {
    return setPermissions(filename, true);
  }

  /**
   * Stops at the first nonzero native result and returns it; an empty array returns 0.
   */
  public int setAdminPermissions(String[] filenames)
  {
    int retValue = 0;
    for (int i = 0; i < filenames.length; i++)
    {
      retValue = setPermissions(filenames[i], true);
      if (retValue != 0)
      {
        return retValue;
      }
    }
    return retValue;
  }

  public int setUserPermissions(String filename)
  {
    return setPermissions(filename, false);
  }

  private native String  getOracleHomeKeyImpl(String oracleHome);
  public native String getFileVersion(String filePath);
  public native boolean startService(String serviceName);
  public native boolean stopService(String serviceName);
  public native boolean isServiceStarted(String serviceName);
  public native boolean isServiceStopped(String serviceName);
  public native boolean isServiceExists(String serviceName);

  private native int setPermissions(String filename, boolean isAdmin);

  public native boolean setCurrentDirectory(String directory);

  public void createSymLink(String source, String dest)
  {
  }

  public String getIFileFolder(String oracleHome )
  {
    // The init file folder is ORACLE_HOME plus "database"; for example "C:\ora" gives
    // "C:\ora\database".
    return oracleHome + FILE_SEPARATOR + DEFAULT_INIT_DIR_NAME;
  }

  public String getDefaultInitDirName()
  {
    return DEFAULT_INIT_DIR_NAME;
  }


  // methods for testing
  public static void main(String[] args)
  {
    String oracleHome = "D:\\Oracle\\Ora91";
    String drive = "C:\\";

    /* get  the main instance of the OSUtils class.*/
    OsUtilsWindows utils = (OsUtilsWindows)getOsUtils();

    String[] sids = utils.enumerateSIDs();

    System.out.println("All SIDs :");
    for (int i=0; i<sids.length; i++)
    {
      System.out.println("SID["+i+"] is :" + sids[i]);
    }

    System.out.println("Stopping the 734 service");
    utils.stopSidService("O901");
    System.out.println("Starting the 734 service");
    utils.startSidService("O901");

    System.out.println("Stopping the 734 service");
    utils.stopSidService("O901");
  }



  OsUtilsWindows()
  {
    try
    {
      // Both libraries must load before any native method of this class can be called; if either
      // is missing, the process exits with status 1.
      System.load(SHARED_DLL2);

      System.load(SHARED_DLL);
      // The Java user.dir property and the native process directory are both set, so relative
      // paths resolve against ORACLE_HOME\bin.
      System.setProperty("user.dir", System.getProperty("ORACLE_HOME") + File.separator + "bin");
      // set the current working directory to "ORACLE_HOME\bin"
      this.setCurrentDirectory(System.getProperty("ORACLE_HOME") + File.separator + "bin");
    }
    catch (UnsatisfiedLinkError e)
    {
      e.printStackTrace();
      System.exit(1);
    }
  }

  /**
   * Returns true once a second '%' appears anywhere in the text; for example "%HOME%" and "a%b%c"
   * give true, while "50%" gives false.
   */
  public boolean hasEnvironmentVar(String text)
  {
    if (text == null || text.equals(""))
    {
      return false;
    }

    // Text with no '%' at all is rejected before the scan.
    if (text.indexOf(VARIABLE_MARKER) == -1)
      return false;

    boolean varStart = false;
    for (int i = 0; i < text.length(); i++)
    {
      char ch = text.charAt(i);
      if (ch == VARIABLE_MARKER)
      {
        if (varStart)
          return true;
        varStart = true;
      }
    }

    return false;
  }

  public boolean isSamePath(String path1, String path2)
  {
    // A case-insensitive text match is accepted first; only otherwise are both paths canonicalised
    // and compared again, ignoring case. Any exception there gives false.
    if (path1.equalsIgnoreCase(path2))
    {
      return true;
    }
    else
    {
      try
      {
        path1 = new File(path1).getCanonicalPath();
        path2 = new File(path2).getCanonicalPath();
        if (!path1.equalsIgnoreCase(path2))
        {
          return false;
        }
        else
        {
          return true;
        }

      }
      catch (Exception e)
      {
        return false;
      }
    }
  }


  public boolean copyARawFile(String rawFilePath, String flatFilePath)
  {
    return true;
  }




  /**
   * Manual check that prints whether the two command-line paths are the same according to
   * isSamePath.
   */
  public static void main1(String[] args)
  {
    if (args.length != 2)
    {
      System.out.println("Args: <first path> <2nd path>");
      System.exit(0);
    }

    // get  the main instance of the OSUtils class.
    OsUtils osUtls = OsUtilsBase.getOsUtils();
    System.out.println("Check if path1 =" + "["+ args[0] + "]" + " is same as path2= " + "[" + args[1] + "]" + " --->" +
                       osUtls.isSamePath(args[0], args[1]));
  }

  /**
   * Resolved once at class initialisation from the ORACLE_HOME system property, so that property
   * must be set before this class is loaded.
   */
  private static final String SHARED_DLL = System.getProperty("ORACLE_HOME") + File.separator + "bin" + File.separator +
                                           "OsUtils.dll";
  private static final String SHARED_DLL2 = System.getProperty("ORACLE_HOME") + File.separator + "bin" + File.separator +
                                           "orawsec11.dll";

  /**
   * Windows marks environment variables as %NAME%; hasEnvironmentVar looks for a pair of these
   * markers.
   */
  public static final char VARIABLE_MARKER = '%';
  private static String DEFAULT_INIT_DIR_NAME="database";
  private static final String SHARED_LIBRARY_NAME = "OsUtils";

  /**
   * Service names are this prefix followed directly by the SID, for example OracleServiceORCL.
   */
  public static final String ORACLE_SERVICE = "OracleService";
  public static final String ORACLE_OSM_SERVICE = "OracleASMService"; // ASM service
  public static final String ORACLE_START = "OracleStart";

  /**
   * Holds the most recent name returned by getTempFileName and is reused as the starting point on
   * the next call.
   */
  private String m_tmpFileName;
}
