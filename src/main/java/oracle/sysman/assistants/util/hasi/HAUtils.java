package oracle.sysman.assistants.util.hasi;

/**
*   HAUtils is a singleton stub-collection of generic HA APIs. The sole purpose of this class
*   is to expose generic APIs by the High Availability client interface to ensure portability
*   and flexibility across different HA technologies.
*/
public class HAUtils
{

    /**
     * Created lazily on the first getInstance call and shared afterwards.
     */
    private static HAUtils s_instance = null;

    /**
    *   The constructor is made private to enforce Singleton implementation
    */
    private HAUtils() {}

    /**
    *   @return the HAUtils instance.
    */
    public static synchronized HAUtils getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new HAUtils();
        }
        return s_instance;
    }


    /**
    *   This method returns the name of the node on which we are running.
    *   @return the local node name
    *   @throws HAException thrown when exception occurs during execution of method
    */
    public String getLocalNode() throws HAException
    {
      // Always null, so callers must check before using the node name.
      return null;
    }


    /**
    *   Determine if this a local only machine or a cluster
    *   @return true if this is not a cluster
    *           false if this nodes in the cluster
    */
    public boolean isLocalOnly()
    {
      // Always false, so callers take the machine to be part of a cluster.
      return false;
    }


    /**
    *   Determine if this a local only machine or a cluster
    *   @return true if this is not a cluster
    *   @return false if this nodes in the cluster
    */
    public boolean isLocalOnly(String nodeName)
    {
      return false;
    }

    /**
    *   The method returns the configuration status of the high availability cluster.
    *   @return true is this node is configured into the cluster, else false
    */
    public boolean isHASConfigured()
    {
      // Always true, whatever the node. The installed, configured and running checks never report
      // a missing cluster.
      return true;
    }


    /**
    *   The method returns true if the cluster is installed files are present
    *   @return true if the cluster is installed , else false
    */
    public boolean isHASInstalled()
    {
      return true;
    }

    /**
    *   This method checks if the cluster is up and running.
    *   @return true if cluster is running, else false.
    *   @throws HAException thrown when exception occurs during execution of method.
    */
    public boolean isHASRunning() throws HAException
    {
      // Declares HAException but never throws it.
      return true;
    }


    /**
    *   The method returns the configuration status of the high availability cluster.
    *   @return true is this node is configured into the cluster, else false
    */
    public boolean isHASConfigured(String node)
    {
      return true;
    }


    /**
    *   The method returns true if the cluster is installed files are present
    *   @return true if the cluster is installed , else false
    */
    public boolean isHASInstalled(String node)
    {
      return true;
    }

    /**
    *   This method checks if the cluster is up and running.
    *   @return true if cluster is running, else false.
    *   @throws HAException thrown when exception occurs during execution of method.
    */
    public boolean isHASRunning(String node) throws HAException
    {
      return true;
    }

    /**
    *   The method retrieves the valid Oracle Home of the cluster.
    *   @return the Parent installation Oracle Home string for the high availability framework
    */
    public String getHASHome()
    {
      // Always null. Callers must not build paths from it unchecked.
      return null;
    }

    /**
    *   This method gets the names of the databases that are currently under cluster control.
    *   @return String[] array containing (sid / db uniquename) of the databases
    */
    public String[] getDatabases()
    {
      // Returns null rather than an empty array, and the same holds for getServerGroup and
      // getNodes, so check for null before reading the length.
      return null;
    }

    /**
    *   This method gets the names of the server pools that are currently under cluster control.
    *   @return String[] array containing the server pools
    */
    public String[] getServerGroup()
    {
      return null;
    }

    /**
    *   This method gets the names of the node that are currently configured in the cluster
    *   @return String[] the node names
    */
    public String[] getNodes()
    {
      return null;
    }
}
