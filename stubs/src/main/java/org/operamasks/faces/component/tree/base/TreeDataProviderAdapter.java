// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.tree.base;

import java.io.Serializable;

/**
 * Defaults: no children, text from toString (null for null), null strings and checked state, false
 * flags.
 */
public class TreeDataProviderAdapter implements TreeDataProvider, Serializable {
    private static final long serialVersionUID = 1L;

    public Object[] getChildren(Object userData) { return new Object[0]; }
    public String getText(Object userData) { return userData == null ? null : userData.toString(); }
    public String getId(Object userData) { return null; }
    public String getIcon(Object userData) { return null; }
    public String getHref(Object userData) { return null; }
    public String getHrefTarget(Object userData) { return null; }
    public String getQtip(Object userData) { return null; }
    public Boolean isChecked(Object userData) { return null; }
    public boolean isExpanded(Object userData) { return false; }
    public boolean isCascade(Object userData) { return false; }
    public boolean isLeaf(Object userData) { return false; }
    public boolean isSingleClickExpand(Object userData) { return false; }
}
