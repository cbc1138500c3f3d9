package oracle.sysman.assistants.util;

import java.util.ResourceBundle;

/**
 * The resource bundles of the library: messages (MessageList) and UI strings (StringList),
 * in the default locale.
 */
public class UtilResource
{
  private static final UtilResource m_utilResource = new UtilResource();

  /**
   * @return the shared instance
   */
  public static UtilResource getUtilResource()
  {
    return m_utilResource;
  }

  /**
   * @return the messages bundle, oracle.sysman.assistants.util.MessageList
   */
  public ResourceBundle getMessageResource()
  {
    return ResourceBundle.getBundle("oracle.sysman.assistants.util.MessageList");
  }

  /**
   * @return the UI strings bundle, oracle.sysman.assistants.util.StringList
   */
  public ResourceBundle getStringResource()
  {
    return ResourceBundle.getBundle("oracle.sysman.assistants.util.StringList");
  }
}
