/*
 * Stand-in for Oracle EWT's EwtComponent: the lightweight container that pages and dialogs
 * lay their content out in (a Swing JPanel through LWComponent).
 */
package oracle.ewt;

import oracle.ewt.lwAWT.LWComponent;

/**
 * A lightweight container for content.
 */
public class EwtComponent extends LWComponent
{
}
