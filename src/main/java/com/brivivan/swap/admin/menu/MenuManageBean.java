/*
 * Request-scoped bean that drives the menu tree, whose nodes come from a MenuTreeModel. Selecting
 * a node that has user data stores that data in the flash under SELECT_MENU_KEY. It then makes the
 * mainFrame frame resubmit its refresh action, so MenuBean reloads its list filtered by that
 * selection.
 */
package com.brivivan.swap.admin.menu;

import org.operamasks.faces.annotation.Action;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.component.tree.impl.UITree;
import org.operamasks.faces.component.tree.impl.UITreeNode;
import org.operamasks.faces.developer.util.FacesUtils;
import org.operamasks.faces.user.util.Browser;

@ManagedBean(name = "MenuManageBean", scope = ManagedBeanScope.REQUEST)
public class MenuManageBean {
  public static final String SELECT_MENU_KEY = "MenuManageBean.selectMenu";

  @Bind
  private UITree tree;

  @Bind(id = "tree")
  private MenuTreeModel menuTreeModel = new MenuTreeModel();

  @Action(id = "tree", event = "onselect")
  public void menuTree_onselect() {
    UITreeNode node = tree.getSelectedNode();
    // Nodes without user data are ignored, leaving the flash and the main frame untouched.
    if (node != null && node.getUserData() != null) {
      FacesUtils.getFlash().put(SELECT_MENU_KEY, node.getUserData());
      Browser.execClientScript("window.frames['mainFrame'].refreshAction.submit();");
    }
  }

  public void refresh() {
    // Redraws the tree and then opens every node.
    tree.repaint();
    tree.expandAll();
  }
}
