// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.tree.impl;

import javax.faces.component.UIPanel;

/**
 * Node data as fields; add appends a component child, remove detaches the node from any parent,
 * and reload does nothing here.
 */
public class UITreeNode extends UIPanel {
    private String text;
    private String icon;
    private Boolean checked;
    private Boolean cascade;
    private Boolean expanded;
    private String href;
    private String hrefTarget;
    private Object userData;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public Boolean getChecked() { return checked; }
    public void setChecked(Boolean checked) { this.checked = checked; }
    public Boolean getCascade() { return cascade; }
    public void setCascade(Boolean cascade) { this.cascade = cascade; }
    public Boolean getExpanded() { return expanded; }
    public void setExpanded(Boolean expanded) { this.expanded = expanded; }
    public String getHref() { return href; }
    public void setHref(String href) { this.href = href; }
    public String getHrefTarget() { return hrefTarget; }
    public void setHrefTarget(String hrefTarget) { this.hrefTarget = hrefTarget; }
    public Object getUserData() { return userData; }
    public void setUserData(Object userData) { this.userData = userData; }

    public void add(UITreeNode child) { getChildren().add(child); }

    public void remove() {
        if (getParent() != null) {
            getParent().getChildren().remove(this);
        }
    }

    public void reload() { }
}
