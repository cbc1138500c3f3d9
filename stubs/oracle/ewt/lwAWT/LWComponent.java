/*
 * Stand-in for Oracle EWT's LWComponent: a lightweight container, here a Swing JPanel, so that
 * panels built on it work headless.
 */
package oracle.ewt.lwAWT;

import javax.swing.JPanel;

/**
 * A lightweight container.
 */
public class LWComponent extends JPanel
{
}
