package oracle.sysman.assistants.util.deconfig;

import java.util.Properties;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.ClusterUtils;
import oracle.sysman.assistants.util.OsUtilsBaseOPS;
import oracle.sysman.assistants.util.deconfig.clean.*;

/**
 * Runs the clean actions on the configuration CheckConfig discovered: first
 * every database of DB_UNIQUE_NAME_LIST, then the ASM of the home.
 */
public class CleanConfig
{
    /**
     * Cleans up the databases and the ASM described by p, printing the
     * outcome of each action.
     * <ul>
     * <li>database created in the home (CREATION_MODE.db = y): DeleteDB (dbca)
     * when the home's binaries are there (ORACLE_BINARY_OK = true); without
     * them StopDB, RemoveHAService, DeleteASMFiles (ASM storage only),
     * RemoveOratabEntry, RemoveDBFFile, RemoveSPFile, RemoveConfigFiles,
     * RemoveConfigDirs;</li>
     * <li>database upgraded into the home (n): RemoveCRSResource (only when
     * the binaries are missing: ReCreateCRSResource then takes the saved
     * resource from p), ReCreateCRSResource, RemoveDirs;</li>
     * <li>ASM of the home (ASM_IN_HOME = y), created (ASM_CREATION_MODE = y):
     * DeleteASMDB (dbca) when the binaries are there, without them StopASM,
     * DropDiskGroups (if ASM_DISK_GROUPS is given), RemoveASMCRSResource,
     * RemoveOratabEntry, RemoveSPFile, RemoveConfigFiles and the removal of
     * ASM_CONFIG_DIRS; upgraded (n): RestoreASMSPFile, StopASM,
     * RemoveASMCRSResource.</li>
     * </ul>
     */
    public static void cleanConfig(Properties p)
    {
        boolean binOK = "true".equals(p.getProperty("ORACLE_BINARY_OK"));
        String[] dbs = toStringArray(p.getProperty("DB_UNIQUE_NAME_LIST"));
        for (int i = 0; i < dbs.length; i++)
        {
            String db = dbs[i];
            String mode = p.getProperty("CREATION_MODE." + db);
            if ("y".equalsIgnoreCase(mode))
            {
                if (binOK)
                {
                    run(new DeleteDB(), p, db);
                    continue;
                }
                run(new StopDB(), p, db);
                run(new RemoveHAService(), p, db);
                if (CreationDBInfo.DB_STORAGE_TYPE_ASM.equalsIgnoreCase(p.getProperty("STORAGE_TYPE." + db)))
                    run(new DeleteASMFiles(), p, db);
                run(new RemoveOratabEntry(), p, db);
                run(new RemoveDBFFile(), p, db);
                run(new RemoveSPFile(), p, db);
                run(new RemoveConfigFiles(), p, db);
                run(new RemoveConfigDirs(), p, db);
            }
            else if ("n".equalsIgnoreCase(mode))
            {
                if (!binOK)
                    run(new RemoveCRSResource(), p, db);
                run(new ReCreateCRSResource(), p, db);
                run(new RemoveDirs(), p, db);
            }
            else
            {
                report("CREATION_MODE." + db + " is \"" + mode + "\", neither y nor n: " + db + " skipped");
            }
        }

        if (!"y".equalsIgnoreCase(p.getProperty("ASM_IN_HOME")))
            return;
        String asm = "+ASM";
        String mode = p.getProperty("ASM_CREATION_MODE");
        if ("y".equalsIgnoreCase(mode))
        {
            if (binOK)
            {
                run(new DeleteASMDB(), p, asm);
                return;
            }
            run(new StopASM(), p, asm);
            if (!StringUtil.isEmpty(p.getProperty("ASM_DISK_GROUPS")))
                run(new DropDiskGroups(), p, asm);
            run(new RemoveASMCRSResource(), p, asm);
            run(new RemoveOratabEntry(), p, asm);
            run(new RemoveSPFile(), p, asm);
            run(new RemoveConfigFiles(), p, asm);
            if (!StringUtil.isEmpty(p.getProperty("ASM_CONFIG_DIRS")))
                run(new RemoveASMConfigDirs(), p, asm);
        }
        else if ("n".equalsIgnoreCase(mode))
        {
            run(new RestoreASMSPFile(), p, asm);
            run(new StopASM(), p, asm);
            run(new RemoveASMCRSResource(), p, asm);
        }
        else
        {
            report("ASM_CREATION_MODE is \"" + mode + "\", neither y nor n: ASM skipped");
        }
    }

    /**
     * Splits a comma separated list.
     * @return the trimmed, non-empty items; an empty array for null
     */
    public static String[] toStringArray(String commaList)
    {
        return StringUtil.convertToList(commaList).toArray(new String[0]);
    }

    /** Runs one action and reports its outcome; an exception counts as a failure. */
    private static void run(CleanAction action, Properties p, String dbName)
    {
        String name = action.getClass().getSimpleName() + " " + dbName;
        Trace.out("Clean action " + name);
        try
        {
            report(name + ": " + (action.clean(p, dbName) ? "done" : "failed"));
        }
        catch (RuntimeException e)
        {
            Trace.out(e);
            report(name + ": failed (" + e + ")");
        }
    }

    private static void report(String msg)
    {
        Trace.out(msg);
        System.out.println(msg);
    }

    /**
     * Deletes the ASM configuration folders (ASM_CONFIG_DIRS, which no clean
     * action reads) on the ASM nodes; on one node if the folder is shared.
     */
    private static class RemoveASMConfigDirs implements CleanAction
    {
        public boolean clean(Properties p, String dbName)
        {
            OsUtilsBaseOPS ops = (OsUtilsBaseOPS) OsUtilsBaseOPS.getOsUtilsOPS();
            String[] hosts = toStringArray(p.getProperty("ASM_NODE_LIST"));
            if (ops == null || hosts.length == 0)
                return false;
            boolean ok = true;
            String[] dirs = toStringArray(p.getProperty("ASM_CONFIG_DIRS"));
            for (int i = 0; i < dirs.length; i++)
            {
                if (dirs[i].startsWith("+"))
                    continue;
                String[] on = ClusterUtils.isShared(dirs[i], hosts) ? new String[] { hosts[0] } : hosts;
                ok &= ops.deleteDirectory(on, dirs[i], true);
            }
            return ok;
        }
    }
}
