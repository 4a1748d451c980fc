// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.tree.base;

public interface TreeDataProvider {
    Object[] getChildren(Object userData);

    String getText(Object userData);

    String getIcon(Object userData);

    String getHref(Object userData);

    String getHrefTarget(Object userData);

    Boolean isChecked(Object userData);

    boolean isExpanded(Object userData);

    boolean isCascade(Object userData);

    boolean isLeaf(Object userData);
}
