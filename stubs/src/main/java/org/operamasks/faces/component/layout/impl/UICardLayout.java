// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.layout.impl;

import javax.faces.component.UIPanel;

public class UICardLayout extends UIPanel {
    private Integer activeItem;

    public Integer getActiveItem() { return activeItem; }
    public void setActiveItem(Integer activeItem) { this.activeItem = activeItem; }
    public void activeItem(Integer item) { this.activeItem = item; }
}
