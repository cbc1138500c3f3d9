package oracle.sysman.assistants.util.ha;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
*   This class is used for keeping track of the information associated with an HA service 
* 
*   Provides service to the maintenance of an HA service.
*   Keeps track of information of:
*       - the TAF settings
*       - the database name
*       - the database instances associated with the service, the associated status (preferred or available)
*         and the previous status before the GUI was created (initialiazation)
*/
public class HAService implements Cloneable
{
    /**
     * Per-instance status codes. They are kept in the same range as neither the TAF codes nor the
     * state codes, so the three groups cannot be confused.
     */
    public static final int NOT_USED = 0;
    public static final int PREFERRED = 1;
    public static final int AVAILABLE = 2;
                                                                                
    /**
     * TAF policy codes. The matching s_ strings are the only text setTAF(String) maps to BASIC and
     * PRE.
     */
    public static final int NONE = 10;
    public static final int BASIC = 20;
    public static final int PRE = 30;
                                                                                
    public static final String s_NONE = "none";
    public static final String s_BASIC = "basic";
    public static final String s_PRE = "preconnect";

    /**
     * Service states. setTAF only checks for CREATE.
     */
    public static final int EXISTS = 100;   // monitoring state
    public static final int CREATE = 200;   // creating state
    public static final int MODIFY = 300;   // being modified
    public static final int REMOVE = 400;   // being removed
    public static final int START  = 500;   // being started
    public static final int STOP   = 600;   // being stopped

    private String          m_dbName;
    private Hashtable       m_instanceHAStatus; // used if service belongs to a database
    private String          m_serviceName;
    private String          m_serviceDomain;
    private int         m_TAF = 0;
    private int         m_previousTAF = 0;
    private int         m_serviceState = 0;

    /**
    *   Constructor.
    *       This method is used to construct a service object
    *   associated with a database and its instances
    *
    *   @param  serviceName - the service name
    *   @param  dbName - the database name
    *   @param  instances - the database instances
    */
    public HAService(String serviceName, String dbName, String[] instances)
    {
        m_serviceName = serviceName;
        m_serviceDomain = null;
        // Domain is the text after the first dot, and the full name is kept as the service name,
        // e.g. "sales.east" gives domain "east". A leading dot (index 0) yields no domain.
        int dotIndex = m_serviceName.indexOf(".");
        if(dotIndex > 0)        
          m_serviceDomain = serviceName.substring(dotIndex+1); 

        m_dbName = dbName;
                                                                                
        // instances must not be null. A name listed twice ends up as one entry.
        m_instanceHAStatus = new Hashtable(instances.length);
        m_TAF = NONE;
        // The state starts as CREATE, so setTAF calls made before the state changes also move the
        // previous TAF.
        m_serviceState = CREATE;
        m_previousTAF = m_TAF;
        if (instances.length != 0)
        {
            for(int i = 0; i < instances.length; i++)
            {
                m_instanceHAStatus.put(instances[i],
                        new InstanceStatus(instances[i], PREFERRED, PREFERRED));
                // Set to PREFERRED as default for previous and current status
            }
        }
    }

    /**
    *   Constructor.
    *       This method is used to construct a service object
    *   associated with only a database instances
    *
    *   @param  serviceName - the service name
    *   @param  instances - the database instances
    */
    public HAService(String serviceName, String[] instances)
    {
        this(serviceName, null, instances);
    }

    /**
    *   Administrative methods
    */

    /**
    *   Used to provide a cloned copy of the HAService obj. 
    */
    public Object clone()
    {
        // The constructor resets every instance to PREFERRED and the state to CREATE. The steps
        // below overwrite those defaults.
        HAService newHAService = new HAService(m_serviceName, m_dbName, getDBInstances());

        newHAService.setDomain(m_serviceDomain);
        // The state is copied before the TAF because setTAF also overwrites the previous TAF while
        // the state is CREATE.
        newHAService.setState(m_serviceState);
        newHAService.setPreviousTAF(m_previousTAF);
        newHAService.setTAF(m_TAF);

        String insts[] = newHAService.getDBInstances();
        // The constructor built new InstanceStatus objects for the copy, so later status changes
        // on the copy do not reach the source.
        for (int i=0; i<insts.length; i++)
        {
            newHAService.setInstanceStatus(insts[i], 
                                        getInstanceStatus(insts[i])); 

            newHAService.setInstancePreviousStatus(insts[i], 
                                        getInstancePreviousStatus(insts[i])); 
        }

        return newHAService;
    }

    /**
    *   Used to provide a String representation of this HAService 
    */
    public String toString()
    {
        return m_serviceName;
    }

   /**
    * Debug text. Any status other than PREFERRED or AVAILABLE is listed as notUsed. Instance order
    * follows hashtable enumeration.
    */
   public String getString()
    {
        Vector pref = new Vector(m_instanceHAStatus.size());
        Vector avail = new Vector(m_instanceHAStatus.size());
        Vector notUsed = new Vector(m_instanceHAStatus.size());
        String instances[] = getDBInstances();
        for (int i=0; i<instances.length; i++)
        {
          int status = getInstanceStatus(instances[i]);
          if (status == PREFERRED)
            pref.addElement(instances[i]);
          else if (status == AVAILABLE)
            avail.addElement(instances[i]);
          else
            notUsed.addElement(instances[i]);
        }

        return "svc="+m_serviceName+ " taf="+getTAFString()+ 
          " prevTaf="+getPreviousTAFString()+ " state=" +getState()+"\npref="+
          pref.toString()+" avail="+avail.toString()+ " notUsed="+notUsed.toString();
    }

    /**
    *   Set/Get methods
    */

    /** 
    *   Obtain the service name
    * 
    *   @return the service name
    */
    public String getName() { return m_serviceName; }

    /**
    *   Set the service name
    *
    *   @param serviceName - the new service name
    */
    public void setName(String serviceName) { m_serviceName = serviceName; }

    /**
    *   Obtain the service domain
    * 
    *   @return the service domain
    */ 
    public String getDomain() { return m_serviceDomain; }

    /**
    *   Set the service domain
    *
    *   @param serviceDomain - the new service domain
    */
    public void setDomain(String serviceDomain) { m_serviceDomain = serviceDomain; }

    /**
     * Adds the suffix to the part before the first dot and then re-appends the domain, e.g.
     * "SALES.east" gives "SALES_PRECONNECT.east" and "Sales" gives "Sales_preconnect". A name with
     * no lower-case letters, such as "123", takes the upper-case suffix.
     */
    public static String getBackupServiceName(String serviceName)
    {
      int index = serviceName.indexOf(".");
      String name = serviceName;
      String domain = "";
      if (index>0)
      {
        name = serviceName.substring(0, index);
        domain = serviceName.substring(index+1);
      }

      String backupService;
      if (name.equals(name.toUpperCase()))
        backupService= name +"_PRECONNECT";
      else
        backupService =  name +"_preconnect";

      if (domain.length()>0)
      {
        backupService+= "."+domain;
      }

      return backupService;
    }

    /** 
    *   Sets the instances status - preferred or available
    *
    *   @param instanceName - the instance name
    *   @param status - the instance status - preferred or available
    */
    public void setInstanceStatus(String instanceName, int status)
    {
        // A null name is ignored. Only the current status of a known instance changes, and its
        // previous status is kept.
        if(instanceName != null)
        {
            if(m_instanceHAStatus.containsKey(instanceName))
            {
                InstanceStatus instStatus = 
                        (InstanceStatus)m_instanceHAStatus.get(instanceName);
                instStatus.setCurrentStatus(status);
            }
            else
            {
                m_instanceHAStatus.put(instanceName, 
                        new InstanceStatus(instanceName, status, status));
                // If not in the existence instanceName list (e.g., new user-
                // added instance, set both current and previous status as the
                // incoming status
            }
        }
    }

    /**
    *   Sets the instance status - preferred, available or not used
    *
    *   @param instanceName - the instance name
    *   @param status - the previous instance status
    */
    public void setInstancePreviousStatus(String instanceName, int status)
    {
        // Unlike setInstanceStatus, an unknown instance is not added. The name must not be null,
        // since Hashtable.containsKey rejects null.
        if(m_instanceHAStatus.containsKey(instanceName))
        {
            InstanceStatus instStatus = 
                    (InstanceStatus)m_instanceHAStatus.get(instanceName);
            instStatus.setPreviousStatus(status);
        }
    }

                                                                                
    /**
    *   Gets the service instance status - preferred or available
    *   @param instanceName - the instance name
    *   @return the service status (preferred or available or not used) for this instance
    */
    public int getInstanceStatus(String instanceName)
    {
        if(m_instanceHAStatus.containsKey(instanceName))
        {
            InstanceStatus instStatus =
                    (InstanceStatus)m_instanceHAStatus.get(instanceName);
            return instStatus.getCurrentStatus();
        }
        // Instances unknown to this service report NOT_USED.
        return NOT_USED;
    }

    /**
    *   Obtains the instance status - preferred or available
    *
    *   @param instanceName - the instance name
    *   @return the instance status (preferred or available or not used) for this instance
    */
    public int getInstancePreviousStatus(String instanceName)
    {
        if(m_instanceHAStatus.containsKey(instanceName))
        {
            InstanceStatus instStatus =
                    (InstanceStatus)m_instanceHAStatus.get(instanceName);
            return instStatus.getPreviousStatus();
        }
        return NOT_USED;
    }


    /**
    *   Remove the current instance status by resetting it back to the saved 
    *   (previous) instance status. This is useful when in the process of 
    *   creating a new service, or updating a service's strings. The current
    *   service instance status may be changed due to automatic (or cascading)
    *   reset TAF checking (creating a service with different name which may
    *   reset some instance statuses related to another services.
    *
    *   @param instanceName - the service instance name
    */
    public void resetInstanceStatus(String instanceName)
    {
      if(m_instanceHAStatus.containsKey(instanceName))
      {
        InstanceStatus instStatus =
                                (InstanceStatus)m_instanceHAStatus.get(instanceName);
        // Current status goes back to the saved previous status. An unknown instance is left
        // alone.
        instStatus.setCurrentStatus(instStatus.getPreviousStatus());
      }
    }

    /**
    *   Resets the service previous intance status
    */
    public void resetInstancesStatus()
    {
      String[] instances = getDBInstances();

      if (instances == null) return;

      for (int i=0; i<instances.length; i++)
        resetInstanceStatus(instances[i]);
    }

    /** 
    *   Sets the service TAF policy
    *   @param tafPolicy - can be NONE, BASIC or PRE
    */
    public void setTAF(int tafPolicy)
    {
        // While the state is CREATE the previous TAF follows the current one, so resetTAF changes
        // nothing for a service being created.
        m_TAF = tafPolicy;
        if (m_serviceState == CREATE)
        {
            m_previousTAF = m_TAF;
        }
    }
    
    /**
    *   Sets the service TAF previous policy
    *
    *   @param tafPolicy - can be NONE, BASIC or PRE
    */
    public void setPreviousTAF(int tafPolicy) 
    {
        m_previousTAF = tafPolicy;
    }

    /**
    *   Reset the current (incoming) TAF policy to the previous TAF policy
    *   Useful when creating a service, or updating a service, when we do not
    *   want to check/set the incoming TAF policy (setting to the same or more
    *   restrictive does not require any checking and changing related TAF
    *   policies)
    */
    public void resetTAF()
    {
      // Undoes any setTAF made since the previous TAF was last set.
      m_TAF = m_previousTAF;
    }

    /** 
    *   Sets the service TAF policy
    *   @param tafString - can be "none", "basic" or "preconnect"
    */
    public void setTAF(String tafString)
    {
        // Case-insensitive. Any other text, including "", becomes NONE. tafString must not be
        // null.
        if(tafString.equalsIgnoreCase(s_BASIC))
            m_TAF = BASIC;
        else if(tafString.equalsIgnoreCase(s_PRE))
            m_TAF = PRE;
        else 
            m_TAF = NONE;

        if (m_serviceState == CREATE)
        {
            m_previousTAF = m_TAF;
        }
    }

    /**
    *   Obtain the current service TAF policy
    *
    *   @return the service TAF policy, which can be NONE, BASIC, or PRE
    */
    public int getTAF() {return m_TAF; }
                                                                                
    /**
    *   Obtain the service previous TAF policy
    *
    *   @return the service previous TAF policy, which can be NONE, BASIC, or PRE
    */
    public int getPreviousTAF() { return m_previousTAF; }
 
    /**
    *   Obtain the service TAF policy
    *
    *   @return the service TAF policy, which can be none, basic, or preconnect
    */
    public String getPreviousTAFString()
    {
        // Any code other than BASIC or PRE, including the initial 0, prints as "none".
        if (m_previousTAF == BASIC)
             return s_BASIC;
        else if (m_previousTAF == PRE)
             return s_PRE;
        else
             return s_NONE;
    }
                                                                                
    /**
    *   Obtain the service TAF policy
    *
    *   @return the service TAF policy, which can be none, basic, or preconnect
    */
    public String getTAFString()
    {
        if(m_TAF == BASIC)
            return s_BASIC;
        else if(m_TAF == PRE)
            return s_PRE;
        else 
            return s_NONE;
    }

    /**
    *   Sets the service current state, which can be Modify, Remove or create
    */
    public void setState(int serviceState) 
    {
        m_serviceState = serviceState;
    }

    /**
    *   Gets the service current state 
    *
    *   @return the service state 
    */
    public int getState() { return m_serviceState; }

    /**
    *   get the database associated with this service, if exists.
    *   @return the name of the database, null if not associated with database
    */
    public String getDBName() { return m_dbName; }

    /**
    *   Obtains the database instances (if any) associated with this service
    *
    *   @return the instances associated with this service, empty if there are none
    */
    public String[] getDBInstances()
    {
        // Never null, and empty when there are no instances. Order follows hashtable enumeration,
        // not the constructor's array.
        String[] instances =  new String[m_instanceHAStatus.size()];
        int i = 0;
        for(Enumeration e = m_instanceHAStatus.keys(); e.hasMoreElements();)
        {
            instances[i] = (String)e.nextElement();
            i++;
        }
        return instances;
    }

    /**
    *   Obtains the instances of this service with a particular status
    *   @param type - the service type (preferred,  available or not used)
    *   @return the array of instances with this status
    */
    public String[] getInstances(int type)
    {
        // Only stored instances are checked, so asking for NOT_USED returns only those explicitly
        // stored with that status.
        int i = 0;
        String instances[] = getDBInstances();
        Vector instancesOfType = new Vector(instances.length);
        for(i = 0; i < instances.length; i++)
        {
          if(getInstanceStatus(instances[i]) == type)
              instancesOfType.addElement(instances[i]);
        }
        instances = new String[instancesOfType.size()];
        instancesOfType.copyInto(instances);
        return instances;
    }

    /**
    *   Modifies the service instance name
    *
    *   @param instOldName - the service instance old name
    *   @param instNewName - the service instance new name
    */
    public void modifyInstanceName(String instOldName, String instNewName)
    {
        // The same InstanceStatus object moves to the new key, which keeps both statuses. An
        // existing entry under the new name is replaced. An unknown old name does nothing.
        if(m_instanceHAStatus.containsKey(instOldName))
        {
           InstanceStatus status = (InstanceStatus)m_instanceHAStatus.get(instOldName);
           m_instanceHAStatus.remove(instOldName);
           m_instanceHAStatus.put(instNewName, status);
        }
    }

}
