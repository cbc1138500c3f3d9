package oracle.sysman.assistants.util.wizard;

import java.awt.Container;
import java.awt.Image;

import oracle.ewt.EwtComponent;

/*
 * A page of the assistants' wizard: the interactive area that holds its content. The wizard
 * builds the content once with onCreatePage(), then loads the values with initializePage()
 * each time it shows the page; on leaving the page it asks validate().
 */
public class WizardPageExt
{
  private EwtComponent m_interactiveArea = new EwtComponent();

  /**
   * Sets the image shown beside the page; the image is not used here.
   */
  public void setImage(Image image)
  {
  }

  /**
   * Sets the title of the page; the title is not used here.
   */
  public void setLabel(String label)
  {
  }

  /**
   * Sets the help topic of the page; the topic is not used here.
   */
  public void setHelpTopic(String helpTopic)
  {
  }

  /**
   * The area that holds the page's content (an EwtComponent).
   */
  public Container getInteractiveArea()
  {
    return m_interactiveArea;
  }

  /**
   * Whether the page counts as a step of the wizard; false here.
   */
  protected boolean isStep()
  {
    return false;
  }

  /**
   * Builds the content into the interactive area; called once, before initializePage.
   */
  protected void onCreatePage()
  {
  }

  /**
   * Loads the page's values; called each time the page is shown.
   */
  protected void initializePage()
  {
  }

  /**
   * Whether the page's values let the wizard leave it; true here.
   */
  public boolean validate()
  {
    return true;
  }
}
