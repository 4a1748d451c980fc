// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.widget;

import javax.faces.component.UIComponent;
import javax.faces.component.UIPanel;

import org.operamasks.faces.component.toolbar.ToolBar;

public class UIToolBar extends UIPanel implements ToolBar {
    public void addItem(UIComponent item) { getChildren().add(item); }
}
