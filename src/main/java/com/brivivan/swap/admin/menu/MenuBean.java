/*
 * Request-scoped editor bean for Menu records, built on AbstractEditorBean. The list it edits
 * depends on the menu that MenuManageBean put in the flash when a tree node was selected. If a
 * menu was selected, only that menu's entries are listed, ordered by number; otherwise every entry
 * is listed, ordered by menu name and then number. After any change, the parent window is told to
 * resubmit its refresh action.
 */
package com.brivivan.swap.admin.menu;

import com.brivivan.swap.SwapService;
import com.brivivan.swap.common.AbstractEditorBean;
import com.brivivan.swap.common.model.ValueObjectEditorGroup;
import com.brivivan.swap.database.system.Menu;
import com.brivivan.swap.ext.component.EditorGroup;
import com.brivivan.swap.tools.SpringUtils;

import java.util.List;

import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.developer.util.FacesUtils;
import org.operamasks.faces.user.util.Browser;

@ManagedBean(name = "MenuBean", scope = ManagedBeanScope.REQUEST)
public class MenuBean extends AbstractEditorBean{

  @Override
  protected EditorGroup createFieldModel(){
    return new EditorGroup("MenuBean.fieldModel",
        new ValueObjectEditorGroup(),
        1);
  }

  @Override
  public Class<?> getEntityClass(){
    return Menu.class;
  }

  @Override
  protected List<?> query(){
    SwapService service = SpringUtils.getSwapService();
    Object obj = FacesUtils.getFlash().get(MenuManageBean.SELECT_MENU_KEY);
    // Selecting the tree root stores its String label in the flash, which fails the Menu check, so
    // all menus are listed.
    if ((obj != null) && (obj instanceof Menu)){
      Menu menu = (Menu)obj;
      return service.query("from Menu as m where m.id.menuName=? order by m.id.menuNo", menu.getId()
          .getMenuName());
    }
    return service.query("from Menu as m order by m.id.menuName, m.id.menuNo");
  }
  
  @Override
  protected void valueChanged(Object object, int operationType){
    // Runs for every operation type, so the parent window's tree refreshes after any add, edit or
    // delete.
    Browser.execClientScript("window.parent.refreshAction.submit();");
  }
}
