/*
 * Stand-in for Oracle Clusterware's Credentials: the credentials given to start a resource; the stand-in needs none.
 */
package oracle.ops.mgmt.database;

/**
 * Credentials for starting a resource (empty: operating-system authentication).
 */
public class Credentials
{
}
