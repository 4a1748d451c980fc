// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.layout.impl;

import javax.faces.component.UIPanel;

public class UIAccordionLayout extends UIPanel {
}
