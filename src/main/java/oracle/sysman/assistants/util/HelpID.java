/*
 * Holds the help topic identifiers for the cluster services and VIP pages, the credentials page,
 * the archive-mode page and the redo and control-file multiplexing page. getHelpBookName returns
 * the fixed help book file name.
 */
package oracle.sysman.assistants.util;

public class HelpID
{

  //HA Servce Management Pages Help IDs
  public static final String HA_VIPADDRS_PAGE   = "racgutil_vipadd";
  public static final String HA_SERVICES_PAGE   = "rac_services_page";
  public static final String HA_ADDSERVICES_PAGE   = "rac_add_service_page";

  public static final String CREDENTIALS_PAGE   = "em_credentials";
  
  public static final String EDIT_ARCHIVE = "edit_archive_mode_params";
  public static final String MULTIPLEX_REDO = "multiplex_redo_controlfiles";

  public static String getHelpBookName()
  {
    return "racgutil_cs.hs";
  }

}
