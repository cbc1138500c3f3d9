/*
 * Removes a database's datafiles and datafile directories listed in DATAFILE_LOC.<dbName> from its
 * cluster nodes. clean passes the list to cleanDirectoriesOrFiles twice: once with the database
 * name as given and once upper-cased, so a database-named subdirectory is found in either case.
 * cleanDirectoriesOrFiles decides per entry between file and directory deletion, and between one
 * host and all hosts. When STORAGE_TYPE is raw and a mapping file is configured, that properties
 * file is loaded as well.
 */
package oracle.sysman.assistants.util.deconfig.clean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.ClusterUtils;
import oracle.sysman.assistants.util.OsUtils;
import oracle.sysman.assistants.util.OsUtilsBaseOPS;
import oracle.sysman.assistants.util.deconfig.CleanConfig;
import oracle.sysman.assistants.util.deconfig.CreationDBInfo;

public class RemoveDBFFile implements CleanAction
{
    /**
     * Returns false when the OS helper or NODE_LIST.<dbName> is missing, and true otherwise, since
     * deletion results are not collected.
     */
    public boolean clean(Properties p, String dbName)
    {
        boolean ret = true;
        String fileList = null;        
        String[] files=null;

        OsUtilsBaseOPS osUtlOps = (OsUtilsBaseOPS)
            OsUtilsBaseOPS.getOsUtilsOPS();

        if(osUtlOps == null)
            return false;

        String hsts = p.getProperty("NODE_LIST" + "."  + dbName);
        String[] hosts = null;

        if(hsts != null)
        {
            hosts = CleanConfig.toStringArray(hsts);
            String storageType = p.getProperty("STORAGE_TYPE."+dbName);

            fileList = p.getProperty("DATAFILE_LOC."+ dbName);            
            
            if(fileList != null)
            {
                files = CleanConfig.toStringArray(fileList);                
                // The first pass may rewrite entries of files in place to their database-named
                // subdirectory, and the second pass sees those rewritten paths. For example, with
                // "orcl" and /data/orcl present, the second pass tests /data/orcl/ORCL.
                cleanDirectoriesOrFiles(osUtlOps, dbName, files, hosts);
                cleanDirectoriesOrFiles(osUtlOps, dbName.toUpperCase(), files, hosts);
            }

            // STORAGE_TYPE is compared ignoring case. The mapping file is read only when
            // RAW_MAPPING_FILE.<dbName> is also set.
            if(CreationDBInfo.DB_STORAGE_TYPE_RAW.equalsIgnoreCase(storageType) && p.getProperty("RAW_MAPPING_FILE."+ dbName) != null)
            {

                String rawMapFile = p.getProperty("RAW_MAPPING_FILE."+ dbName);        
                Properties rawMap = new Properties();

                // try-with-resources closes the stream. An IOException while opening or loading
                // the file is traced, not thrown.
                try(FileInputStream in = new FileInputStream(rawMapFile))
                {
                    rawMap.load(in);
                    for(Enumeration en = rawMap.propertyNames(); en.hasMoreElements(); )
                    {
                        String str = (String)rawMap.get(((String)en.nextElement()));

                    }
                }
                catch(IOException e){Trace.out(e);}

            }
            else if (CreationDBInfo.DB_STORAGE_TYPE_ASM.equalsIgnoreCase(storageType))
            {

            }

            return ret;

        }

        return false;

    }

    /**
     * Shared paths ending in .dbf are deleted as files through the first host, and other shared
     * paths are deleted as directories on all hosts. Unshared paths are inspected on the local
     * filesystem: directories are deleted through the first host, and plain files are removed
     * directly with File.delete.
     */
    private void cleanDirectoriesOrFiles(OsUtilsBaseOPS osUtlOps, String dbName, String []list, String []hosts)
    {
        if(list == null || list.length <=0) return ;

        for(int i = 0; i < list.length; i ++)
        {
            // ASM locations are skipped
            if(list[i] == null || list[i].startsWith("+")) continue;

            if(ClusterUtils.isShared(list[i] ,hosts))
            {
                if(list[i].endsWith(".dbf"))
                {
                    osUtlOps.deleteFile(hosts[0], list[i]);
                }
                else
                {
                    if(doesDirectoryHasDBNameDirectory(list[i], dbName))
                    {
                        Trace.out("Found DB Name subdirectory " + list[i] + " " + dbName);
                        list[i] += OsUtils.FILE_SEPARATOR + dbName;
                    }
                    osUtlOps.deleteDirectory(hosts, list[i], true);

                }
            }
            else
            {
                // An unshared path that does not exist locally is left untouched.
                File f = new File(list[i]);
                if(f != null && f.exists())
                {
                    if(f.isDirectory())
                    {
                        if(doesDirectoryHasDBNameDirectory(list[i], dbName))
                        {
                            Trace.out("Found DB Name subdirectory " + list[i] + " " + dbName);
                            list[i] += OsUtils.FILE_SEPARATOR + dbName;
                        }
                        osUtlOps.deleteDirectory(new String[]{hosts[0]}, list[i], true);
                    }
                    else
                    {
                        f.delete();
                    }

                }
            }

        }
    }

    /**
     * Tests for an existing local directory path/dbName, adding a separator only when path lacks a
     * trailing one.
     */
    private boolean doesDirectoryHasDBNameDirectory(String path, String dbName)
    {
        String dirPath;
        if(path.endsWith(OsUtils.FILE_SEPARATOR))
        {
            dirPath = path;
        }
        else
        {
            dirPath = path + OsUtils.FILE_SEPARATOR;
        }

        File f = new File(dirPath + dbName);
        if(f != null && f.exists() && f.isDirectory())
        {
            return true;
        }
        return false;
    }
}
