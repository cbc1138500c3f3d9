package oracle.sysman.assistants.util.wizard;

import java.awt.Container;
import java.awt.Image;

import oracle.ewt.EwtComponent;

/*
 * A page of the assistants' wizard: a label (its title), an image, a help topic and the
 * interactive area that holds its content. The wizard shows the page through showPage():
 * the first time it builds the content with onCreatePage(), then each time it loads the
 * values with initializePage(); on leaving the page it asks validate().
 */
public class WizardPageExt
{
  private EwtComponent m_interactiveArea = new EwtComponent();
  private Image        m_image;
  private String       m_label;
  private String       m_helpTopic;
  private boolean      m_bCreated;

  /**
   * Sets the image shown beside the page.
   */
  public void setImage(Image image)
  {
    m_image = image;
  }

  /**
   * The image shown beside the page (null if none).
   */
  public Image getImage()
  {
    return m_image;
  }

  /**
   * Sets the title of the page.
   */
  public void setLabel(String label)
  {
    m_label = label;
  }

  /**
   * The title of the page.
   */
  public String getLabel()
  {
    return m_label;
  }

  /**
   * Sets the help topic of the page.
   */
  public void setHelpTopic(String helpTopic)
  {
    m_helpTopic = helpTopic;
  }

  /**
   * The help topic of the page.
   */
  public String getHelpTopic()
  {
    return m_helpTopic;
  }

  /**
   * The area that holds the page's content (an EwtComponent).
   */
  public Container getInteractiveArea()
  {
    return m_interactiveArea;
  }

  /**
   * Shows the page: builds its content the first time, then loads its values.
   * @return the interactive area, for the wizard to show
   */
  public Container showPage()
  {
    if (!m_bCreated)
    {
      m_bCreated = true;
      onCreatePage();
    }
    initializePage();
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
