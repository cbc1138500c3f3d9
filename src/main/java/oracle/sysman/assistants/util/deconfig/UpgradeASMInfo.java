package oracle.sysman.assistants.util.deconfig;

import java.util.ArrayList;

/**
 * What the deconfiguration needs to know of an ASM instance upgraded into
 * the home.
 */
public class UpgradeASMInfo
{
    /** Oracle home of ASM before the upgrade. */
    public String oldOracleHome;
    /** Server parameter file of ASM. */
    public String spfile;
    /** local_listener values of the ASM instances before the upgrade. */
    public ArrayList<String> localListeners;
    /** remote_listener value of ASM before the upgrade. */
    public String remoteListener;
}
