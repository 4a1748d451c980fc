/*
 * Builds a toolbar of nested menus from the system functions granted to the logged-in user's roles
 * and opens their pages as tabs. createMainToolBar runs on a first, non-postback render. It
 * creates a menu or menu item for each function and records it in menusMap under the function id.
 * shortcutAction later resolves clicks through that map, so it finds nothing unless this instance
 * built the toolbar. Tab openings are passed to the client as script text in tabscript, and
 * menuAction keeps at most ten open URLs in views.
 */
package com.brivivan.swap.common;

import com.brivivan.swap.SwapService;
import com.brivivan.swap.bean.Utils;
import com.brivivan.swap.database.resource.SystemFunc;
import com.brivivan.swap.database.resource.Users;
import com.brivivan.swap.database.resource.ViewDefine;
import com.brivivan.swap.ext.utils.FacesUtils;
import com.brivivan.swap.ext.utils.Util;
import com.brivivan.swap.tools.SpringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import org.operamasks.faces.annotation.Action;
import org.operamasks.faces.annotation.ActionListener;
import org.operamasks.faces.annotation.BeforeRender;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.component.ajax.AjaxUpdater;
import org.operamasks.faces.component.layout.impl.UITabLayout;
import org.operamasks.faces.component.widget.UIToolBar;
import org.operamasks.faces.component.widget.menu.UICommandMenuItem;
import org.operamasks.faces.component.widget.menu.UIMenu;
import org.operamasks.faces.util.UIComponentFactory;

public class IndexBean1 {
	/**
	 * Returned when no home view exists or its file path is null.
	 */
	private static final String BLANK_PAGE = "/common/blank.jsf";

	@Bind
	private UIToolBar toolBar;

	@Bind(id = "menuUpdater", attribute = "binding")
	private AjaxUpdater menuUpdater;

	@Bind
	private UITabLayout tabLayout;

	@Bind(id = "tabscript", attribute = "script")
	private String tabscript;

	/**
	 * Function id to created component; the build looks up parents here, and shortcuts resolve
	 * their targets here.
	 */
	private Map<Long, UIComponent> menusMap = new HashMap<Long, UIComponent>();
	/**
	 * Loaded on first access and then reused by this instance.
	 */
	private List<SystemFunc> shortcuts;
	/**
	 * URLs opened through menuAction, oldest first, kept at no more than ten.
	 */
	private List<String> views = new LinkedList<String>();

	@BeforeRender
	public void beforeRender(boolean isPostBack) {
		// Skipped on postbacks and when the toolbar is unbound; createMainToolBar also returns
		// early if the toolbar already has children.
		if (!isPostBack && toolBar != null) {
			createMainToolBar();
		}

		// The updater reloads on every render, postbacks included.
		if (menuUpdater != null) {
			menuUpdater.reload();
		}
	}

	public List<SystemFunc> getShortcuts() {
		if (shortcuts == null) {
			shortcuts = createShortcuts();
		}
		return shortcuts;
	}

	@Action(id = "refresh")
	public void refresh() {
		// Asks the client to run refreshTag.
		tabscript = "refreshTag();";
	}

	public void menuAction(UIComponent component) {
		if (component instanceof UICommandMenuItem) {
			UICommandMenuItem item = (UICommandMenuItem) component;
			Object obj = item.getValue();
			// The item value is a relative page path, prefixed here with the server path.
			String url = FacesUtils.getServerPath(FacesContext.getCurrentInstance()) + obj.toString();
			tabscript = "";
			// Example: with ten URLs held, opening an eleventh removes the oldest and prefixes a
			// closeTab script for it, so the list stays at ten.
			if (views.size() >= 10) {
				String del = views.remove(0);
				tabscript = "closeTab('" + del + "');";
			}
			views.add(url);
			// The tab-opening script is appended after any closeTab script.
			tabscript = tabscript + FacesUtils.formatScript(item.getLabel(), url, item.getImage());
		}
	}

	@ActionListener
	public void redirect(ActionEvent e) {
		if (e.getComponent() instanceof UICommandMenuItem) {
			UICommandMenuItem item = (UICommandMenuItem) e.getComponent();
			Object obj = item.getValue();
			String url = FacesUtils.getServerPath(FacesContext.getCurrentInstance()) + obj.toString();
			// Adds the tab on the server-side layout instead of sending a script, and does not
			// touch views.
			tabLayout.addTab(item.getLabel(), url, item.getImage());
		}
	}

	@ActionListener
	public void shortcutAction(ActionEvent e) {
		String id = e.getComponent().getId();
		// Example: id "func_42" gives 42 and "xfunc_7" gives 7, because indexOf matches anywhere;
		// "func_abc" is ignored by the catch.
		int start = id.indexOf("func_");
		if (start >= 0) {
			Long sysfuncId = null;
			try {
				sysfuncId = Long.valueOf(id.substring(start + "func_".length()));
			} catch (NumberFormatException ex) {
				// id without a numeric function id
			}
			if (sysfuncId != null) {
				UIComponent component = menusMap.get(sysfuncId);
				// Only menu items open a page; a submenu stored under that id is ignored.
				// tabscript is replaced rather than appended, and views is not updated.
				if (component != null && component instanceof UICommandMenuItem) {
					UICommandMenuItem item = (UICommandMenuItem) component;
					Object obj = item.getValue();
					String url = FacesUtils.getServerPath(FacesContext.getCurrentInstance()) + obj.toString();
					tabscript = FacesUtils.formatScript(item.getLabel(), url, item.getImage());
				}
			}
		}
	}

	public String getHomePageUrl() {
		// Views of type 1 ordered by viewCode; the first one is the home page.
		String queryString = "from ViewDefine as v where v.viewType=1 order by v.viewCode";
		List<ViewDefine> list = SpringUtils.getSwapService().query(queryString);
		if (list != null && !list.isEmpty()) {
			ViewDefine view = list.get(0);
			String homePage = view.getFilePath();
			// Example: file path "/x/home" becomes "/x/home.jsf".
			return homePage == null ? BLANK_PAGE : (homePage + ".jsf");
		}
		return BLANK_PAGE;
	}

	private void createMainToolBar() {
		// A toolbar that already has children is left as is, so entries are not added twice.
		if (toolBar.getChildCount() > 0) {
			return;
		}
		// Cleared so the map holds only components from this build.
		menusMap.clear();
		Users user = Utils.getLoginUser();
		if (user != null) {
			SwapService service = SpringUtils.getSwapService();
			// Functions linked to any role of the user, ordered by sysfuncNo then parent id. A
			// child is placed in the first pass only if its parent came earlier in this order.
			String queryString = "from SystemFunc as model where model.sysfuncId in "
					+ "(select func.id.sysfuncId from RoleFuncRelation as func where func.id.roleId in "
					+ "(select role.id.roleId from RoleUserRelation as role where role.id.userId=?)) "
					+ "order by model.sysfuncNo, model.parentSysfuncId";
			List<SystemFunc> systemFuncs = service.query(queryString, user.getUserId());
			if (systemFuncs != null) {
				FacesContext context = FacesContext.getCurrentInstance();
				UIComponentFactory factory = new UIComponentFactory();
				List<SystemFunc> validateItems = new ArrayList<SystemFunc>();
				for (int i = 0; i < systemFuncs.size(); i++) {
					SystemFunc sysfunc = systemFuncs.get(i);
					String icon = null;
					if (sysfunc.getSmallIcon() != null) {
						icon = Util.getBasePath() + sysfunc.getSmallIcon();
					}
					// A parent is found only if an earlier entry registered it in menusMap.
					UIMenu parent = (UIMenu) menusMap.get(sysfunc.getParentSysfuncId());
					UIMenu menu = null;
					if (parent == null) {
						// 找不到父节点时：根节点直接加入工具栏，其余节点留待后面再校验
						if (sysfunc.getParentSysfuncId() == 0) {
							menu = FacesUtils.createMenu(context, factory, sysfunc.getName(), icon, "#{IndexBean.menuAction}");
							menu.setId("View" + sysfunc.getSysfuncId());
							toolBar.addItem(menu);
						} else {
							// Held for the second pass, when more parents may exist.
							validateItems.add(sysfunc);
						}
					} else {
						// A positive view id makes a leaf item whose value is the view's file path
						// plus ".jsf"; if the view is not found, the item has no value.
						if (sysfunc.getViewId() != null && sysfunc.getViewId() > 0) {
							UICommandMenuItem uiItem = FacesUtils.createCommandMenuItem(context, factory, sysfunc.getName(), icon);
							uiItem.setId("View" + sysfunc.getSysfuncId());
							ViewDefine view = (ViewDefine) service.get(ViewDefine.class, sysfunc.getViewId());
							if (view != null) {
								uiItem.setValue(view.getFilePath() + ".jsf");
							}
							parent.getChildren().add(uiItem);
							menusMap.put(sysfunc.getSysfuncId(), uiItem);
						} else {
							// A function without a view under a known parent becomes a submenu,
							// added both to the toolbar and to the parent's children.
							menu = FacesUtils.createMenu(context, factory, sysfunc.getName(), icon, "#{IndexBean.menuAction}");
							menu.setId("View" + sysfunc.getSysfuncId());
							toolBar.addItem(menu);
							parent.getChildren().add(menu);
						}
					}
					// Menus made in this iteration are registered here; leaf items were registered
					// above.
					if (menu != null) {
						menusMap.put(sysfunc.getSysfuncId(), menu);
					}
				}
				// 校验第一轮中找不到父节点的节点
				for (SystemFunc sysfunc : validateItems) {
					String icon = null;
					if (sysfunc.getSmallIcon() != null) {
						icon = Util.getBasePath() + sysfunc.getSmallIcon();
					}
					// Parents created anywhere in the first pass can now be found, and entries
					// registered in this loop can serve later entries; an entry whose parent is
					// still missing is dropped.
					UIMenu parent = (UIMenu) menusMap.get(sysfunc.getParentSysfuncId());
					if (parent != null) {
						// Here any non-null view id makes a leaf item, not only a positive one as
						// in the first pass.
						if (sysfunc.getViewId() != null) {
							UICommandMenuItem uiItem = FacesUtils.createCommandMenuItem(context, factory, sysfunc.getName(), icon);
							uiItem.setId("View" + sysfunc.getSysfuncId());
							ViewDefine view = (ViewDefine) service.get(ViewDefine.class, sysfunc.getViewId());
							if (view != null) {
								uiItem.setValue(view.getFilePath() + ".jsf");
							}
							parent.getChildren().add(uiItem);
							menusMap.put(sysfunc.getSysfuncId(), uiItem);
						} else {
							// In this pass the submenu goes only onto the toolbar, not under its
							// parent.
							UIMenu menu = FacesUtils.createMenu(context, factory, sysfunc.getName(), icon, "#{IndexBean.menuAction}");
							menu.setId("View" + sysfunc.getSysfuncId());
							toolBar.addItem(menu);
							menusMap.put(sysfunc.getSysfuncId(), menu);
						}
					}
				}
			}
		}
	}

	private List<SystemFunc> createShortcuts() {
		// Never returns null: empty when nobody is logged in or the query returns null.
		List<SystemFunc> list = new LinkedList<SystemFunc>();
		Users user = Utils.getLoginUser();
		if (user != null) {
			SwapService service = SpringUtils.getSwapService();
			String queryString = "from SystemFunc as model where model.sysfuncId in "
					+ "(select func.id.sysfuncId from RoleFuncRelation as func where func.id.roleId in "
					+ "(select role.id.roleId from RoleUserRelation as role where role.id.userId=?)) " + "and model.shortcut=1 "
					+ "order by model.sysfuncNo, model.parentSysfuncId";
			List<SystemFunc> systemFuncs = service.query(queryString, user.getUserId());
			if (systemFuncs != null) {
				for (int i = 0; i < systemFuncs.size(); i++) {
					list.add(systemFuncs.get(i));
				}
				return list;
			}
		}
		return list;
	}
}
