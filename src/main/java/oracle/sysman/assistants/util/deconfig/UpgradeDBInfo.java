package oracle.sysman.assistants.util.deconfig;

/**
 * What the deconfiguration needs to know of a database that DBUA upgraded
 * into the home.
 */
public class UpgradeDBInfo
{
    /** Oracle home of the database before the upgrade. */
    public String oldOracleHome;
    /** Database version before the upgrade, e.g. "9.2" or "10.1". */
    public String oldDbVersion;
    /** Restore script of the backup DBUA took, or "None". */
    public String backupLoc;
    /** SYSAUX datafile the upgrade of a 9.x database created. */
    public String sysauxDbfLoc;
    /** Data pump directory the upgrade created. */
    public String dpdumpLoc;
    /** Hdump directory the upgrade created. */
    public String hdumpLoc;

    /** @return true if the database was a 9.x one before the upgrade */
    public boolean isVersion9()
    {
        return oldDbVersion != null && oldDbVersion.startsWith("9");
    }
}
