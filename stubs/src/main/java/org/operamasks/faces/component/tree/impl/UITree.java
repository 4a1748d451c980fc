// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.tree.impl;

import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.component.UIOutput;

/**
 * Tree settings and node references are plain fields, and rootVisible starts true; getRootNode
 * falls back to the first UITreeNode child without storing it, getCheckedNodes walks every
 * descendant depth first and keeps only nodes checked TRUE, and repaint and expandAll do nothing
 * here.
 */
public class UITree extends UIOutput {
    private Integer width;
    private Integer height;
    private String style;
    private String onselect;
    private boolean rootVisible = true;
    private boolean expandAll;
    private UITreeNode selectedNode;
    private UITreeNode eventNode;
    private UITreeNode rootNode;

    public Integer getWidth() { return width; }
    public void setWidth(Integer width) { this.width = width; }
    public Integer getHeight() { return height; }
    public void setHeight(Integer height) { this.height = height; }
    public String getStyle() { return style; }
    public void setStyle(String style) { this.style = style; }
    public String getOnselect() { return onselect; }
    public void setOnselect(String onselect) { this.onselect = onselect; }
    public boolean isRootVisible() { return rootVisible; }
    public void setRootVisible(boolean rootVisible) { this.rootVisible = rootVisible; }
    public boolean isExpandAll() { return expandAll; }
    public void setExpandAll(boolean expandAll) { this.expandAll = expandAll; }
    public UITreeNode getSelectedNode() { return selectedNode; }
    public void setSelectedNode(UITreeNode selectedNode) { this.selectedNode = selectedNode; }
    public UITreeNode getEventNode() { return eventNode; }
    public void setEventNode(UITreeNode eventNode) { this.eventNode = eventNode; }

    public UITreeNode getRootNode() {
        if (rootNode == null) {
            for (UIComponent child : getChildren()) {
                if (child instanceof UITreeNode) {
                    return (UITreeNode) child;
                }
            }
        }
        return rootNode;
    }

    public void setRootNode(UITreeNode rootNode) { this.rootNode = rootNode; }

    public List<UITreeNode> getCheckedNodes() {
        List<UITreeNode> checked = new ArrayList<UITreeNode>();
        collectChecked(this, checked);
        return checked;
    }

    private static void collectChecked(UIComponent parent, List<UITreeNode> checked) {
        for (UIComponent child : parent.getChildren()) {
            if (child instanceof UITreeNode && Boolean.TRUE.equals(((UITreeNode) child).getChecked())) {
                checked.add((UITreeNode) child);
            }
            collectChecked(child, checked);
        }
    }

    public void repaint() { }
    public void expandAll() { }
}
