package oracle.sysman.assistants.util;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.bali.share.sort.Sort;
import oracle.bali.share.sort.StringComparator;
import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.asm.ASMAttributes;
import oracle.sysman.assistants.util.asm.ASMInstance;
import oracle.sysman.assistants.util.asm.ASMInstanceRAC;
import oracle.sysman.assistants.util.asm.DiskGroup;
import oracle.sysman.assistants.util.attributes.CloneControlfileAttributes;
import oracle.sysman.assistants.util.attributes.CloneDatabaseFileAttributes;
import oracle.sysman.assistants.util.attributes.CloneDatafileAttributes;
import oracle.sysman.assistants.util.attributes.CloneRedoLogGr;
import oracle.sysman.assistants.util.attributes.CloneTempfileAttributes;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.attributes.VariableFormatException;
import oracle.sysman.assistants.util.attributes.VariableNotFoundException;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.vdb.VdbLostConnectionException;
import oracle.sysman.vdb.VdbSQLException;

/**
 * CommonVerifier is used to verify if the input values of db name, db domain
 * and sid is valid and also validates if free space available at a location
 * is sufficient while cloning (datafiles/tempfiles/redologs) to a
 * new location 
 */

public class CommonVerifier 
{
    private StepContext m_context;
    private ResourceBundle m_rbundle;
 
    //Used in case the target is Automatic Storage Managed
    private String m_asmPrefix = "";

    /**
     * Volume names or disk group names from the last space check, kept in step with
     * m_requiredSpace (KB per entry). Both stay null until a space check has run.
     */
    private String[] m_allDrives;
    private long[]   m_requiredSpace;

    /**
     * Bit flags for validate(long). They are distinct powers of two, so they can be OR-ed
     * together.
     */
    public static final long DB_NAME   = 1;
    public static final long DB_SID    = 1 << 1;
    public static final long DB_DOMAIN = 1 << 2;
    public static final long CREATION_ITEMS = DB_NAME | DB_SID | DB_DOMAIN;

    //Buffer (in KB) added to the required space for files created by the clone db instance
    private static final long BUFFER_SPACE_LOG_FILES = 1024;

    //Size (in KB) assumed for a controlfile
    private static final long BUFFER_SPACE_CONTROL_FILES = 2048;


    /**
     * Constructs CommonVerifier for the given StepContext.
     *
     * @param context StepContext
     */
    public CommonVerifier(StepContext context)
    {
        m_context = context;
        m_rbundle = UtilResource.getUtilResource().getMessageResource();
    } // end of constructor(.)



    /**
     * Ensure the db name, db domain and Oracle sid are correct
     *
     * @param String dbName
     * @param String domain
     * @param String sid
     * @param String oracleHome, required to check if sid exists in the instance.ora
     * @return boolean
     */
    public boolean validate(String dbName, String domain, String sid, String oracleHome)
    {
        // All errors are collected into one message so the user sees every problem in a single
        // dialog.
        StringBuffer msgs = new StringBuffer();
        String err=null;

        //null indicates that the user do not want to validate the dbName
        if (dbName != null)
        {
            //ensure that the dbName is correct
            err = getDbNameError(dbName);
            if (err != null)
                msgs.append(err + "\n");
        }

        //must have a valid sid and oracle home
        if (sid != null && oracleHome != null)
        {
            //ensure that the sid is correct
            err = getSIDError(sid, oracleHome);
            if (err != null)
                msgs.append(err + "\n");
        }

        //null indicates that the user do not want to validate the domain
        if (domain != null)
        {
            //ensure that the domain name is correct
            err = getDbDomainError(domain);
            if (err != null)
                msgs.append(err + "\n");
        }

        if (msgs.length() != 0)
        {
            m_context.getMessageHandler().showMessage(msgs.toString());
            return false;
        }

        return true;
    }// end of validate

    /**
     * Ensure the db name, db domain and Oracle sid are correct
     *
     * @param long items
     * @return boolean
     */
    public boolean validate(long items)
    {
        StringBuffer msgs = new StringBuffer();
        String err = null;

        // Each flag is tested on its own, so any combination of DB_NAME, DB_SID and DB_DOMAIN can
        // be requested. CREATION_ITEMS asks for all three.
        if ((items & DB_NAME) > 0)
        {
            String dbName=m_context.getCommonAttributes().getDBUniqueName();
            
            //ensure that the dbName is correct
            err = getDbNameError(dbName);
            if (err != null)
                msgs.append(err + "\n");
        }

        if ((items & DB_SID) > 0)
        {
            String sid = m_context.getCommonAttributes().getSID();
            String oracleHome = m_context.getCommonAttributes().getOracleHome();

            //ensure that the sid is correct
            err = getSIDError(sid, oracleHome);
            if (err != null)
                msgs.append(err + "\n");
        }

        if ((items & DB_DOMAIN) > 0)
        {
            String domain = m_context.getCommonAttributes().getDBDomain();

            //ensure that the domain name is correct
            err = getDbDomainError(domain);
            if (err != null)
                msgs.append(err + "\n");
        }

        if (msgs.length() != 0)
        {
            m_context.getMessageHandler().showMessage(msgs.toString());
            return false;
        }

        return true;
    } // end of validate




    /**
     * Gets the message String if the dbDomain is invalid
     * 
     * @param String dbDomain
     * @return String
     */
    public String getDbDomainError(String dbDomain)
    {
        //Domain name is optional
        if (dbDomain == null || dbDomain.trim().length() == 0)
            return null;

        //Check the length of the Domain name is appropriate
        if ((dbDomain.trim()).length() > 128)
            return(m_rbundle.getString("DB_DOMAIN_LENGTH"));

        //check that the domain name doesnt have some invalid charactres in it
        for (int i=0; i<dbDomain.length(); i++)
        {
            char ch = dbDomain.charAt(i);
    
            // Letters, digits, '_', '$', '#', '.' and '-' are allowed. The scan covers the
            // untrimmed string, so a space anywhere gives the invalid-characters message.
            if ( !(Character.isLetterOrDigit(dbDomain.charAt(i)) || ch=='_' || ch=='$' || ch=='#' || ch=='.' || ch=='-'))
                return(m_rbundle.getString("DB_DOMAIN_VALID_CHARS"));
        }

        return null;
    } // end of getDbDomainError(.)



    /**
     * Gets the message String if the dbName is invalid
     * 
     * @param String dbname
     * @return String
     */
    public String getDbNameError(String dbname)
    {
        // The name must be 1 to 30 characters after trimming. A null or blank name gives the
        // length message.
        if ((dbname == null) || (dbname.trim()).length() == 0 || (dbname.trim()).length() > 30)
            return (m_rbundle.getString("DB_NAME_LENGTH"));

        //check if it contains any invalid characters
        for (int i=0; i < dbname.length(); i++)
        {
            char ch = dbname.charAt(i);

            //If NOT Alphanumeric AND NOT '_' AND NOT '$' AND NOT '#'
            if (!(Character.isLetterOrDigit(ch) || ch=='_' || ch=='$' || ch=='#'))
                return(m_rbundle.getString("DB_NAME_VALID_CHARS"));
        }

        return null;
    } // end of getDbNameError(.)



   /**
    * Gets the message String if the sid is invalid
    * 
    * @param String sid
    * @param String oracleHome
    * @return String
    */
    public String getSIDError(String sid, String oracleHome)
    {

        int len;

        //must not be of length zero.
        if (sid == null)
            len = 0;
        else
            len = sid.trim().length();

        if (OsUtilsBase.isUnix())
        {
            // On Unix a SID must be 1 to 12 characters after trimming. Elsewhere the limit is 64.
            if (len == 0 || len > 12)
                return(m_rbundle.getString("SID_LENGTH_UNIX"));
        }
        else
        {
            if (len == 0 || len > 64)
            return(m_rbundle.getString("SID_LENGTH_NT"));
        }

        //Check if the sid contains any invalid character in it
        for (int i=0; i < sid.length(); i++)
        {
            // Only letters and digits are accepted, so spaces anywhere in the SID are rejected
            // here even though the length check trims them.
            if ( !(Character.isLetterOrDigit(sid.charAt(i))))
    	        return(m_rbundle.getString("SID_LENGTH_VALID_CHARS"));
        }

        //Check if the sid already exists in instance.ora
        try
        {
            InstanceEntryManipulator insanceEntryObj =
                                     InstanceEntryManager.getInstanceEntryManipulator(oracleHome);
            if (insanceEntryObj.isSIDPresent(sid))
            {
                String[] values1 = new String[1];
                values1[0] = sid;
                return(MessageFormat.format(m_rbundle.getString("SID_EXISTS"), values1));
            }
        }
        catch (InstanceAccessException e) {/*Ignored because i just want to see it in instance.ora*/}

            return null;
    } // end of getSIDError(.)



    /**
     * Validates if there is sufficient space is available at the new locations
     * for the datafiles, tempfiles, redologs and controlfiles 
     *
     * @return boolean
     */
    public boolean validateSpaceOnFileSystem()
    {
        boolean retVal = true;
        CommonAttributes commonAttributes = m_context.getCommonAttributes();

        OsUtils osUtil = OsUtilsBase.getOsUtils();

        //Distinct File systems where the new datafile locations coincide with
        String[] allDrives = osUtil.getVolumeList();

        // With no volumes reported there is nothing to check against, so validation passes.
        if (allDrives.length == 0)
            return true;
        // Sorting puts a mount point before any longer mount point nested under it (for example
        // "/u01/" before "/u01/app/"), so the backward scans below reach the most specific mount
        // point first.
        Sort.qSort(allDrives, allDrives.length, new StringComparator(Collator.getInstance()));

        //NOTE both these array will be of same length
        //Corresponding to the file system name in allDrives[] there will be a space
        //in both the arrays.
        long[] availableSpace = new long[allDrives.length];
        long[] requiredSpace  = new long[allDrives.length];

        //Following vector keep track of all the files that needs to be deleted because of the cloned db
        Vector existingFiles = new Vector(10);
        Vector originalFiles = new Vector(10); // if could be deleted

        // Make all File system names ending with "/" or "\"
        //upper case in case of NT
        for (int i=0; i < allDrives.length; i++)
        {
            if (OsUtilsBase.isUnix())
            {
               // The trailing separator stops a prefix match across sibling names: without it
               // "/u01" would also claim "/u011/data.dbf".
               if (!allDrives[i].endsWith(commonAttributes.FILE_SEPARATOR))
                   allDrives[i] += commonAttributes.FILE_SEPARATOR;
            }
            else if (OsUtilsBase.isWindows())
                allDrives[i] = allDrives[i].toUpperCase();

            requiredSpace[i] = 0;
            availableSpace[i]  = 0;
        }

        // Calculate the space required in each File system
        if (!calculateCloneDatafilePathsAndSizes(allDrives, availableSpace, requiredSpace, existingFiles, originalFiles))
            return false;

        // Take care of the deleteOriginalCopyAfterRMANCopy flag
        if (m_context.getCloneDatabaseAttributes().deleteOriginalCopyAfterRMANCopy())
        {
            for (int i = 0; i < originalFiles.size(); i++)
            {
                // Only sources that existed when the totals were built are listed here, because
                // missing files free nothing.
                File file = (File)originalFiles.elementAt(i);
                String path = file.getPath();
                for (int j=allDrives.length-1; j>=0; j--)
                {
                    if (path.startsWith(allDrives[j]))
                    {
                        // When the originals are deleted after the copy, their size (bytes / 1024
                        // = KB) is added back to the free space of the volume holding them.
                        // Example: a 1,048,576-byte file adds 1,024 KB.
                        availableSpace[j] += file.length() / 1024;
                        break;
                    }
                }
            }
        }

        // display a warning to the user telling him all the datafiles that would be overwritten
        // the space of the files that would be overwritten is added to the available free space
        String mesg = "";
        for (int i = 0; i < existingFiles.size(); i++)
        {
            File file = (File)existingFiles.elementAt(i);
            String path = file.getPath();
            mesg += ("\n " + path);

            for (int j=allDrives.length-1; j>=0; j--)
            {
                if (path.startsWith(allDrives[j]))
                {
                    // A file that will be overwritten frees its own space, so its size is credited
                    // to its volume before the totals are checked.
                    availableSpace[j] += file.length() / 1024;
                    break;
                }
            }
        }

        if (!mesg.equals(""))
        {
            mesg = m_rbundle.getString("OVERWRITE_WARNING") + mesg + "\n \n" + m_rbundle.getString("CONTINUE_CONFIRM");
                                        
            int result = m_context.getMessageHandler().showMessage(mesg, MessageHandler.WARNING_MESSAGE, MessageHandler.YES_NO, MessageHandler.NO);
            // Declining the overwrite ends validation at once, with no space check.
            if (result != MessageHandler.YES) 
                return false;
        }

        //Now check if the datafiles that need to be copied from source to target location can fit or not
        //A small buffer(BUFFER_SPACE_LOG_FILES) is taken to be on the safe side in case the
        //clone db instance creates files (namely, the log files and the controlfiles).

        mesg = "";
        for (int i=0; i < allDrives.length; i++)
        {
            // The check fails on equality too: 10,000 KB required plus the 1,024 KB buffer against
            // exactly 11,024 KB available is reported as insufficient. Drives with nothing to copy
            // are skipped even if their available space was never read.
            if ((requiredSpace[i] != 0) && (requiredSpace[i] + BUFFER_SPACE_LOG_FILES >= availableSpace[i]))
            {
                retVal = false;

                String[] values = new String[3];
                values[0] = allDrives[i];
                values[1] = Long.toString(requiredSpace[i] + BUFFER_SPACE_LOG_FILES);
                values[2] = Long.toString(availableSpace[i]);

                if (mesg.equals(""))
                    mesg = m_rbundle.getString("INSUFFICIENT_DISK_SPACE");
                mesg += "\n" + MessageFormat.format(m_rbundle.getString("INSUFFICIENT_SPACE_BY_VOLUME"), values);
            }
        }
        
        //Now the user is also given a choice to ignore the error messages and continue or
        //point to some other location
        if (!mesg.equals(""))
        {
            mesg += ("\n \n" + m_rbundle.getString("ASK_MORE_SPACE"));

            int result = m_context.getMessageHandler().showMessage(mesg, MessageHandler.WARNING_MESSAGE, MessageHandler.IGNORE_RETRY_ABORT, MessageHandler.ABORT);

            //cancel the clone db operation.
            if (result == MessageHandler.ABORT)
                retVal = false;

            //continue with the further operation
            if (result == MessageHandler.IGNORE)
                retVal = true;

            //validate all these values again
            if (result == MessageHandler.RETRY)
                retVal = validateSpaceOnFileSystem();

        }

        // Keep an array to keep up to aware the space required in all the mount
        // points for further to do spcae avaibility checking.
        m_allDrives = allDrives;
        // These arrays are what updateRequiredSpace reads, so they always reflect the last
        // completed check. Sizes are in KB.
        m_requiredSpace = requiredSpace;

        return retVal;

    }  // end of validateSpaceOnFileSystem


    /*
     * calculate the paths and sizes of data file, temp files, control files and redo logs
     * is specificed by user, this may be changed for second is true (i.e. original
     * files may be removed after rman copy)
     */
    private boolean calculateCloneDatafilePathsAndSizes(String[] allDrives, long[] availableSpace, long[] requiredSpace, Vector existingFiles, Vector originalFiles)
    {
        // Any format or missing-variable error in a path is shown to the user and ends the check
        // with false.
        try
        {
            CloneDatabaseFileAttributes cloneAttr = m_context.getCloneDatabaseFileAttributes();
            
            String path = "";
            long size   = 0;
            
            //get the new paths for all the datafiles, tempfiles and controlfiles/logfiles
            //the actual size can now be found out(hopefully closer to what it would be in
            //the new location).
            for (int j = 0 ; j < cloneAttr.m_datafiles.size(); j++)
            {
                CloneDatafileAttributes cloneData = (CloneDatafileAttributes)cloneAttr.m_datafiles.elementAt(j);
                path = cloneData.m_newName;
                size = cloneData.getSize();

                if (!processOneFile(path, size, allDrives, availableSpace, requiredSpace, existingFiles))
                    return false;

                // store it for second round checking of availble space
                File file = new File(cloneData.getName());
                // Only sources that currently exist are collected, since only those can free space
                // when deleted.
                if (file.exists())
                    originalFiles.addElement(file);
            }

            for (int j = 0; j < cloneAttr.m_tempfiles.size() ; j ++)
            {
                CloneTempfileAttributes cloneTempData = (CloneTempfileAttributes)cloneAttr.m_tempfiles.elementAt(j);
                path = cloneTempData.m_newName;
                size = cloneTempData.getSize();

                if (!processOneFile(path, size, allDrives, availableSpace, requiredSpace, existingFiles))
                    return false;

                // store it for second round checking of availble space
                File file = new File(cloneTempData.getName());
                if (file.exists())
                    originalFiles.addElement(file);
            }

            for (int j = 0; j < cloneAttr.m_controlfiles.size() ; j ++)
            {
                CloneControlfileAttributes cloneCtlData = (CloneControlfileAttributes)cloneAttr.m_controlfiles.elementAt(j);
                path = cloneCtlData.m_newName;
                // TODO - Why is size hard-coded here ???
                size = BUFFER_SPACE_CONTROL_FILES;

                if (!processOneFile(path, size, allDrives, availableSpace, requiredSpace, existingFiles))
                    return false;

                // store it for second round checking of availble space
                File file = new File(cloneCtlData.getName());
                if (file.exists())
                    originalFiles.addElement(file);
            }

            for (int i=0; i < cloneAttr.m_redoLogGrps.size(); i ++)
            {
                CloneRedoLogGr redoLogGrp = (CloneRedoLogGr) cloneAttr.m_redoLogGrps.elementAt(i);

                //walk through all the member names in this log group
                for (int j = 0; j < redoLogGrp.countMembers(); j ++)
                {
                    path = redoLogGrp.newMemberAt(j);
                    // Each member of a redo log group is counted at the full group size, so a
                    // group with 3 members of 50,000 KB needs 150,000 KB.
                    size = redoLogGrp.getSize();

                    if (!processOneFile(path, size, allDrives, availableSpace, requiredSpace, existingFiles))
                        return false;

                    // store it for second round checking of availble space
                    File file = new File(redoLogGrp.memberAt(j));
                    if (file.exists())
                        originalFiles.addElement(file);
                }
            }

            return true;

        }
        catch (VariableFormatException formatEx)
        {
            m_context.getMessageHandler().showMessage(formatEx.getMessage());
            return false;
        }
        catch(VariableNotFoundException notDefEx)
        {
            m_context.getMessageHandler().showMessage(notDefEx.getMessage());
            return false;
        }
    } // end of calculateCloneDatafilePathsAndSizes




    /**
     * @pre Paramenter: path is a valid path 
     */                                                        
    private boolean processOneFile( String filepath, 
                                    long filesize, 
                                    String[] allDrives, 
                                    long[]  availableSpace, 
                                    long[] requiredSpace, 
                                    Vector existingFiles)
        throws VariableFormatException, VariableNotFoundException
    {
        CommonAttributes commonAttr = m_context.getCommonAttributes();
        OsUtils osUtil = OsUtilsBase.getOsUtils();
        
        // Variables are expanded before any existence check, so the File tests below see the real
        // location.
        filepath = commonAttr.replaceVariables(filepath);
        if (OsUtilsBase.isWindows())
           filepath = filepath.toUpperCase();

        File file = new File(filepath);
        if (file.exists())
            existingFiles.addElement(file);

        //Check if the path is valid, if not, the nearest available parent is found out
        //And this nearest parent would actually tell us that is the path to be used.
        //This path can also be a file system already mentioned in the allDrives array
        //OR it could be something like c:\ or any other root drive for that matter.
        String canonicalPath = "";
        // Walks up to the nearest existing ancestor so free space can be read for a path not yet
        // created. The loop is skipped when the path has no separator, and then a non-existing
        // relative name is resolved as it is.
        while (!file.exists() && filepath.indexOf(File.separator) != -1)
        {
            String parent = file.getParent();
            if (parent == null)
            {
                String[] values = new String[1];
                values[0] = filepath;
                m_context.getMessageHandler().showMessage(MessageFormat.format(
                                    m_rbundle.getString("INVALID_PATH"), values));
       
                return false;
            }
            file = new File(parent);
        }

        try
        {
            canonicalPath = file.getCanonicalPath();
        }
        catch (IOException ioe)
        {
            // If the path cannot be canonicalized, the variable-expanded path is matched against
            // the volumes as given.
            canonicalPath = filepath;
        }

        // Ensures a directory that is itself a mount point, such as "/u01", matches the drive
        // entry "/u01/".
        if (!canonicalPath.endsWith(File.separator))
            canonicalPath += File.separator;

        Trace.out("canonicalPath=" + canonicalPath);

        //Now, find out the nearest parent from which the path has been created
        //The available space at that location needs to be modified for sure.
        //NOTE :-  This traversal has also been done on the assumption that the
        //file systems in the allDrives array, is stored in the increasing order
        // of their length .For eg:  C:/temp/oracle is placed after C:/temp
        //This is because we need to account for files to be copied in the lower
        //most directory in the path. AND Hence, in finding out the required space
        //account first in the lower most directory. So first search from the top.
        for (int k = allDrives.length-1; k >= 0; k--)
        {
            if (canonicalPath.startsWith(allDrives[k]))
            {
                //First time, we need to find out how much space is available there
                if (availableSpace[k] == 0)
                    availableSpace[k] = osUtil.getFreeDiskSpaceInKB(allDrives[k]);

                //Does the path specified by the user to the file, have enough space to be copied there ???
                if (filesize > availableSpace[k])
                {
                    String[] values = new String[4];
                    values[0] = Long.toString(filesize);
                    values[1] = allDrives[k];
                    values[2] = filepath;
                    values[3] = Long.toString(availableSpace[k]);

                    String mesg = MessageFormat.format(m_rbundle.getString("INSUFFICIENT_SPACE_TO_COPY_ONE_FILE"),
                            values);
                    m_context.getMessageHandler().showMessage(mesg);
                    return false;
                }
                //Update the required disk space now
                requiredSpace[k] += filesize;
                break;
            }
        }
           
        return true;
    } // end of processOneFile(.)
    



    /**
     * Validates if there is sufficient space is available in the ASM disk groups
     * for the clone datafiles 
     *
     * @return boolean
     */
    public boolean validateSpaceOnASM()
    {
        boolean retVal = true;

        ASMInstance asmInstance = ASMInstance.getInstance(m_context);
        Vector availDGs = asmInstance.getAvailDiskgroups();

        //Set the ASM Prefix
        m_asmPrefix = "+";

        String []allDGs = new String[availDGs.size()];
        for(int i = 0; i < allDGs.length; i++)
            allDGs[i] = ((DiskGroup)availDGs.elementAt(i)).getDiskGroupName();

        // With no disk groups this returns false, while the file system check returns true for an
        // empty volume list.
        if(allDGs.length == 0)
            return false;

        //NOTE both these array will be of same length
        //Corresponding to the disk group name in allDGs[] there will be a space
        //in both the arrays.
        long[] availableSpace = new long[allDGs.length];
        long[] requiredSpace = new long[allDGs.length];

        //Following vector keep track of all the files that needs to be deleted because of the cloned db
        Vector originalFiles = new Vector(10);	// if could be deleted
        Vector originalFileSizes = new Vector(10);

        //Init availableSpace and requiredSpace
        for(int i = 0; i < allDGs.length; i++)
        {
            requiredSpace[i] = 0;
            availableSpace[i]  = 0;
        }

        // Calculate the space required in each disk group
        if(!calculateCloneDatafilePathsAndSizesASM(allDGs, availableSpace, requiredSpace, originalFiles, originalFileSizes))
            return false;
      
        // Take care of the deleteOriginalCopyAfterRMANCopy flag
        if (m_context.getCloneDatabaseAttributes().deleteOriginalCopyAfterRMANCopy())
        {
            for (int i = 0; i < originalFiles.size(); i++)
            {
                String path = (String)originalFiles.elementAt(i);
                long size   = ((Long)originalFileSizes.elementAt(i)).longValue();

                //get the diskgroup name from the path
                for (int j = allDGs.length-1; j >= 0; j--)
                {
                    // The stored entries are bare disk group names. This prefix match is
                    // case-sensitive, unlike the matching in processOneFileASM.
                    if(path.startsWith(allDGs[j]))
                    {
                        availableSpace[j] += size;
                        break;
                    }
                }
            }
        }


        String mesg = "";
        for(int i = 0; i < allDGs.length; i++)
        {
            if((requiredSpace[i] != 0) && (requiredSpace[i] + BUFFER_SPACE_LOG_FILES >= availableSpace[i]) )
            {
                retVal = false;

                String[] values = new String[3];
                values[0] = allDGs[i];
                values[1] = Long.toString(requiredSpace[i] + BUFFER_SPACE_LOG_FILES);
                values[2] = Long.toString(availableSpace[i]);

                if(mesg.equals(""))
                    mesg = m_rbundle.getString("INSUFFICIENT_DISK_SPACE");
                mesg += "\n" + MessageFormat.format(m_rbundle.getString("INSUFFICIENT_SPACE_BY_VOLUME"), values);
            }
        }
        
        //Now the user is also given a choice to ignore the error messages and continue or
        //point to some other location
        if (!mesg.equals(""))
        {
            mesg += ("\n \n" + m_rbundle.getString("ASK_MORE_SPACE"));

            int result = m_context.getMessageHandler().showMessage(mesg, MessageHandler.WARNING_MESSAGE, MessageHandler.IGNORE_RETRY_ABORT, MessageHandler.ABORT);

            //cancel the clone db operation.
            if (result == MessageHandler.ABORT)
                retVal = false;

            //continue with the further operation
            if (result == MessageHandler.IGNORE)
                retVal = true;

            //validate all these values again
            if (result == MessageHandler.RETRY)
                retVal = validateSpaceOnASM();

        }

        // Keep an array to keep up to aware the space required in all the mount
        // points for further to do spcae avaibility checking.
        m_allDrives = allDGs;
        m_requiredSpace = requiredSpace;

        return retVal;
    }  // end of validateSpaceOnASM




    /*
     * calculate the paths and sizes of data file, temp files, control files and redo logs
     * is specificed by user, this may be changed for second is true (i.e. original
     * files may be removed after rman copy)
     */
    private boolean calculateCloneDatafilePathsAndSizesASM(String[] allDGs, long[] availableSpace, long[] requiredSpace, Vector originalFiles, Vector originalFileSizes)
    {
        try
        {
            CloneDatabaseFileAttributes cloneAttrs = m_context.getCloneDatabaseFileAttributes();
        
            String path = "";
            long size   = 0;
            String dgName = null;
            //get the new paths for all the datafiles, tempfiles and controlfiles/logfiles
            for(int j = 0 ; j < cloneAttrs.m_datafiles.size(); j++)
            {
                CloneDatafileAttributes cloneData =
                         (CloneDatafileAttributes)cloneAttrs.m_datafiles.elementAt(j);

                path = cloneData.m_newName;
                size = cloneData.getSize();

                if(!processOneFileASM(path, size, allDGs, availableSpace, requiredSpace))
                    return false;

                dgName = getDiskgroupName(cloneData.getName());
                if(dgName != null)
                {
                    // The disk group name of the source file is stored instead of its path,
                    // together with the clone file's size. The delete-original credit in
                    // validateSpaceOnASM therefore credits that size to the source's group.
                    originalFiles.addElement(dgName);
                    originalFileSizes.addElement(new Long(size));
                }
            }

            for(int j = 0; j < cloneAttrs.m_tempfiles.size() ; j ++)
            {
                CloneTempfileAttributes cloneTempData =
                         (CloneTempfileAttributes)cloneAttrs.m_tempfiles.elementAt(j);
                path = cloneTempData.m_newName;
                size = cloneTempData.getSize();

                if(!processOneFileASM(path, size, allDGs, availableSpace, requiredSpace))
                  return false;

                dgName = getDiskgroupName(cloneTempData.getName());
                if(dgName != null)
                {
                    originalFiles.addElement(dgName);
                    originalFileSizes.addElement(new Long(size));
                }
            }

            for(int j = 0; j < cloneAttrs.m_controlfiles.size() ; j ++)
            {
                CloneControlfileAttributes cloneCtlData =
                        (CloneControlfileAttributes)cloneAttrs.m_controlfiles.elementAt(j);
                path = cloneCtlData.m_newName;
                size = BUFFER_SPACE_CONTROL_FILES;

                if(!processOneFileASM(path, size, allDGs, availableSpace, requiredSpace))
                    return false;

                dgName = getDiskgroupName(cloneCtlData.getName());
                if(dgName != null)
                {
                    originalFiles.addElement(dgName);
                    originalFileSizes.addElement(new Long(size));
                }
            }

            for(int i = 0; i < cloneAttrs.m_redoLogGrps.size(); i ++)
            {
                CloneRedoLogGr redoLogGrp = (CloneRedoLogGr)cloneAttrs.m_redoLogGrps.elementAt(i);

                //walk through all the member names in this log group
                for (int j = 0; j < redoLogGrp.countMembers(); j ++)
                {
                    path = redoLogGrp.newMemberAt(j);
                    size = redoLogGrp.getSize();

                    if(!processOneFileASM(path, size, allDGs, availableSpace, requiredSpace))
                      return false;

                    dgName = getDiskgroupName(redoLogGrp.memberAt(j));
                    if(dgName != null)
                    {
                        originalFiles.addElement(dgName);
                        originalFileSizes.addElement(new Long(size));
                    }
                }
            }

            return true;

        }
        catch(Exception e)
        {
            m_context.getMessageHandler().showMessage(e.getMessage());
            return false;
        }
    } // end of calculateCloneDatafilePathsAndSizesASM





    /**
     * @pre Paramenter: path is a valid diskgroup path 
     */                                                        
    private boolean processOneFileASM(String filepath, 
                                      long   filesize,  
                                      String[] allDGs,   
                                      long[] availableSpace, 
                                      long[] requiredSpace)
    {
        String dgName = getDiskgroupName(filepath);

        boolean dgExist = isDiskGroupExist( allDGs, filepath);

        // A path without a leading "+" gives no disk group name, and so does a group that is not
        // in the available list. Both are reported as an invalid disk group.
        if((dgName == null) || (dgExist == false))
        {
            String[] values = new String[1];
            values[0] = filepath;
            m_context.getMessageHandler().showMessage(MessageFormat.format(m_rbundle.getString("INVALID_DISKGROUP"), values));
            return false;
        }

        //Find the matching disk group, searching from the end of the array
        for (int k = allDGs.length-1; k >= 0; k--)
        {
            // Disk group names match regardless of case. The map lookup below uses the name as
            // written in the path.
            if (dgName.equalsIgnoreCase(allDGs[k]))
            {
                ASMInstance asmInstance;
                asmInstance = ASMInstance.getInstance(m_context);

                DiskGroup dg = asmInstance.m_diskGroupMap.get(dgName);

                //First time, we need to find out how much space is available there
                if (availableSpace[k] == 0)
                {
                    //Revisit : might be wrong because the dg free size may change whle being used
                    availableSpace[k] = (dg.getFreeSize().longValue()) * 1024;
                }

                //Does the path specified by the user to the disk group, have enough space to be copied there ???
                if (filesize > availableSpace[k])
                {
                    String[] values = new String[4];
                    values[0] = Long.toString(filesize);
                    values[1] = allDGs[k];
                    values[2] = filepath;
                    values[3] = Long.toString(availableSpace[k]);

                    String mesg = MessageFormat.format(m_rbundle.getString("INSUFFICIENT_SPACE_TO_COPY_ONE_FILE"), values);
                    m_context.getMessageHandler().showMessage(mesg);
                    return false;
                }
                //Update the required disk space now
                requiredSpace[k] += filesize;
                break;
            }
        }
           
        return true;
    } // end of processOneFileASM(String, long, String[], long[], long[])




    /**
     * get the diskgroup name from a file path
     * @pre Parameter:  path is a valid ASM file path.
     */
    public static String getDiskgroupName(String path)
    {
        // "+DATA/db/f.dbf" gives "DATA" and "+DATA" gives "DATA". Null or a path without a leading
        // "+" gives null, and "+" alone gives an empty name.
        String dgName = null;
        if(path != null && path.startsWith("+"))
        {
            int pathSep = path.indexOf("/");
            if(pathSep != -1)
            {
                dgName = path.substring(1, pathSep);
            }
            else
            {
                dgName = path.substring(1);
            }
        }

        return dgName;
    }





    /**
     * Check it the disk group exist or not
     * @param StepContext
     * @return boolean
     */
    public static boolean isDiskGroupExist(StepContext context, String diskGroup)
    {
        ASMInstance asmInstance = ASMInstance.getInstance(context);
        Vector availDGs = asmInstance.getAvailDiskgroups();

        // The disk group list is read fresh from the ASM instance on every call.
        String []allDGs = new String[availDGs.size()];
        for(int i = 0; i < allDGs.length; i++)
            allDGs[i] = ((DiskGroup)availDGs.elementAt(i)).getDiskGroupName();

        if(allDGs.length == 0)
            return false;

        String dgName = getDiskgroupName(diskGroup);
        boolean dgExist = false;

        if(dgName != null)
        {
            for(int i = 0; i < allDGs.length; i++)
            {   
                // Disk group names are compared without regard to case.
                if (dgName.equalsIgnoreCase(allDGs[i]))
                {
                    dgExist = true;
                    break;
                }
            }
        }
    
        return dgExist;
    }





    /**
     * Check it the disk group exist or not
     * @param String[], an array of allDisks in the system
     * @return boolean
     */
    public static boolean isDiskGroupExist(String[] allDGs, String diskGroup)
    {
        // A null or empty list means no group can exist.
        if(allDGs == null || allDGs.length == 0)
            return false;

        String dgName = getDiskgroupName(diskGroup);
        boolean dgExist = false;

        if(dgName != null)
        {
            for(int i = 0; i < allDGs.length; i++)
            {   
                if (dgName.equalsIgnoreCase(allDGs[i]))
                {
                    dgExist = true;
                    break;
                }
            }
        }
    
        return dgExist;
    }



    /**
     * Validate the multiplexing locations (disk groups or file paths)
     * @param StepContext
     * @param Vector
     * @return boolean
     */
    public static boolean validateMultiplexLocations(StepContext context, Vector locs)
    {
        Trace.out("Start validating multiplexing locations");

        ResourceBundle rbundle = UtilResource.getUtilResource().getMessageResource(); 
        // Validation stops at the first bad location, and only that one is reported.
        for (int i = 0; i < locs.size(); i++)
        {
            String loc = (String)locs.elementAt(i); 
            Trace.out("Location to be validated: " + loc);

            if (context.getCloneDatabaseAttributes().getUseASM())
            {
                //Make sure this starts with a + sign
                if (!loc.startsWith("+"))
                {
                    Trace.out("Invalid disk groups name: " + loc);
                    String[] value = new String[1];
                    value[0] = loc;
                    context.getMessageHandler().showMessage(MessageFormat.format(rbundle.getString("INVALID_PATH_NAME"), value));
                    return false;
                }
           
                //Does the disk group exist ? 
                if (!CommonVerifier.isDiskGroupExist(context, loc))
                {
                    Trace.out("Disk group does not exist: " + loc);
                    String[] value = new String[1];
                    value[0] = loc;
                    context.getMessageHandler().showMessage(MessageFormat.format(rbundle.getString("DISKGROUP_NOT_EXIST"), value));
                    return false;
                }
            }
            else
            {
                //Does the file path exist ?
                File nearestParent = getNearestExistingParentFile(loc);
                if (nearestParent == null)
                {
                    String[] value = new String[1];
                    value[0] = loc;
                    context.getMessageHandler().showMessage(MessageFormat.format(rbundle.getString("INVALID_PATH_NAME"), value));
                    return false;
                }

                Trace.out("Nearest existing parent location to be validated: " + nearestParent);
            
                //Check the user has write permission to create the file
                if (!nearestParent.canWrite())
                {
                    String[] value = new String[1];
                    value[0] = loc;
                    context.getMessageHandler().showMessage(MessageFormat.format(rbundle.getString("NO_WRITE_PERMISSION_IN_DIR"), value));
                    return false;
                }

                Trace.out("The user has write permission in " + nearestParent);
            }
        }

        Trace.out("Finish validating multiplexing locations");
        return true;
    }



    /*
     * Find the nearest existing parent file
     * @param String a file path
     * @return File or null
     */
    public static File getNearestExistingParentFile(String file)
    {
        File parentFile = null;
        File dir = new File(file);
        if (dir == null)
        {
            Trace.out(file + " is invalid");
            return null;
        }

        // An existing path is returned as is, whether it is a file or a directory.
        if (dir != null && dir.exists())
        {
            Trace.out(dir + " already exists");
            return dir;
        } 

        parentFile = dir.getParentFile();
        // For a relative path the ancestor chain ends at its first component, so "a/b" returns
        // null when "a" does not exist, even though the working directory does.
        while (parentFile != null && !parentFile.exists())
        {
            Trace.out("parent file: " + parentFile);
            parentFile = parentFile.getParentFile();
        } 

        Trace.out("Found nearest dir: " + parentFile);
        return parentFile;
    }

    public static boolean validateASMInstance(StepContext context)
    {
        boolean bRetVal = true; 

        ASMInstance osmInstance = ASMInstance.getInstance(context);
        // The SYSDBA role is selected before validateASM runs, so the validation uses it.
        osmInstance.setUseSYSDBARole(true); 
        int retVal = osmInstance.validateASM();
        if (retVal == 1024)
        {
            Trace.out("No CSS present.");
            String[] values = new String[1];
            values[0] = context.getCommonAttributes().getOracleHomeObject().getCSSAddCommand();
            StringBuffer message = new StringBuffer(
                MessageFormat.format((UtilResource.getUtilResource().getMessageResource().getString("CSS_NOT_PRESENT_ERROR")),
                values));

            if (OsUtilsBase.isUnix())
            {
                message.append(" ");
                message.append(UtilResource.getUtilResource().getMessageResource().getString("ROOT_NOTE"));
            }
            context.getMessageHandler().showMessage(message.toString(), MessageHandler.WARNING_MESSAGE);
            bRetVal = false;
        }
        else if (retVal == 2048)
        {
            Trace.out("CSS Not Running");
            String[] values = new String[1];
            values[0] = context.getCommonAttributes().getOracleHomeObject().getCSSResetCommand();
            StringBuffer message = new StringBuffer(
                 MessageFormat.format((UtilResource.getUtilResource().getMessageResource().getString("CSS_DOWN_ERROR")),
                 values));

            if (OsUtilsBase.isUnix())
            {
                message.append(" ");
                message.append(UtilResource.getUtilResource().getMessageResource().getString("ROOT_NOTE"));
            }
            context.getMessageHandler().showMessage(message.toString(), MessageHandler.WARNING_MESSAGE);
            bRetVal = false;
        }
        else if (retVal == 4096)
        {
            Trace.out("CSS Running but not compatible with 10.2 DB/ASM");
            String[] values = new String[1];
            values[0] = context.getCommonAttributes().getOracleHomeObject().getCSSResetCommand();
            StringBuffer message = new StringBuffer(
                MessageFormat.format((UtilResource.getUtilResource().getMessageResource().getString("CSS_COMPATIBLE_ERROR")),
                values));

            if (OsUtilsBase.isUnix())
            {
                message.append(" ");
                message.append(UtilResource.getUtilResource().getMessageResource().getString("ROOT_NOTE"));
            }
            context.getMessageHandler().showMessage(message.toString(), MessageHandler.WARNING_MESSAGE);
            bRetVal = false;
        }
        else if (retVal == 2)
        {
            Trace.out("No ASM present.");
            context.getMessageHandler()
                   .showMessage(UtilResource.getUtilResource().getMessageResource().getString("NO_ASM_PRESENT"));
        }
        else if (retVal == 4)
        {
            Trace.out("ASM is present and started.");

            // ASM being up is not enough, because CSS must also be compatible. Otherwise
            // validation fails with the reset command shown.
            if (!osmInstance.isCSSCompatible())
            {
                String[] values = new String[1];
                values[0] = context.getCommonAttributes().getOracleHomeObject().getCSSResetCommand();
                StringBuffer message = new StringBuffer(
                      MessageFormat.format((UtilResource.getUtilResource().getMessageResource().getString("CSS_UPGRADE_ERROR")),
                      values));

                if (OsUtilsBase.isUnix())
                {
                    message.append(" ");
                    message.append(UtilResource.getUtilResource().getMessageResource().getString("ROOT_NOTE"));
                }
                context.getMessageHandler().showMessage(message.toString(), MessageHandler.WARNING_MESSAGE);
                bRetVal = false;
            }
        }

        else if (retVal == 8)
        {
            Trace.out("ASM present but not startable");
            context.getMessageHandler()
                   .showMessage(UtilResource.getUtilResource().getMessageResource().getString("ASM_NOT_RUNNING"),
                                                                                    MessageHandler.ERROR_MESSAGE);
            bRetVal = false;
        }
        else if (retVal == 32)
        {
            Trace.out("Need ASM credentials.");
            context.getMessageHandler()
                   .showMessage(UtilResource.getUtilResource().getMessageResource().getString("NEED_ASM_CREDENTIALS"));
            bRetVal = false;
        }

        else if (retVal == 512)
        {
            // This branch assumes the instance returned here is the RAC variant, because it reads
            // the error message from it.
            ASMInstanceRAC osmInst = (ASMInstanceRAC)ASMInstance.getInstance(context);

            context.getMessageHandler().showMessage(osmInst.getErrMsg());
            bRetVal = false;
        }
        else if(retVal == 16384)
        {
            bRetVal = false;
        }
        // Return codes not handled above leave the result true.
        return(bRetVal);
    }


    /**
     *
     * @param StepContext
     * @param String password
     * @return boolean
     */
    public static boolean validateASMCredentials(StepContext context, ASMAttributes asmAttr, String password)
    {
        CommonAttributes comnAtr = context.getCommonAttributes();
        ResourceBundle msgBundle = UtilResource.getUtilResource().getMessageResource();

        // A null or blank password is rejected before any connection is tried.
        if (password == null || password.trim().equals(""))
        {
            Trace.out("Null or empty password");
            context.getMessageHandler().showMessage(msgBundle.getString("PASSWORD_EMPTY"));
            return false;
        }

        ASMInstance osmInstance = ASMInstance.getInstance(context);
        // The password is stored on the shared ASM instance before connecting, so later users of
        // the instance see it too.
        osmInstance.setPassword(password);

        String instance = osmInstance.getSID();

        String node = null;
        try
        {
            // In a cluster the connection goes through the local node name. Otherwise it uses the
            // ASM host and port.
            if(context.isOPS())
            {
                node = comnAtr.getOPSAttributes().getLocalNodeName();
                asmAttr.getConnection(instance, node);
            }
            else
            {
                node = osmInstance.getASMHost();
                asmAttr.getConnection(node, osmInstance.getASMPort(), instance);
            }
        }
        catch (VdbLostConnectionException e)
        {
            Trace.out(
                "Could not make connection to ASM instance=" 
                + instance
                + " on node = " 
                + node 
                + " through listener.  Result from JDBC: "
                + e.reason);

            Object[] values = new String[1];
            values[0] = e.reason;
            int result = context.getMessageHandler().showMessage(
                MessageFormat.format(msgBundle.getString("CANNOT_VERIFY"), values),
                MessageHandler.WARNING_MESSAGE, 
                MessageHandler.IGNORE_ABORT, 
                MessageHandler.ABORT);

            //If user does not want to continue the verification
            if (result == MessageHandler.ABORT)
            {
                Trace.out("Abort connection");
                return false;
            }
        }
        catch (VdbSQLException e)
        {
            Trace.out(
                "Could not make connection to ASM instance=" 
                + instance 
                + " on node = " 
                + node 
                + " through listener.  Result from JDBC: "
                + e.reason);

            Object[] values = new String[1];

            //If password is invalid 
            // for RAC the continue/abort dialog is not shown.
            if (context.isOPS()
                || e.reason.indexOf("ORA-01017") >= 0)
            {
                Trace.out("Invalid password");
                context.getMessageHandler().showMessage(msgBundle.getString("INVALID_PASSWORD"), 
                                                              MessageHandler.ERROR_MESSAGE);
                return false;
            }
            
            values[0] = e.reason;
            int result = context.getMessageHandler().showMessage(
                MessageFormat.format(
                msgBundle.getString("CANNOT_VERIFY"), 
                values),
                MessageHandler.WARNING_MESSAGE, 
                MessageHandler.IGNORE_ABORT, 
                MessageHandler.ABORT);

            //user wants to abort?
            if (result == MessageHandler.ABORT)
            {
                Trace.out("Abort connection");
                return false;
            }

        }
        finally
        {
            // The session is released on every exit, including the early returns above.
            if (asmAttr != null)
                asmAttr.releaseSession();
        }
        
        Trace.out("Finish credential validation");
        return true;
    }// end of validateASMCredentials(StepContext, ASMAttributes, String)


    /**
     * Updates the hashTable for the components Insufficient Space Location validation
     * Stores the required space and path & key
     *
     * @param StepContext compManager
     */
    public void updateRequiredSpace(StepContext compManager)
    {
        // Does nothing until a space check has stored m_allDrives.
        for (int i = 0; (m_allDrives !=null )&&( i < m_allDrives.length); i++)
        {
            Trace.out("CommonVerifier.updateRequiredSpace mount point: " + m_allDrives[i] + " required space=" + m_requiredSpace[i] + "KB");
            // Only locations that receive files are reported, each with the 1,024 KB buffer added.
            // Example: 20,000 KB required is reported as 21,024 KB under m_asmPrefix plus the
            // name.
            if (m_requiredSpace[i] > 0)
                compManager.updateRequiredSpace(m_asmPrefix + m_allDrives[i],
                                              (m_requiredSpace[i] + BUFFER_SPACE_LOG_FILES), 
                                              (short)2, 
                                              m_rbundle.getString("MOVE_DATAFILE_RESON"));
        }
    }

} // end of class CommonVerifier
