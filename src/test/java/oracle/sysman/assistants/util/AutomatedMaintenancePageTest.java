/*
 * Checks the automatic-maintenance wizard page. show builds the page with a StepContext and an
 * upgrade flag, then calls showPage. texts reads the visible text of each child of the page's
 * interactive area, in order, and the test compares those texts and drives the checkbox. Each
 * click on the box writes straight through to the context's common attributes, so the test reads
 * isAutoMaintenance back after every click. The upgrade flag decides whether the note appears as a
 * third text: four children with it, three without.
 */
package oracle.sysman.assistants.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import oracle.ewt.lwAWT.LWCheckbox;
import oracle.sysman.assistants.util.step.StepContext;

import org.junit.jupiter.api.Test;

class AutomatedMaintenancePageTest
{
  private static final String DESC = "Oracle Database 11g can manage maintenance tasks automatically";
  private static final String BOX = "Enable automatic maintenance tasks";
  private static final String NOTE = "Note: Configuration changes made to the automatic maintenance tasks";

  /** The page as the wizard shows it: built once, then initialised from the attribute. */
  private static AutomatedMaintenancePage show(StepContext ctx, boolean upgrade)
  {
    AutomatedMaintenancePage page = new AutomatedMaintenancePage(ctx, upgrade);
    page.showPage();
    return page;
  }

  /**
   * Collects one text per child of the interactive area, trying the multi-line label first and
   * then any button. Every other child is cast to JLabel, so a child of another type fails the
   * test with a ClassCastException.
   */
  private static List<String> texts(AutomatedMaintenancePage page)
  {
    List<String> texts = new ArrayList<>();
    for (Component c : page.getInteractiveArea().getComponents())
    {
      texts.add(c instanceof ConstrainedMultiLineLabel ? ((ConstrainedMultiLineLabel)c).getText()
                : c instanceof AbstractButton ? ((AbstractButton)c).getText() : ((JLabel)c).getText());
    }
    return texts;
  }

  @Test
  void pageShowsAndSetsAutomaticMaintenance()
  {
    StepContext ctx = new StepContext();
    ctx.getCommonAttributes().setAutoMaintenance(false);
    AutomatedMaintenancePage page = show(ctx, true);
    List<String> texts = texts(page);
    assertEquals(4, texts.size(), texts.toString());
    assertTrue(texts.get(0).startsWith(DESC), texts.get(0));
    assertEquals(BOX, texts.get(1));
    assertTrue(texts.get(2).startsWith(NOTE), texts.get(2));

    // Child 1 is the checkbox, matching the BOX text checked above. It starts unchecked because
    // the attribute was set to false before showPage.
    LWCheckbox box = (LWCheckbox)page.getInteractiveArea().getComponent(1);
    assertFalse(box.getState());
    // doClick(0) fires the action with no press delay. Each click flips the attribute, so two
    // clicks bring it back to false.
    box.doClick(0);
    assertTrue(ctx.getCommonAttributes().isAutoMaintenance());
    box.doClick(0);
    assertFalse(ctx.getCommonAttributes().isAutoMaintenance());

    // a new database: no DBUA note; the box starts from the attribute (on by default)
    StepContext create = new StepContext();
    texts = texts(show(create, false));
    assertEquals(3, texts.size(), texts.toString());
    assertEquals(BOX, texts.get(1));
    // A second page is built on the same fresh context. The attribute was never set there, so the
    // box being checked shows the value the page read from it.
    assertTrue(((LWCheckbox)show(create, false).getInteractiveArea().getComponent(1)).getState());
  }
}
