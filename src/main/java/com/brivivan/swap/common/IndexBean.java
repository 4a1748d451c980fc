/*
 * Backs the main page for a single request. The home page entry and the main menu are built lazily
 * through SystemMenuUtils and cached in fields. A menu click picks a submenu, sends client scripts
 * to expand or collapse the menu and open its first page, and leaves the submenu in the flash.
 * loadPage loads the frame from a submenu entry found in the flash. The bound locale text is taken
 * from a selected object in the flash on the first render and again on each update call.
 */
package com.brivivan.swap.common;

import com.brivivan.swap.common.model.AccordionMenu;
import com.brivivan.swap.common.model.SystemMenuUtils;
import com.brivivan.swap.ext.utils.FacesUtils;

import java.util.LinkedList;
import java.util.List;

import javax.faces.event.ActionEvent;

import org.iec.cim.core.IdentifiedObject;
import org.operamasks.faces.annotation.Accessible;
import org.operamasks.faces.annotation.BeforeRender;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.Inject;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.component.html.impl.UIIFrame;
import org.operamasks.faces.user.ajax.PartialUpdateManager;
import org.operamasks.faces.user.util.Browser;

@ManagedBean(name = "IndexBean", scope = ManagedBeanScope.REQUEST)
public class IndexBean extends BaseBean {
	/**
	 * Flash key of the selected object that getSelectUserObject turns into the locale text.
	 */
	public static final String SELECTION_USER_OBJECT = "selectedUserData";

	@Bind
	private UIIFrame mainFrame;

	/**
	 * Both caches start null and are filled on the first getter call, so each request builds them
	 * at most once.
	 */
	private AccordionMenu homePage;
	private List<AccordionMenu> mainMenu;
	@Bind
	@Accessible
	private String locale = "";
	@Inject
	private PartialUpdateManager updateManager;

	@BeforeRender
	public void beforeRender(boolean isPostback) {
		// Only the initial render reads the flash; on postbacks locale keeps its bound value or
		// the one set by update.
		if (!isPostback) {
			locale = getSelectUserObject();
		}
	}

	public String getInit() {
		AccordionMenu menu = getHomePage();
		if (menu != null) {
			// Client script that opens the home page URL with a home icon as the tab title.
			return "insertPage('" + menu.getUrl() + "', '<img src=\"../images/ico/16x16/home.png\"/>');";
		}
		// An empty script when there is no home page, so the client runs nothing.
		return "";
	}

	public AccordionMenu getHomePage() {
		if (homePage == null) {
			homePage = SystemMenuUtils.createHomePageMenu();
		}
		return homePage;
	}

	public List<AccordionMenu> getMainMenu() {
		if (mainMenu == null) {
			mainMenu = SystemMenuUtils.createMainMenu();
		}
		return mainMenu;
	}

	public void menuChanged(ActionEvent event) {
		// Without a menuId parameter the listener does nothing at all.
		String menuId = (String) FacesUtils.getParameter(event.getComponent(), "menuId");
		if (menuId != null) {
			List<AccordionMenu> subMenu = null;
			// "HOME_PAGE" is handled specially; any other id goes through Long.valueOf, which
			// throws NumberFormatException for non-numeric text.
			if (menuId.equals("HOME_PAGE")) {
				subMenu = new LinkedList<AccordionMenu>();
				AccordionMenu menu = getHomePage();
				// The style is set on the cached home page object itself, so later reads in this
				// request see it.
				menu.setStyle("background: url(../images/blackground_tab_hover.jpg) no-repeat;color: #095688;display: block;text-decoration: none;");
				subMenu.add(menu);
				Browser.execClientScript("expandMenu();");
			} else {
				subMenu = SystemMenuUtils.createSubMenu(Long.valueOf(menuId));
				Browser.execClientScript("menuPanel.collapse();");
			}
			// Sent in both branches, after the expand or collapse script.
			Browser.execClientScript("headerActionSubmit();");
			// Only the first submenu entry opens a page, and only when it has a URL, which gets a
			// "../" prefix.
			if (!subMenu.isEmpty()) {
				AccordionMenu menu = subMenu.get(0);
				if (menu.getUrl() != null) {
					Browser.execClientScript("insertPage('../" + menu.getUrl() + "', '" + menu.getName() + "');");
				}
			}
			// The whole submenu list goes into the flash under the menu key, so a following
			// request can read it.
			org.operamasks.faces.developer.util.FacesUtils.getFlash().put("com.brivivan.swap.common.CommonBean.SELECTED_MENU_KEY", subMenu);
		}
	}

	public void loadPage() {
		// Reads a single entry under the submenu key, not the list menuChanged stores; the frame
		// is left alone when it is absent.
		AccordionMenu menu = (AccordionMenu) org.operamasks.faces.developer.util.FacesUtils.getFlash()
				.get("com.brivivan.swap.common.CommonBean.SELECTED_SUBMENU_KEY");
		if (menu != null) {
			mainFrame.load(menu.getUrl());
		}
	}

	public void update() {
		locale = getSelectUserObject();
		// Marks the bound locale's value attribute for partial update so the ajax response
		// re-renders the new text.
		updateManager.markAttributeUpdate("locale", new String[] { "value" });
	}

	private String getSelectUserObject() {
		Object userObject = org.operamasks.faces.developer.util.FacesUtils.getFlash().get(SELECTION_USER_OBJECT);
		if (userObject != null) {
			// An IdentifiedObject yields its path name and any other object its toString; no
			// object yields "".
			if (userObject instanceof IdentifiedObject)
				return ((IdentifiedObject) userObject).getPathName();
			else
				return userObject.toString();
		}
		return "";
	}
}
