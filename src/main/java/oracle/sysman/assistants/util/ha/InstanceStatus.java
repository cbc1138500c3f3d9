package oracle.sysman.assistants.util.ha;

/**
 * The role of one instance in an HA service (HAService.NOT_USED, PREFERRED
 * or AVAILABLE), now and before the change.
 */
class InstanceStatus
{
  private String m_instanceName;
  private int m_currentStatus;
  private int m_previousStatus;

  /** The status of instanceName. */
  InstanceStatus(String instanceName, int currentStatus, int previousStatus)
  {
    m_instanceName = instanceName;
    m_currentStatus = currentStatus;
    m_previousStatus = previousStatus;
  }

  /** The current status. */
  int getCurrentStatus()
  {
    return m_currentStatus;
  }

  /** Sets the current status. */
  void setCurrentStatus(int status)
  {
    m_currentStatus = status;
  }

  /** The status before the change. */
  int getPreviousStatus()
  {
    return m_previousStatus;
  }

  /** Sets the status before the change. */
  void setPreviousStatus(int status)
  {
    m_previousStatus = status;
  }
}
