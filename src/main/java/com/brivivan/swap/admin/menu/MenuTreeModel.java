/*
 * Supplies a two-level menu tree. Null user data yields a single root labelled with a localized
 * string. That String root's children are the Menu rows numbered 0, one per menu name, sorted by
 * name.
 */
package com.brivivan.swap.admin.menu;

import com.brivivan.swap.database.system.Menu;
import com.brivivan.swap.tools.SpringUtils;

import java.util.List;

import org.operamasks.faces.component.tree.base.TreeDataProviderAdapter;

public class MenuTreeModel extends TreeDataProviderAdapter {
  @Override
  public Object[] getChildren(Object userData) {
    if (userData == null) {
      return new Object[] { MenuUtils.getMessage("menu.manage.text") };
    } else if (userData instanceof String) {
      List<Menu> list = SpringUtils.getSwapService().query(
          "from Menu as m where m.id.menuNo=0 and m.id.menuName in "
              + "(select distinct c.id.menuName from Menu as c) order by m.id.menuName");
      if (list != null) {
        return list.toArray();
      }
    }
    // Menu nodes, and a query that returns null, produce no children.
    return null;
  }

  @Override
  public String getText(Object userData) {
    // A Menu node shows its menu name; any other node, such as the root label, shows its toString
    // text.
    return userData instanceof Menu ? ((Menu) userData).getId().getMenuName() : userData.toString();
  }

  @Override
  public boolean isSingleClickExpand(Object userData) {
    // Only non-Menu nodes, in practice the root, expand on a single click.
    return !(userData instanceof Menu);
  }
}
