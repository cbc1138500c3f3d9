package oracle.sysman.assistants.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.bali.share.sort.Sort;
import oracle.bali.share.sort.StringComparator;
import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.emcp.EMConfig;
import oracle.sysman.oii.oiic.OiicStandardInventorySession;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;

/*
DESCRIPTION
This class contains miscellaneous utility methods.
 */
public abstract class OsUtilsBase implements OsUtils
{
	/**
	 * Get the OS utility object
	 * @return OSUtils
	 */
	public static OsUtils getOsUtils()
	{
		return constructInstance();
	}

	/**
	 * Get the operating system group.
	 * @return String
	 */
	public static String getOsGroup()
	{
		// The result is cached for the life of the JVM. os.name is compared exactly and
		// case-sensitively, so any name not listed falls to Unknown.
		if (m_osGroup == null)
		{
			m_osGroup = UNKNOWN;
			String os = System.getProperty("os.name");

			// Unix variants
			if (os.equals("Solaris") ||
			        os.equals("SunOS") ||
			        os.equals("Linux") ||
			        os.equals("HP-UX") ||
			        os.equals("Digital UNIX") ||
			        os.equals("AIX") ||
			        os.equals("Intel_Solaris") ||
			        os.equals("SINIX_Y") ||
			        os.equals("ReliantUNIX_M") ||
			        os.equals("Compaq's Digital UNIX") ||
			        os.equals("OSF1") ||
			        os.equals("DYNIX/ptx") ||
			        os.equals("Unixware") ||
			        os.equals("UX/4800") ||
			        os.equals("Hitachi_UX") ||
			        os.equals("Iris") ||
			        os.equals("NCOS") ||
			        os.equals("OpenVMS") ||
			        os.equals("z/OS"))
			{
				m_osGroup = UNIX;
			}
			// Windows
			else if (os.startsWith(WINDOWS) || os.equals("NT_Alpha"))
			{
				m_osGroup = WINDOWS;
			}
			// Two desktops
			else if (os.equals("NetWare_411") ||
			         os.equals("NetWare_500"))
			{
				m_osGroup = DESKTOP;
			}
			// Otherwise the group stays Unknown.
		}
		return m_osGroup;
	}

	/**
	 * Get the operating system subgroup.
	 * @return String
	 */
	public static String getOsSubGroup()
	{
		if (m_osSubGroup == null)
		{
			m_osSubGroup = UNKNOWN;
			String os = System.getProperty("os.name");

			if (isWindows())
			{
				// Only these three names get the NT subgroup. Every other Windows release, and
				// every non-Windows OS, stays Unknown.
				if (os.equals("Windows 2000") || os.equals("Windows NT") || os.equals("NT_Alpha"))
				{
					m_osSubGroup = WINDOWS_NT;
				}
			}
		}
		return m_osSubGroup;
	}

	/**
	 * Find the architecture specified by the system, based on the
	 * Sun and IBM VM bit mode properties.
	 *
	 * @return true if the architecture is 64bit.
	 * 
	 */
	public static boolean is64Bit()
	{
		boolean bMode64 = false;
		String  sunBitMode = null;
		String  ibmBitMode = null;
		sunBitMode = System.getProperty("sun.arch.data.model");
		ibmBitMode = System.getProperty("com.ibm.vm.bitmode");
		// Either VM's property equal to 64 is enough. When neither property is set, the result is
		// false.
		if ((null != sunBitMode && sunBitMode.equals(BITMODE)) ||
			(null != ibmBitMode && ibmBitMode.equals(BITMODE)))
		{
			bMode64 = true;
		}
		Trace.out("architecture is 64 bit: "+bMode64);
		return bMode64;
	}

	/**
	 * Determine if the os is solaris
	 *
	 * @return boolean whether we're on solaris
	 */
	public static boolean isSolaris()
	{
	    boolean bRetVal = false;
	    String os = System.getProperty("os.name");
	    if (os.equals("Solaris") || os.equals("SunOS"))
	    {
		    bRetVal = true;
		}
		return bRetVal;
	}

	/**
	* Validate installation of the given package version contained in the library.
	* The base implementation always returns true.
	*/
	public boolean validatePackage(String library, String version)
	{
		return true;
	}
	/**
	 * Determine if the os is Linux
	 *
	 * @return boolean whether we're on Linux
	 */
	public static boolean isLinux()
	{
	    boolean bRetVal = false;
	    String os = System.getProperty("os.name");
	    if (os.equals("Linux"))
	    {
			bRetVal = true;
		}
		return bRetVal;
	}

	/**
	 * Determine if the os is HPUX
	 *
	 * @return boolean whether we're on HPUX
	 */
	public static boolean isHPUX()
	{
	    boolean bRetVal = false;
	    String os = System.getProperty("os.name");
	    if (os.equals("HP-UX"))
	    {
			bRetVal = true;
		}
		return bRetVal;
	}
    
    /**
     * Determine if the os is AIX
     *
     * @return boolean whether we're on AIX
     */
    public static boolean isAIX()
    {
		boolean bRetVal = false;
		String os = System.getProperty("os.name");
		if (os.equals("AIX"))
		{
			bRetVal = true;
		}
		return bRetVal;
    }

	/**
	 * Determine if the OS is windows.
	 *
	 * @return boolean whether we're a windows OS.
	 */
	public static boolean isWindows()
	{
		return getOsGroup().equals(WINDOWS);
	}

	/**
	 * Determine if the OS is Windows NT or Windows 2000.
	 *
	 * @return boolean whether we're a Windows NT or Windows 2000 OS.
	 */
	public static boolean isWindowsNT()
	{
		return getOsSubGroup().equals(WINDOWS_NT);
	}

	/**
	 * Determine if the OS is UNIX.
	 *
	 * @return boolean whether we're a UNIX OS.
	 */
	public static boolean isUnix()
	{
		return getOsGroup().equals(UNIX);
	}

	/**
	 * Determine if the OS is a Novell Desktop OS.
	 *
	 * @return boolean whether we're a desktop OS.
	 */
	public static boolean isDesktop()
	{
		return getOsGroup().equals(DESKTOP);
	}

    /**
     * Determine if the current filesystem is case sensitive.
     *
     * @return boolean whether file system is case senstive.
     */
    public static boolean isFileCaseSensitive()
    {
        // Only the UNIX group counts, so Windows, Desktop and Unknown all report case-insensitive.
        if ( isUnix() )
        {
            return true;
        }
        return false;
    }

	/**
	 * Get ORACLE_BASE property from Oracle Inventory
	 * @return String  - value of ORACLE_BASE property
	 */
    public String getOracleBaseFromInventory( String oracleHome )
    {
		Trace.out("Getting ORACLE_BASE from inventory.");
		// A set ORACLE_HOME system property wins for locating oui, but the inventory lookup below
		// still uses the oracleHome argument. The oui_loc property stays set after this method
		// returns.
		String ohProp = System.getProperty("ORACLE_HOME");
		if (ohProp == null)
		{
		    ohProp = oracleHome;
		}
        // Point the installer at the oui directory of the home

	    System.setProperty("oracle.installer.oui_loc",ohProp + File.separator + "oui");
		Trace.out("Setting oracle.installer.oui_loc = " + ohProp + File.separator + "oui");
		Trace.out("Oracle Inventory property invptrloc = " + System.getProperty("oracle.installer.invptrloc"));
		String oracleBase = null;
	    OiicStandardInventorySession session = null;
		try
		{
		    session = new OiicStandardInventorySession("dbca_dbua", "11.0");
		    session.initSession(0);
		    OiiiInstallInventory inv = session.getInstallAreaControl().getInstallInventory();
		    Vector homes = inv.getHomes();
		    Trace.out("Inventory Home Size = " + homes.size());
		    OiiiOracleHomeInfo homeInfo = inv.getHomeWithLocation(oracleHome);
		    // A home not registered in the inventory, or one without the property, leaves the
		    // result null.
		    if (homeInfo != null)
		    {
		       	oracleBase = homeInfo.getAdditionalOracleHomeProperty("ORACLE_BASE");
		    }
		} catch (Throwable e)
		{
		    // Any Throwable, including errors from missing inventory classes, yields null instead
		    // of propagating.
		    Trace.out("Error: Could not get ORACLE_BASE from inventory.");
		    Trace.out(e.toString());
		    Trace.out(e);
		} finally
		{
		    // The session is ended whether or not the lookup succeeded.
		    if( session != null)
		    {
		        session.endSession();
		        session = null;
		    }
		}
		Trace.out("ORACLE_BASE returned from inventory:= " + oracleBase);
		return oracleBase;
    }

	/**
	 * Get only unique elements in the array
	 * @param elems String array of words
	 * @return String[] the entire array of unique elements
	 */
    public static String[] getUniqueElements(String [] elems)
    {
        String [] output = elems;
        // If just a single element or less, it is already unique
        if ((elems == null) || (elems.length < 2))
        {
            // Null and arrays shorter than two come back as the same object, not a copy. Longer
            // arrays keep the first occurrence of each element in its original order, so {b, a, b}
            // gives {b, a}.
            return elems;
        }
        Vector elemVec = new Vector(elems.length);
        for (int i = 0; i < elems.length; i++)
        {
            if (! elemVec.contains(elems[i]))
            {
                elemVec.addElement(elems[i]);
            }
        }

        output = new String[elemVec.size()];
        for (int i = 0; i < elemVec.size(); i++)
        {
            output[i] = (String) elemVec.elementAt(i);
        }
        return output;
    }

    /**
     * Generate a unique file name from the given name
     * @param file   Path and name of File that has to be changed.
     * @return String  Generates unique string as a file name, including the path.
     */
    public String getUniqueFileName(String file)
    {
        File uniquefile = getUniqueFile(new File(file));
        return uniquefile.getPath();
    }

    /**
     * Generate a unique file name from the given name
     * @param fileName  Path and name of File that has to be changed.
     * @param startIndex index of the number
     * @param isFile boolean
     * @return String Generates a unique string as a file name.
     */
    public static String getUniqueFileName(String fileName, int startIndex, boolean isFile)
    {
        File uniquefile = getUniqueFile(fileName, startIndex, isFile);
        return uniquefile.getAbsolutePath();
    }
    
    /**
     * Generate a unique File object from the given File
     * @param file  File object of path and name of File that has to be changed.
     * @return File object with a unique path/name
     */
    public File getUniqueFile(File file)
    {
        if (file.exists())
        {
            String name = file.getName();
            String extension = "";
            int index = name.lastIndexOf('.');
            if (index != -1)
            {
                extension = name.substring(index);
                name = name.substring(0, index);
            }
            int i = 0;
            while (file.exists())
            {
                // The name is rebuilt from the stripped base each time, so report.txt is tried as
                // report0.txt, then report1.txt, not report01.txt. A file that does not exist is
                // returned unchanged.
                file = new File(file.getParent(), name + i + extension);
                i++;
            }
        }
        
        return file;
    }

   /**
     * Generate a unique File object from the given File name.
     * @param fileName  File name. Can be path or just file name
     * @param startIndex index of the number
     * @param isFile boolean uniquefiy a filename?
     * @return File object with a unique path/name
     */
	public static File getUniqueFile(
            String fileName, 
            int startIndex, 
            boolean isFile)
	{
        File file = new File(fileName);
                  
        // set the max index out of the files already in the diretory 
        int newIndex = getMaxIndex(file, startIndex, isFile); 
                
        if (isFile) 
        { 
            // file name is of the form name.extension and index should be added
            // before the extension of the file if it exists 
            // (Eg : a.log --> a<index>.log)
            
            String fullName = file.getName();
            // The index goes before the last dot only: a.log with index 8 gives a8.log, and
            // x.tar.gz gives x.tar8.gz. Without a dot, or with isFile false, it is appended, so
            // logs with 2 gives logs2.
            int dotIndex = fullName.lastIndexOf(".");
            if (dotIndex != -1) 
            {
                String nameNoExt = fullName.substring(0, dotIndex);
                String ext = fullName.substring(dotIndex);

                return new File(
                    file.getParentFile(),
                    nameNoExt + newIndex + ext);
            }
            
        } 
                    
        // file name is of the form name (like a logfile directory)
        return new File(
            file.getParentFile(), 
            file.getName() + newIndex);
    }

    /**
     * The index that would be unique given all the files that have the same 
     * prefix as the required file.
     * @param file  File from which the max index has to be calculated from
     * @param startIndex start of index
     * @param isFile boolean uniquefiy a filename?
     * @return int next free index
     */
    private static int getMaxIndex(
        File file, 
        int startIndex,
        boolean isFile) 
    {
        // Starting one below startIndex makes the result startIndex when no matching name is
        // found, and also when the scan fails part-way.
        int maxIndex = startIndex -1;
        try
        {
            File parentDir = file.getAbsoluteFile().getParentFile();
            String fileName;
            if (isFile)
            {
                String name = file.getName();
                int dotIndex = name.lastIndexOf(".");
                if (dotIndex == -1)
                {
                    fileName = name;
                } 
                else
                {
                    fileName = name.substring(0, dotIndex);
                }
            } 
            else
            {
                    fileName = file.getName();
            }
    
            // Only names that begin with the base name count, and the rest must be all digits once
            // an extension is cut off. With a.log and existing a3.log, a7.log and ab.log, the
            // suffixes are 3, 7 and b, so the method returns 8. listFiles gives null if the parent
            // is not a readable directory, and the resulting exception lands in the catch below.
            File[] files = parentDir.listFiles(new FilenameFilter()
            {
                public boolean accept(File dir, String name)
                {
                    return name.startsWith(fileName);
                }
            });
            
            for (int i = 0; i < files.length; i++)
            {
                File existingFile = files[i]; 
                String existingFileName = existingFile.getName();
                
                // the index comes as <filename><index>[<extension>]. Ex: OraInst3.loc
                String index = existingFileName.substring(fileName.length());
                if (isFile && index.indexOf('.') != -1) index = index.substring(0, index.indexOf('.'));
                if (index.matches("[0-9]+"))
                {
                    // A digit run too long for an int makes parseInt throw. The catch then ends
                    // the scan, and the highest index seen so far plus one is returned.
                    int currentIndex = Integer.parseInt(index);
                    if (currentIndex > maxIndex) 
                    {
                        maxIndex = currentIndex;
                    }
                }
            }
        } 
        catch(Exception e)
        {
            Trace.out(e);
        }

		return maxIndex + 1;
    }
    /**
     * Copy any file given a source name and a destination name
     * @param fromFile  Source File name
     * @param toFile  Destination File name
     * @return boolean Success Status as true or false
     */
    public boolean copyFile(String fromFile, String toFile)
    {
	    return copyFile(fromFile, toFile, true);
    }

	/**
	 * Copy file
	 * 
	 * Can be set to not report errors.
	 * @param fromFile
	 * @param toFile
	 * @param bHandleError
	 * @return true if sucessful
	 */
    public boolean copyFile(String fromFile, String toFile, boolean bHandleError)
    {
		Trace.out("OsUtilsBase.copyFile: ");
        
		// If at same location, no-op.
		if (getOsUtils().isSamePath(fromFile, toFile))
		{
			Trace.out("True if copy at same location.. ");
			// nothing to copy
			return true;
		}
        
		File srcfile = new File(fromFile);
		File destfile = new File(toFile);
	    // Buffer size grows with the file size, within fixed bounds.
		long size = srcfile.length();
		// The buffer is one hundredth of the source size, clamped to 2 KiB..1 MiB. A
		// 10,485,760-byte file is read in 104,857-byte chunks, a 100 KB file uses 2048, and
		// anything over about 100 MiB uses 1 MiB. A missing source has length 0 and fails at the
		// FileInputStream below.
		int readSize = (int)(size/100);
		if (readSize < MIN_BUFFERSIZE) readSize = MIN_BUFFERSIZE;
		if (readSize > MAX_BUFFERSIZE) readSize = MAX_BUFFERSIZE;
		byte[] b = new byte[readSize];
		boolean bStatus = true;
		int c;
		FileInputStream in    = null;
		FileOutputStream out  = null;
		
		try
		{
            in = new FileInputStream(srcfile);
            out = new FileOutputStream(destfile);
	    
				while ((c = in.read(b)) > -1)
				{
					out.write(b, 0, c);
				}
	
				Trace.out("**write of file at destination complete...");
						}
		catch(FileNotFoundException e)
		{
            Trace.out("OsUtilsBase.copyFile: **FileNotFoundException**");
			bStatus = false;
		}
		catch(IOException e)
		{
            Trace.out("OsUtilsBase.copyFile: **IOException**");
			bStatus = false;
		}
		finally
		{
			try
			{
				if (null != in) in.close();
				if (null != out)
				{
					out.flush();
					out.close();
				}
			}
			catch (IOException e)
			{
				bStatus = false;
			}
		}
		Trace.out("**file copy status:= "+bStatus);
		
		// Report the error unless told not to.
		if(!bStatus && bHandleError)
		{
			String errMess = "Error in file copy from <" + fromFile + ">" + " to <" + toFile + ">";
			Trace.out(errMess);
			System.err.println(errMess);
			bStatus = false;
		}
		
		return bStatus;
    } 

	/**
	*  Moves a file from one location to the other.
	*  
	*  @param from name of file to move
	*  @param to new name of file
	*/
	public boolean moveAFile(String from, String to)
	{
		File old_file = new File(from);
		File new_file = new File(to);

		return moveAFile(old_file, new_file);
	}

	/**
	*  Moves a files from one location to the other.
	*
	*  @param from File to move
	*  @param to new name of file
	*/
	public boolean moveAFile(File from, File to)
	{
		boolean success = false;

		if (hasSpaceToMoveAFile(from, to))
		{
			// Copy errors are not reported here. The source is deleted only after a complete copy,
			// and if that delete fails the copy stays in place and false is returned.
			if (copyFile(from.getAbsolutePath(), to.getAbsolutePath(), false))
			{
				success = from.delete();
			}
		}

		return success;
	}

	public boolean hasSpaceToMoveAFile(File from, File to)
	{
		return true;
	}
    /**
     * Delete file given a path to the file name
     * @param filename  Source File name
     * @return File status, true or false.
     */
    public boolean deleteFile(String filename)
    {
        boolean deleted = false;

        Trace.out("OsUtilsBase.deleteFile: " + filename);
        
        if (filename != null)
        {
            File file = new File(filename);

            if (file.exists())
            {
                // Returns false for a null name, a missing file or a failed delete. A directory is
                // removed only when it is empty.
                deleted = file.delete();
            }
        }

        return deleted;
    }

    /**
     * Delete a directory including all its contents
     * @param delDir  Directory that has to be deleted
     */
    public void recDelete(File delDir)
    {
        // list returns null for a plain file or an unreadable directory. The loop is then skipped,
        // and delDir.delete removes a plain file directly.
        String[] conts = delDir.list();
        int contslen = 0;
        if (conts != null)
        {
            contslen = conts.length;
        }

        for (int i=0; i<contslen; i++)
        {
            File subFile = new File(delDir, conts[i]);
            if (subFile.isDirectory())
            {
                recDelete(subFile);
            }
            else
            {
                subFile.delete();
            }
        }
        // Return values of delete are ignored. Anything left behind makes this directory delete
        // fail without notice.
        delDir.delete();
    }

    public void recDelete(File delDir, Vector nonDelDirList)
    {
        String conts[] = delDir.list();
        int contslen = 0;
        
        if(conts != null)
            contslen = conts.length;
        for(int i = 0; i < contslen; i++)
            if(!containsDir(delDir + File.separator + conts[i], nonDelDirList))
            {
                File subFile = new File(delDir, conts[i]);
                if(subFile.isDirectory())
                    recDelete(subFile, nonDelDirList);
                else
                    subFile.delete();
            }

        delDir.delete();
    }

    /**
     * Write command to a script
     * @param filename  name of the file to be written into
     * @param script    lines that we need to write
     */
    public synchronized void writeCommandIntoFile(String filename, String script[]) throws IOException
    {
        File file = new File(filename);
        file.delete();
        PrintWriter out = null;
        try
        {
            out = new PrintWriter(new FileWriter(file));
            
            // Copy individual lines for platform.
            for (int i=0; i<script.length; i++)
                out.println(script[i]);
            // PrintWriter does not throw on write errors, so checkError is the only point where a
            // failed write becomes an IOException.
            if (out.checkError())
                throw new IOException("Error in writing to <" + filename + ">");
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (Exception e) {}
            }
        }
    }

	public synchronized void writeCommandIntoFile(String filename, String script) throws IOException
	{
		String[] scriptArray = new String[1];
		scriptArray[0] = script;
    	writeCommandIntoFile(filename, scriptArray);
	}

    /**
     * Get the raw device size
     * @param rawutl    combined with options and arguements to
     *                  get a correct command string 
     * @param deviceName   RawDevice
     * @return long size  size of the raw device
     */
    public long getRawDeviceSize(String rawutl, String deviceName) throws RawDeviceException
    {
		// It should be rawutl -s deviceName, not rawutl deviceName
		String[] cmds = new String[3];

		cmds[0] = rawutl;
		cmds[1] = "-s";
		cmds[2] = deviceName.trim();
		
        Trace.out("cmds: " + cmds[0] + " " + cmds[1] + " " + cmds[2]);

        // Since rawutl can potentially hang if the file doesn't exist,
		// check first that the suspected path exists.
		// This only shows up on UNIX, since bfr. file usage on Windows isn't valid.
		if (isUnix())
		{
			if (!new File(cmds[2]).exists())
			{
				String[] args = {deviceName};
				throw new RawDeviceException(MessageFormat.format(
			   	UtilResource.getUtilResource().getMessageResource()
			   	.getString("FILE_DOES_NOT_EXIST"), (Object[])args));
			}
		}

        try
        {
			String size = execProgNReturnOutput(cmds, null);
			Trace.out("size = " + size);
			// Output that is not a number makes parseLong throw NumberFormatException, which is
			// not wrapped in RawDeviceException.
			return Long.parseLong(size.trim());
        }
        catch(IOException e)
        {
			Trace.out(e);
            String[] args = {deviceName, e.getMessage()};
            //throw with the rawCMD
            throw new RawDeviceException(MessageFormat.format(
            	UtilResource.getUtilResource().getMessageResource()
                .getString("RETRIEVE_RAWSIZE_FAILED"), (Object[])args));
        }
    }

  	/**
     * Return a copy of the elements sorted in ascending order.
     */
    public static String[] getSortedElements(String args[])
    {
        String elems[] = new String[args.length];
        for (int i = 0; i < args.length; i++)
        {
            // new String copies each element and throws NullPointerException on a null entry. The
            // caller's array is never reordered.
            elems[i] = new String(args[i]);
        }

        // Sort the copy in place.
        if (elems.length > 1)
            Sort.qSort(elems, elems.length,
                       new StringComparator(Collator.getInstance()));

        return elems;
    }

    /**
     * Returns a sorted copy; the caller's array keeps its order.
     */
    public static int[] getSortedElements(int args[])
    {
        int elems[] = new int[args.length];
        for (int i = 0; i < args.length; i++)
        {
            elems[i] = args[i];
        }

        // Sort the copy in place.
        if (elems.length > 1)
        {
           Sort.qSort(elems, elems.length, true);
        }
        return elems;
    }

    /**
     * Function to set comapare two lists of string
     * @return true indicates lists are same, else false.
     */
    public static boolean compareLists(String list1[], String list2[])
    {
        if (list1.length != list2.length)
        {
            return false;
        }
        // Now check if each element of the list is same or not
        for (int i = 0; i < list1.length; i++)
        {
            // The comparison is order-sensitive and ignores case, so {A, b} equals {a, B} but not
            // {b, a}. A null array or element throws NullPointerException.
            if(!list1[i].equalsIgnoreCase(list2[i]))
            {
                return false;
            }
        }
        return true;
    }

	/**
	 * Executes a single command
	 */
	public void execProg(String command) throws IOException
	{
		String[] s_args = new String[1];
		s_args[0] = command;
		this.execProg(s_args);
	}


	/**
	 * Executes a program
	 * @param args the program and its arguments
	 * @exception IOException setup of input and output streams failed
	 */
	public void execProg(String[] args) throws IOException
	{
		execProg(args, null);
	}

	/**
	 * Executes a program
	 * @param args the program and its arguments
	 * @exception IOException setup of input and output streams failed
	 */
	public void execProg(String[] args, String[] env) throws IOException
	{
		NativeResult execResult = new NativeResult();
		execProg(args, env, execResult);
	}

	/**
	 * Execute a program passing in the given input array.
	 * @param args
	 * @param env
	 * @param input
	 */
	public void execProg(String[] args, String[] env, String[] input) throws IOException
	{		

		Trace.out("beginning execProg with input array.");
		Runtime runTime     = Runtime.getRuntime();
		Process process         = runTime.exec(args, env);
		// Drain the output (not kept) so that the child never blocks on a full pipe.
		Thread outReader    = CommandStreamReader.start(process.getInputStream(), new StringBuffer());
		Thread errReader    = CommandStreamReader.start(process.getErrorStream(), new StringBuffer());
		OutputStream child  = process.getOutputStream();
		PrintWriter out 	= new PrintWriter(child);
		int i;
				
		for (i = 0; i < input.length; i++)
		{
			out.println(input[i]);
		}
		
		// Closing the child's stdin sends end-of-file, so a program that reads until EOF can exit
		// before waitFor below. The exit status is not checked in this method.
		out.flush();
		out.close();
		try
		{
			process.waitFor();
			outReader.join();
			errReader.join();
		}
		catch (InterruptedException e)
		{
			Trace.out(e);
		}
		
		Trace.out("finished execProg with input array.");

	}

	/**
	 * Executes a process, simultaneously reading its result and error
	 * streams to prevent a hang.
	 * @param args the program and its arguments
	 * @exception IOException setup of input and output streams failed
	 */
	private void execProg(String[] args, String[] env, NativeResult result) throws IOException
	{

		// Check if first args entry exists.
		// If it exists call rest of the code
		// otherwise it simply does nothing
		if (args[0] != null)
		{	
			// Reached only when args[0] is not null. Otherwise nothing runs, no exception is
			// thrown, and result keeps its initial state.
			Runtime rt = Runtime.getRuntime();
			try
			{
				Process process;
				if (env == null)
				{
					process = rt.exec(args);
				}
				else
				{
					process = rt.exec(args, env);
				}
				
				StringBuffer inBuf  = new StringBuffer();
				StringBuffer errBuf = new StringBuffer();

				Thread inputThread      = CommandStreamReader.start(process.getInputStream(), inBuf);
				Thread errorThread      = CommandStreamReader.start(process.getErrorStream(), errBuf);

				try
				{
					// Both readers run while the child executes so that neither pipe fills and
					// blocks it. Joining after waitFor makes the buffers complete before they are
					// read.
					int status = process.waitFor();
					// Wait for the readers to drain the streams.
					inputThread.join();
                    errorThread.join();

					// A non-zero exit throws only when stderr has text or stdout is empty. With
					// stdout text and no stderr, the method returns normally with status false,
					// and the output is kept for callers such as execProgNReturnOutput.
					if (status !=0)
					{
						result.setStatus(false);
						result.setOutput(inBuf.toString());
						result.setError(errBuf.toString());
						result.setExitCode(status);
						
                        String msg = "";
                        if (inBuf.length() != 0)
                        {
                            msg = inBuf.toString();
                        }
						if (errBuf.length() != 0)
						{
							// Pass the error output along in the exception so
							// that it can be displayed.
							throw new IOException(msg+errBuf.toString());
						}
						if (msg.equals(""))
						{
							String[] values =  { args[0] };
							ResourceBundle rbundle = UtilResource.getUtilResource().getMessageResource();
							throw new IOException(MessageFormat.format(rbundle.getString("PROCESS_ERROR"), (Object[])values));
						}
					}
					else
					{
						result.setStatus(true);
						result.setOutput(inBuf.toString());
						result.setError("");
						result.setExitCode(status);
					}
				}
				catch (InterruptedException e)
				{
					// An interrupt while waiting is turned into an IOException that carries only
					// the interrupt message.
					throw new IOException(e.getMessage());
				}
			}
			catch (IOException e)
			{
				throw e;
			}
		}
	}

	/**
	 * Runs a native program
	 * @return a NativeResult object containing the process result status, exit value,
	 *         output and error message.
	 *
	 * @exception IOException if there is an IO error.
	 */
	public NativeResult execProgNReturnResult(String[] args, String[] env) throws IOException
	{
		NativeResult execResult = new NativeResult();
		execProg(args, env, execResult);
		return execResult;
	}

	/**
	 * Runs a native program
	 * @return true if no error occurs in running the program;
	 *    false otherwise
	 * @exception IOException if there is an IO error.
	 */
	public boolean execProgNReturnStatus(String[] args, String[] env) throws IOException
	{
		NativeResult execResult = new NativeResult();
		execProg(args, env, execResult);
		return execResult.getStatus();
	}

	/**
	 * Runs a native program
	 * @return the output of the program.
	 *
	 * @exception IOException if there is an IO error.
	 */
	public String execProgNReturnOutput(String[] args, String[] env) throws IOException
	{
		NativeResult execResult = new NativeResult();
		execProg(args, env, execResult);
		return execResult.getOutput();
	}

    /**
     * To check if the file is present or not. Used in the file existance check.
     *
     * @param    filename File name
     * @return   true if the file exist in the dir or else false.
     */
    public static boolean isFilePresent(String filename)
    {
		return isFilePresent(new File(filename));
    }

	/**
	 * Checks whether a file is present in a directory.
     */
	public static synchronized boolean isFilePresent(String dir, 
		String subdir, String filename)
	{
		File dirFile = new File(dir, subdir);
		return isFilePresent(new File(dirFile, filename));		
	}
	
	public static synchronized boolean isFilePresent(File dir, String filename)
	{
		return isFilePresent(new File(dir, filename));
	}

	/**
	 * Used by both the isFilePresent(String) and isFilePresent(String startDir, String filename)
	 * @return boolean, true if file exists.
	 * @param File, the actual File
	 */
	public static boolean isFilePresent(File file)
	{
		return file.exists();
	}

	/**
	 * Checks for the presence of directory (or lack thereof)	 
	 * Checks and returns a true value only for directories.
	 * Returns false if it's a file.
	 * based on isFilePresent()...
	 */
	public static synchronized boolean isDirPresent(String filename) 
	{
		return isDirPresent(new File(filename));
	}
	
	public static boolean isDirPresent(String dir, String subdir)
	{
		return isDirPresent(new File(dir, subdir));
	}
	
	public static synchronized boolean isDirPresent(File dir, String subdir)
	{
		return isDirPresent(new File(dir, subdir));
	}
	
	public static boolean isDirPresent(File file)
	{
		boolean present = isFilePresent(file);
		if(present)
		{
			present = file.isDirectory();
		}
		return present;
	}

	/**
	 * The protected constructor.
	 * Singleton pattern.
	 */
	protected OsUtilsBase()
	{
	}

	/**
	 * Does the actual construction, bases on OS detection.
	 *
	 * @return OSUtils, new instance of appropriate OSUtils class.
	 */
	private static OsUtils constructInstance()
	{
		// Creation is not synchronized; if two threads get here together, the last assignment is
		// kept.
		if (m_osUtils == null)
		{
			String className = null;
			// Loading by name means only the class for the detected platform is ever loaded. Any
			// other group, or a failure to load or instantiate, ends the JVM with exit code 1.
			if (isWindows())
			{
				className = "oracle.sysman.assistants.util.OsUtilsWindows";
			}
			else
			if (isUnix())
		 	{
			    className = "oracle.sysman.assistants.util.OsUtilsUnix";
		 	}

		 	if (className == null)
			{
				UnsupportedOsException e = new UnsupportedOsException();
			    e.printStackTrace();
			    System.exit(1);
			}

			OsUtils osUtils = null;
			try
			{
				Class c = Class.forName(className);
			    osUtils = (OsUtils)c.newInstance();
		 	}
			catch(Exception ex)
			{
			    ex.printStackTrace();
			    System.exit(1);
			}
	     	m_osUtils = osUtils;

			// Platform-specific defines -- put in this class.
			String os = System.getProperty("os.name");
	        // SHMMAX_NAME changes only here, once, when the first instance is built on a
	        // Solaris-named OS. Until then it holds shmmax.
	        if (os.equals("Solaris") ||
				os.equals("SunOS") ||
				os.equals("Intel_Solaris"))
			{
				SHMMAX_NAME = "shmsys:shminfo_shmmax";
			}
		}
		return m_osUtils;
	}

	private boolean containsDir(String sDir, Vector nonDelDirList)
    {
        for(int i = 0; i < nonDelDirList.size(); i++)
            if(((String) nonDelDirList.elementAt(i)).equals(sDir))
            {
                // The matched entry is removed from the caller's Vector. Each entry therefore
                // spares one path once, and the list shrinks as the walk proceeds.
                nonDelDirList.removeElementAt(i);
                return true;
            }

        return false;
    }

	public static String getSharedLibraryExt()
	{
		if (OsUtilsBase.isUnix())
	  	{
	  		String os = System.getProperty("os.name");
	  		if (os.equals("HP-UX"))
			{
	    		// The extension has no leading dot. Every non-UNIX group, including Desktop and
	    		// Unknown, gets dll.
	    		return ("sl");
			}
	  		else
			{
	    		return ("so");  // LINUX, SOLARIS,
			}
	  	}
	  	else
	  	{
	    	// windows anything
	    	return ("dll");
	  	}
	}

	/**
	 * This method gets the free disk space in kilobytes.
	 *
	 * @see getFreeDiskSpace()
	 */
    public long getFreeDiskSpaceInKB(String volume)
    {
		if (OsUtilsBase.isWindows())
		{
	    	// The Windows figure is divided by 1024 and the other is returned unchanged, so
	    	// 5,368,709,120 on Windows becomes 5,242,880. m_osUtils is set only by getOsUtils,
	    	// which must have run before this method is called.
	    	return (m_osUtils.getFreeDiskSpace(volume) / 1024L);
		}
		else
		{
	    	return (m_osUtils.getFreeDiskSpace(volume));
		}
    }

	/**
	 * Returns free disk space for a pathname or filename.
	 * Note that on windows, if you pass a filename we strip it down
	 * to it's path.
	 *
	 * @param file, String the filename or path name to return the free disk space for
	 * @param bCheck boolean, passing true means the path is matched against
	 * the mounted volumes before the free disk space is returned.
	 * @return long, free disk space.
	 * @exception IOException if the path is invalid.
	 */
	public long getFreeDiskSpaceInKB(String file, boolean bCheck)
	throws IOException
	{
		String volume = file;
		if (bCheck)
		{
			String[] allVols = m_osUtils.getVolumeList();
			Sort.qSort(allVols, allVols.length, new StringComparator(Collator.getInstance()));

			for (int i = 0; i < allVols.length; i++)
			{
				if (isUnix())
				{
					// The trailing separator keeps /u01 from matching a path under /u010. The
					// canonical path gets the same separator before the startsWith test, so /
					// still matches every path.
					if (!allVols[i].endsWith(FILE_SEPARATOR))
					{
						allVols[i] = allVols[i] + FILE_SEPARATOR;
					}
				}
				else if (isWindows())
				{
					// Upper-casing both the volumes and the path makes drive letters compare
					// regardless of case.
					allVols[i] = allVols[i].toUpperCase();
				}
			}
	
			// Allow passing filenames -- we strip out the name
			String filepath = file;
			if (OsUtilsBase.isWindows()) filepath = filepath.toUpperCase();
	
			File fileObj = new File(filepath);
	
			String parent;
			String canonicalPath = "";
			// Walk up to the nearest existing ancestor so that a path not yet created can still be
			// matched. The separator test is on the original argument, so a name without one is
			// used as given.
			while (!fileObj.exists() && (filepath.indexOf(File.separator) != -1))
			{
				parent = fileObj.getParent();
				if (parent == null)
				{
					String[] values = { filepath };
					ResourceBundle rbundle =
							UtilResource.getUtilResource().getMessageResource();
					throw new IOException(MessageFormat.format(rbundle.getString("INVALID_PATH"), (Object[])values));
				}
				else
				{
					fileObj  = new File(parent);
				}
			}
			try
			{
				canonicalPath = fileObj.getCanonicalPath();
			}
			catch(IOException ioe)
			{
				canonicalPath = filepath;
			}
			
			// Find the longest volume the path starts with.
			if (!allVols[allVols.length-1].equals(canonicalPath))
			{
				for (int k = allVols.length-1; k >= 0; k--)
				{
					// With volumes / and /u01/, the path /u01/oradata/x becomes /u01/oradata/x/
					// and matches /u01/ first. If no volume matches, the original argument is
					// queried below.
					if ((canonicalPath + FILE_SEPARATOR).startsWith(allVols[k]))
					{
						volume = allVols[k];
						return getFreeDiskSpaceInKB(volume);
					}
				}
			}
			else 
			{ 
				volume = allVols[allVols.length-1]; 
			}
		}
		return getFreeDiskSpaceInKB(volume);
	}

	/** enumerateAgents
	 *  Method which serves as an enumeration service for discovering
	 *  central SYSMAN agents installed on the current machine and returning a
	 *  Properties list of the enumerated agent home directories and agent URL.
	 *  The 'agent_url' associated with 'agent_home' key which can be
	 *  accessed using getProperty("agent_home") method.
	 */

   public static Properties enumerateAgents()
   {
		if (m_centralAgents == null)
		{
			try
			{
				// NoClassDefFoundError is caught so that a missing EMConfig class gives an empty
				// list. The result is cached and never reread.
				m_centralAgents = EMConfig.getCentralAgentHomeAndURL();
		 	}
			catch(NoClassDefFoundError ncdd)
			{
				m_centralAgents = new Properties();
			}
			// Do it again so that it's never null.
			if (m_centralAgents == null)
			{
				m_centralAgents = new Properties();
			}
		}
		return m_centralAgents;
   }


   public static Properties enumerateAgentHomes()
   {
		if (m_centralAgentHomes == null)
		{
			try
			{
				// Same caching as enumerateAgents, with the home and URL roles swapped.
				m_centralAgentHomes = EMConfig.getURLAndCentralAgentHome();
		 	}
			catch(NoClassDefFoundError ncdd)
			{
				m_centralAgentHomes = new Properties();
			}
			// Do it again so that it's never null.
			if (m_centralAgentHomes == null)
			{
				m_centralAgentHomes = new Properties();
			}
		}
	    return m_centralAgentHomes;
   }

   /**
    * Reads the named kernel parameter and returns it as an appropriate
    * object. The base implementation returns null.
    *
    * @param name, String name of the kernel parameter we want.
    * @return the value of the parameter, or null.
    */
   public Object getKernelParam(String name)
   {
      return null;
   }

   /**
    * Return the mount point of the file system that holds
    * the given path.
    * In Win32 this will be the drive letter.
    * In Unix this is the nearest existing ancestor of the path.
    *
    * @param    path The path which we want the mount point for.
    * @return   String The mount point for this path or null, if path
    *			   was empty or invalid.
    */
   public String getMountPoint(String path)
   {
   	   Trace.out("Get the mountPoint for : "+path);
   	   if(path==null || path.equals(""))
   	   	return null;
   	   	
   	   if (OsUtilsBase.isUnix())
   	   {
   	     // Walk up to the nearest existing ancestor of the path.
   	     while(!new File(path).exists())
   	     {
   	     	// Walks up to the nearest existing ancestor, which need not be a real mount point.
   	     	// /u01/new/dir with only /u01 present gives /u01, and /x becomes / rather than an
   	     	// empty string. A name with no separator that does not exist gives null.
   	     	int index = path.lastIndexOf(File.separator);
   	     	if(index==-1)
   	     		return null;
   	     	else if(index==0 && path.length()>1)
   	     		path = path.substring(0, index+1);
   	     	else
	   			path = path.substring(0, index);
   	     }
   	     Trace.out("The mount point found is: " + path);
   	     return path;
      }
	  else if (OsUtilsBase.isWindows())
	   {
	     File filePath = new File(path);
	     // Takes the first two characters of the absolute path, so it assumes a drive letter and
	     // colon: c:\app gives C:\.
	     return filePath.getAbsolutePath().substring(0, 2).toUpperCase() + "\\";
		}
   	return null;
   }

   public static int getControlfileAttribute(int attr)
   {
   	 // Needs getOsUtils to have run first, because m_osUtils is null until then.
   	 return m_osUtils.getControlfileAtrValue(attr);
   }

   /**
    * replaces each occurrence of a delimiter in a string with another text
    * @param str string
    * @param delim, text to replace
    * @param with, replacement text
    * @return new string
    */
	public static String replace(String str, String delim, String with)
	{
		if (null != str && null != delim)
		{
			StringBuffer sb = new StringBuffer();

			// StringTokenizer treats delim as a set of single characters and returns each one as
			// its own token, so only a one-character delim is ever matched. replace("a/b", "/",
			// "\\") gives a\b. A null with is appended as the text null.
			for (StringTokenizer st = new StringTokenizer(str, delim, true); st.hasMoreTokens();)
			{
				String token =st.nextToken();
				if (token.equals(delim)) sb.append(with);
				else sb.append(token);
			}
			return sb.toString();
		}
		else
		{
			return str;
		}
	}

	public static void main(String args[])
	{
		int nums[] = new int[args.length];
		Trace.out("args.length="+args.length); 
		for (int i = 0; i < args.length; i++) 
		{
			nums[i] = Integer.parseInt(args[i]);
			Trace.out("nums[" + i + "]=" + nums[i]); 
		}
		
		int[] sortedNums = getSortedElements(nums);
		
		int[] instNums = new int[sortedNums.length];
		for (int i = 0; i < sortedNums.length; i++)
		{
			Trace.out("sortedNums[" + i + "]=" + sortedNums[i]); 		
			for (int j = 0; j < nums.length; j++)
			{
				// Gives each input its 1-based rank in sorted order, so 30 10 20 prints 3 1 2.
				// Equal values both map to the first matching position, so 5 5 prints 2 0.
				if (sortedNums[i] == nums[j])
				{
					instNums[j] = i+1;	
					break;
				}
			}
		}
		
		for (int i = 0; i < instNums.length; i++) 
		{
			Trace.out("instNums[" + i + "]=" + instNums[i]); 		
		}		
	}

	/**
	 * Updates the given key in the file specified by the filename with
	 * the value specified
	 * @param propFileName  properties file name
	 * @param key   key name
	 * @param value   new value
	 */
   public static void updateProperty(String propFileName, String key,
	   								 String value) throws IOException
   {
	   	File propFile = new File(propFileName);

		if(propFile.exists())
		{
		   	Properties props = new Properties();
			try (FileInputStream in = new FileInputStream(propFile))
			{
				props.load(in);
			}
		   	props.setProperty(key, value);
			// Properties.store rewrites the whole file, dropping comments and the original order
			// and adding a date comment line.
			try (FileOutputStream out = new FileOutputStream(propFile))
			{
				props.store(out, null);
			}
	   } else {
           // A missing file is not created; the localized FILE_DOES_NOT_EXIST message is raised
           // instead.
           String[] args = {propFileName};
           throw new IOException(MessageFormat.format(
               UtilResource.getUtilResource().getMessageResource()
               .getString("FILE_DOES_NOT_EXIST"), (Object[])args));
       }
    }

	// Instance data
	//////////////////
	private String m_tmpFileName;

	// Static data
	////////////////

	// OperatingSystem Group/SubGroup
	private static final String WINDOWS       = "Windows";
	private static final String WINDOWS_NT    = "NT";
	private static final String UNIX          = "UNIX";
	private static final String DESKTOP       = "Desktop";
	private static final String UNKNOWN       = "Unknown";
	/**
	 * The value either VM bit-mode property reports on a 64-bit VM.
	 */
	private static final String BITMODE       = "64";

	// Buffered input/output static constants.
	private static final int MIN_BUFFERSIZE = 2048;
	/**
	 * Upper bound for the copyFile buffer, paired with the 2 KiB lower bound above.
	 */
	private static final int MAX_BUFFERSIZE = 1048576;

	// Singleton instance
	private static OsUtils m_osUtils = null;

	// Group/Subgroup cache.
	private static String m_osGroup    = null;
	private static String m_osSubGroup = null;

	// cache reference to central agents.
	private static Properties m_centralAgents = null;
	private static Properties m_centralAgentHomes = null;
	
	// Constants
	//////////////
	public static String SHMMAX_NAME = "shmmax";
}
