/*
 * Wizard step page that shows a description, one checkbox bound to the automatic-maintenance flag
 * in the StepContext's common attributes, and an extra note only when an upgrade is running.
 * onCreatePage builds the widgets and initializePage copies the stored flag into the checkbox.
 * itemStateChanged writes every toggle straight back to the same common attributes, so the page
 * keeps no copy of the value. validate always accepts, because a checkbox has no invalid state.
 */
package oracle.sysman.assistants.util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import oracle.ewt.EwtComponent;
import oracle.ewt.graphics.ImageUtils;
import oracle.ewt.lwAWT.LWCheckbox;
import oracle.ewt.lwAWT.LWLabel;
import oracle.ewt.textWrapper.WordWrapper;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.wizard.WizardPageExt;

/*
 * The wizard page to ask the user for the automatic maintenance tasks page.
 * It extents WizardPageExt an extends the behavior in certain cases.
*/
public class AutomatedMaintenancePage extends WizardPageExt
                                   implements ItemListener  
{  
  /**
   * Loaded for each instance as a resource relative to this class and handed to the wizard as the
   * page image in the constructor.
   */
  private final Image IMAGE = ImageUtils.getImageResource( this.getClass(), "images/mgmt_options.gif" );
    
  /**
   * Created in onCreatePage and null until then, so initializePage and itemStateChanged depend on
   * onCreatePage having run first.
   */
  private LWCheckbox m_defaultChkBox;
  /**
   * Set once by the constructor; when true, onCreatePage adds the upgrade note below the checkbox.
   */
  private boolean    m_bUpgrade = false;
  
  /**
   * Shared step context whose common attributes hold the auto-maintenance flag that this page both
   * reads and writes.
   */
  private StepContext m_context;

  /**
   * public constructor to create the AutomatedMaintenancePage according to whether 
   * it is upgrade or not.
   */  
  public AutomatedMaintenancePage(StepContext context,
                                  boolean     bUpgrade)
  {
    m_bUpgrade     = bUpgrade;
    m_context      = context;

    setImage( IMAGE );

    ResourceBundle rbundle = UtilResource.getUtilResource().getStringResource();    
    setLabel(rbundle.getString("AUTOMATED_PAGE_TITLE"));
    setHelpTopic( "automated_maintenance" );    
  }
  
  /**
   * @see WizardPage#isStep()
   */
  protected boolean isStep()
  {
    return true;
  }

  /**
   * @see WizardPage#onCreatePage()
   */
  protected void onCreatePage()
  {
    ResourceBundle rbundle = UtilResource.getUtilResource().getStringResource();    
    EwtComponent  contentPanel = (EwtComponent)getInteractiveArea();
    
    // Layout Managers
    GridBagLayout      gbl    = new GridBagLayout();
    GridBagConstraints gbc    = new GridBagConstraints();
    contentPanel.setLayout( gbl );
    
    ConstrainedMultiLineLabel dbuaNote   = null;

  	// The description passes REMAINDER as its width and 1.0 as its horizontal weight, so its
  	// wrapped text widens with the panel; it gets no top inset because it is the first row.
  	ConstrainedMultiLineLabel pageDesc = new ConstrainedMultiLineLabel(WordWrapper.getTextWrapper(), rbundle.getString("AUTOMATED_PAGE_DESC"));    							  
  	Layout.AddComponent( pageDesc, contentPanel, gbl, gbc,
                         GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                         GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
                         new Insets(0, 0, 0, 0) );   
  	                
    m_defaultChkBox = new LWCheckbox( rbundle.getString( "AUTOMATED_TASK_LABEL" ));
    m_defaultChkBox.addItemListener( this );
    Layout.AddComponent( m_defaultChkBox, contentPanel, gbl, gbc,
                         GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                         GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                         new Insets(10, 10, 0, 0) );  
    
    // Only an upgrade gets the extra note; otherwise dbuaNote stays null and is never added to the
    // panel.
    if( m_bUpgrade )
    {
  		dbuaNote = new ConstrainedMultiLineLabel(WordWrapper.getTextWrapper(), rbundle.getString("AUTOMATED_DBUA_PAGE_NOTE"));    							  
  		Layout.AddComponent( dbuaNote, contentPanel, gbl, gbc,
                         GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                         GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                         new Insets(10, 10, 0, 0) ); 
    }
                                          
    // An empty label with weight 1.0 in both directions and BOTH fill soaks up the leftover space,
    // which keeps the rows above pinned to the north-west corner.
    Layout.AddComponent( new LWLabel(""), contentPanel, gbl, gbc,
                         GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
                         GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, 1.0,
                         new Insets(0, 0, 0, 0) );
  }
  
  /**
   * @see WizardPage#initializePage()
   */
  protected void initializePage()
  {
    // The stored flag is read each time the page is initialized, so the box matches the context
    // even if something else changed the value since the page was built.
    m_defaultChkBox.setState( m_context.getCommonAttributes().isAutoMaintenance());
  }

  /**
   * @see WizardPage#validate()
   */
  public boolean validate()
  {   
    return true;
  }

  /*****************************************************************************
   ***                         Event Handling                                ***
   ***************************************************************************** 
   */  
    
  /**
   * @see ItemListener#itemStateChanged(ItemEvent e)
   * Handler method when a checkbox changes state
   */
  public void itemStateChanged(
    ItemEvent e
  )
  {  
      // Only the page's own checkbox is handled; the source check keeps any other component that
      // is registered with this listener from changing the flag.
      if ( e.getSource() == m_defaultChkBox )
      {
           m_context.getCommonAttributes().setAutoMaintenance(m_defaultChkBox.getState());
      }

  }
}
