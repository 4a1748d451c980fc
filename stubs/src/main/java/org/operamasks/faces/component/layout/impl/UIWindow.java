// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.layout.impl;

import javax.faces.component.UIPanel;

public class UIWindow extends UIPanel {
    private String title;
    private boolean shown;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean isShown() { return shown; }
    public void show() { shown = true; }
    public void close() { shown = false; }
}
