// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.layout.impl;


public class UIPanel extends javax.faces.component.UIPanel {
    private String title;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
