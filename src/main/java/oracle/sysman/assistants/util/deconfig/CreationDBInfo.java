package oracle.sysman.assistants.util.deconfig;

import java.util.ArrayList;

/**
 * What the deconfiguration needs to know of a database created in the home:
 * its storage and the files and folders it uses.
 */
public class CreationDBInfo
{
    /** Storage type: Automatic Storage Management. */
    public static final String DB_STORAGE_TYPE_ASM = "ASM";
    /** Storage type: (cluster) file system. */
    public static final String DB_STORAGE_TYPE_CFS = "CFS";
    /** Storage type: raw devices. */
    public static final String DB_STORAGE_TYPE_RAW = "RAW";

    /** One of the DB_STORAGE_TYPE_ values. */
    public String storageType;
    /** Flash recovery area. */
    public String flashRecovery;
    /** Oracle home of the ASM instance the database uses. */
    public String asmHome;
    /** Local ASM instance the database uses. */
    public String asmLocalSid;
    /** Disk groups the database uses, comma separated. */
    public String diskGroups;
    /** Raw device mapping file. */
    public String rawMappingFile;
    /** Server parameter file. */
    public String spFile;
    /** Dump destinations. */
    public ArrayList<String> dumpDestination = new ArrayList<String>();
    /** Archive log destinations. */
    public ArrayList<String> archiveDestinationList = new ArrayList<String>();
    /** Datafile folders and files. */
    public ArrayList<String> dbfFileList = new ArrayList<String>();
    /** Control files and Data Guard broker files. */
    public ArrayList<String> configFileList = new ArrayList<String>();
    /** Files of the database inside ASM. */
    public ArrayList<String> asmFilesList = new ArrayList<String>();
}
