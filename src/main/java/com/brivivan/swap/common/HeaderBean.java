/*
 * Request-scoped bean that supplies and highlights the second-level menu in the header. getSubMenu
 * takes the menu list and selected item from flash scope, or builds a single home-page entry when
 * none is there, and gives the selected item the highlight style. subMenuChanged highlights the
 * clicked item, stores it in flash for the next request, asks the parent window to open its page,
 * and reloads the header's AJAX updater.
 */
package com.brivivan.swap.common;

import com.brivivan.swap.common.model.AccordionMenu;
import com.brivivan.swap.common.model.SystemMenuUtils;

import java.util.LinkedList;
import java.util.List;

import javax.faces.event.ActionEvent;

import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.component.ajax.AjaxUpdater;
import org.operamasks.faces.developer.util.FacesUtils;
import org.operamasks.faces.user.util.Browser;

@ManagedBean(name = "HeaderBean", scope = ManagedBeanScope.REQUEST)
public class HeaderBean {
	@Bind
	private AjaxUpdater topUpdater;

	/**
	 * Built once per request by getSubMenu.
	 */
	private List<AccordionMenu> subMenu;

	public List<AccordionMenu> getSubMenu() {
		if (subMenu == null) {
			// 首先从flash里面获取是否有选择
			subMenu = (List<AccordionMenu>) FacesUtils.getFlash().get(
					"com.brivivan.swap.common.CommonBean.SELECTED_MENU_KEY");
			// 装载首页的submenu
			if (subMenu == null) {
				subMenu = new LinkedList<AccordionMenu>();
				AccordionMenu menu = SystemMenuUtils.createHomePageMenu();
				menu
						.setStyle("background: url(../images/blackground_tab_hover.jpg) no-repeat;"
								+ "color: #095688;display: block;text-decoration: none;");
				subMenu.add(menu);
			} else {
				AccordionMenu menu = (AccordionMenu) FacesUtils.getFlash().get(
						"com.brivivan.swap.common.CommonBean.SELECTED_SUBMENU_KEY");

				// Items whose id matches the selected one, ignoring case, get the highlight style.
				// All others have their style cleared.
				if (menu != null) {
					// 判断subMenu中是否包含选中的SubMenu
					for (AccordionMenu sub : subMenu) {
						if (sub.getId().equalsIgnoreCase(menu.getId())) {
							sub
									.setStyle("background: url(../images/blackground_tab_hover.jpg) no-repeat;"
											+ "color: #095688;display: block;text-decoration: none;");
							continue;
						} else {
							sub.setStyle(null);
						}
					}
				}
			}
		}

		return subMenu;
	}

	public void subMenuChanged(ActionEvent event) {
		String menuId = (String) com.brivivan.swap.ext.utils.FacesUtils.getParameter(
				event.getComponent(), "menuId");
		if (menuId != null) {
			for (AccordionMenu menu : getSubMenu()) {
				menu.setStyle(null);
				// This match is case-sensitive, unlike the one in getSubMenu. Every item is
				// cleared first, so only the clicked one ends up highlighted. An item without a
				// URL is highlighted but opens nothing and is not stored in flash.
				if (menu.getId().equals(menuId)) {
					// 点击二级菜单，打开对应的页面，在iframe中打开。
					if (menu.getUrl() != null) {
						FacesUtils.getFlash().put(
								"com.brivivan.swap.common.CommonBean.SELECTED_SUBMENU_KEY", menu);

						// The parent window's insertPage receives the URL prefixed with ../ and
						// the item's name as the page title.
						Browser.execClientScript("window.parent.insertPage('../"
								+ menu.getUrl() + "', '" + menu.getName()
								+ "');");
					}
					menu
							.setStyle("background: url(../images/blackground_tab_hover.jpg) no-repeat;"
									+ "color: #095688;display: block;text-decoration: none;");

				}
			}
		}
		updateMenu();
	}

	public void updateMenu() {
		// Reloads the header region bound to topUpdater so the style changes reach the browser.
		topUpdater.reload();
	}
}
