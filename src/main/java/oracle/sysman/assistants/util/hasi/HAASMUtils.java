/*
 * Exposes ASM operations: creation from properties or an spfile, start and stop for the cluster or
 * one node, disk group queries and credential changes. Every body ignores its arguments. Name,
 * home and disk group queries return null, each start and stop variant returns false, and the void
 * methods do nothing. No shown body throws the declared HAException.
 */
package oracle.sysman.assistants.util.hasi;

import java.util.Properties;

public class HAASMUtils
{
    public HAASMUtils(String asmhome)
    {
    }

    public void create(Properties properties) throws HAException 
    {      
    }

    public void create(String spFile) throws HAException
    {
    }

    /**
     * The node argument is ignored and the result is null for any node.
     */
    public String getASMName(String node)
    {
        return null;
    }

    public String getASMHome()
    {
        return null;
    }

    public boolean stop() throws HAException
    {
        return false;
    }

    public boolean stop(String node) throws HAException
    {
        return false;
    }

    public boolean stopForce() throws HAException
    {
        return false;
    }

    public boolean start() throws HAException
    {
        return false;
    }

    public boolean start(String nodeName) throws HAException
    {
        return false;
    }

    public String[] getDependentDiskGroup() throws HAException
    {
        return null;
    }

    public String[] getMountedDiskGroup() throws HAException
    {
        return null;
    }

    /**
     * @param user - user name to modify credentials
     * @param passwd - password for the specified user
     * @param priv - privilege for the specified user (sysdba, sysasm, sysoper)
     */
    public void setCredentials(String user, String passwd, String priv) throws HAException
    {
    }

}
