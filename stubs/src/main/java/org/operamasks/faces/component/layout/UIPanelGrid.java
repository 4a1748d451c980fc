// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.layout;

import javax.faces.component.html.HtmlPanelGrid;

public class UIPanelGrid extends HtmlPanelGrid {
    public void repaint() { }
}
