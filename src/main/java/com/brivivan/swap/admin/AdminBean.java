/*
 * Builds the admin navigator as an accordion and turns a tree selection into a client script that
 * opens the chosen view. getNavigatorPanel asks getAdminFunc for the root function whose code is
 * SYSTEM_MANAGE and whose parent id is 0. It then loads that root's children through
 * createManageMenuMap. Each child gets a panel, a tree over a SystemFuncTreeModel, and an
 * AjaxAction whose listener is treeSelected. treeSelected passes the node's SystemFunc to
 * redirect, which writes the bound scripter string. The bean is request scoped, so the built panel
 * and the cached root last one request.
 */
package com.brivivan.swap.admin;

import com.brivivan.swap.SessionContext;
import com.brivivan.swap.SwapService;
import com.brivivan.swap.database.resource.SystemFunc;
import com.brivivan.swap.database.resource.ViewDefine;
import com.brivivan.swap.ext.utils.FacesUtils;
import com.brivivan.swap.ext.utils.Util;
import com.brivivan.swap.systemfunc.SystemFuncTreeModel;
import com.brivivan.swap.tools.SpringUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.Application;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.http.HttpSession;

import org.operamasks.faces.annotation.Action;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.component.ajax.AjaxAction;
import org.operamasks.faces.component.layout.impl.UIAccordionLayout;
import org.operamasks.faces.component.layout.impl.UIPanel;
import org.operamasks.faces.component.tree.impl.UITree;
import org.operamasks.faces.component.tree.impl.UITreeNode;
import org.operamasks.faces.user.util.Browser;

/**
 * 导航栏Bean
 */
@ManagedBean(name = "AdminBean", scope = ManagedBeanScope.REQUEST)
public class AdminBean {

	/**
	 * Built lazily on the first getter call. If the view binding sets it first, the getter returns
	 * that component without adding panels.
	 */
	private UIAccordionLayout navigatorPanel;
	/**
	 * Cached only once a match is found. While no row matches, every getAdminFunc call queries
	 * again.
	 */
	private SystemFunc adminFunc;
	/**
	 * Sent to the client as the script attribute of the "scripter" component. refresh and redirect
	 * each overwrite it.
	 */
	@Bind(id = "scripter", attribute = "script")
	private String scripter;

	public UIAccordionLayout getNavigatorPanel() {
		if (navigatorPanel == null) {
			navigatorPanel = (UIAccordionLayout) FacesUtils.createComponent("org.operamasks.faces.component.layout.impl.UIAccordionLayout");
			Map<String, SystemFuncTreeModel> map = createManageMenuMap();
			// The map is null when no admin root exists, and empty when the root has no children.
			// In both cases the accordion stays empty.
			if (map != null) {
				// The LinkedHashMap keeps the query order, ascending sysfuncId, so panels appear
				// in that order.
				for (String code:map.keySet()) {
					SystemFuncTreeModel model = map.get(code);
					// Component ids come from the code. Code "X" gives "X_Panel", "X_Tree" and
					// "X_Action". The tree's onselect script names "X_Action", so these must stay
					// in step.
					UIPanel panel = createNavigatorPane(code + "_Panel", model.getTopSystemFunc().getName());
					UITree tree = createNavigatorTree(code, model);
					// The action must be a child of the tree, because treeSelected takes the event
					// component's parent as the UITree.
					tree.getChildren().add(createAction(code));
					panel.getChildren().add(tree);
					navigatorPanel.getChildren().add(panel);
				}
			}
		}
		return navigatorPanel;
	}

	public void setNavigatorPanel(UIAccordionLayout navigatorPanel) {
		this.navigatorPanel = navigatorPanel;
	}
	
	@Action(id="refresh")
	public void refresh(){
		scripter = "refreshTag();";
	}
	
	private void redirect(SystemFunc systemFunc) {
		// A function with no view id produces no script, so selecting it does nothing.
		if (systemFunc.getViewId() != null) {
			SwapService service = SpringUtils.getSwapService();
			ViewDefine viewDefine = (ViewDefine) service.get(
					ViewDefine.class, systemFunc.getViewId());
			// A missing ViewDefine falls back to the blank page. For example, filePath "/a/b"
			// becomes basePath + "/a/b.jsf".
			String url = ( viewDefine== null )?"/common/blank.jsf":(viewDefine.getFilePath()+".jsf");
			// With no small icon, imgSrc stays null rather than becoming a bare base path.
			String imgSrc=(systemFunc.getSmallIcon()==null)?null: Util.getBasePath()+systemFunc.getSmallIcon();
			scripter = FacesUtils.formatScript(systemFunc.getName(), Util.getBasePath() + url, imgSrc);
		}
	}

	public String getSystemFuncTitle() {
		return (getAdminFunc() == null) ? null : getAdminFunc().getName();
	}

	public void treeSelected(ActionEvent event) {
		System.out.println("Selected : " + event.getComponent().getId());
		// The cast holds for actions made by createAction, whose parent is the tree.
		UITree eventTree = (UITree) event.getComponent().getParent();
		UITreeNode node = eventTree.getEventNode();
		if (node != null) {
			Object obj = node.getUserData();
			if (obj != null){
				// Nodes whose user data is not a SystemFunc are ignored.
				if (obj instanceof SystemFunc) {
					redirect((SystemFunc) obj);
				}
			}
		}
	}

	/**
	 * Only the "userbean" attribute and the session's registration are removed; the session itself
	 * stays. location.replace swaps the current history entry, so Back does not return to this
	 * page.
	 */
	public void exitAction(ActionEvent event) {
		Map<String, Object> sessionMap = FacesContext.getCurrentInstance()
				.getExternalContext().getSessionMap();
		sessionMap.remove("userbean");
		SessionContext.getInstance().removeSession((HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(false));
		Browser.execClientScript("location.replace('../index.jsf');");

	}

	/**
	 * Returns null when there is no admin root function or the query returns null; an empty
	 * result gives an empty map. Keys are sysfuncCode. A repeated code replaces the earlier model
	 * but keeps the first insertion position.
	 */
	private Map<String, SystemFuncTreeModel> createManageMenuMap() {
		SwapService service = SpringUtils.getSwapService();
		Map<String, SystemFuncTreeModel> manageMenuMap = null;
		SystemFunc topfunc = getAdminFunc();
		// Selects the direct children of the admin root, ordered by sysfuncId.
		String queryString = "from SystemFunc as model where model.parentSysfuncId=? order by model.sysfuncId";
		List<?> systemFuncs = (topfunc == null) ? null : service.query(queryString,
				new Object[] { topfunc.getSysfuncId() });
		if (systemFuncs != null) {
			manageMenuMap = new LinkedHashMap<String, SystemFuncTreeModel>();
			for (int i = 0; i < systemFuncs.size(); i++) {
				SystemFunc func = (SystemFunc) systemFuncs.get(i);
				manageMenuMap.put(func.getSysfuncCode(),new SystemFuncTreeModel(func));
			}
		}
		return manageMenuMap;
	}

	private SystemFunc getAdminFunc() {
		if (adminFunc == null) {
			SwapService service = SpringUtils.getSwapService();
			String queryString = "from SystemFunc as model where model.sysfuncCode=? and model.parentSysfuncId=0";
			// If several roots share the code, the first returned row is used.
			List<?> systemFuncs = service.query(queryString, new Object[] { AdminConstants.SYSTEM_MANAGE_CODE });
			if (systemFuncs != null && !systemFuncs.isEmpty()) {
				adminFunc = (SystemFunc) systemFuncs.get(0);
			}
		}
		return adminFunc;
	}

	private UIPanel createNavigatorPane(String id, String title) {
		FacesContext context = FacesContext.getCurrentInstance();
		Application app = context.getApplication();
		UIPanel panel = (UIPanel) app.createComponent("org.operamasks.faces.component.layout.impl.UIPanel");
		// A null id or title leaves the component's default in place.
		if (id != null) {
			panel.setId(id);
		}
		if (title != null) {
			panel.setTitle(title);
		}
		return panel;
	}

	private UITree createNavigatorTree(String id, SystemFuncTreeModel treemodel) {
		FacesContext context = FacesContext.getCurrentInstance();
		Application app = context.getApplication();
		UITree tree = (UITree) app.createComponent("org.operamasks.faces.component.tree.impl.UITree");

		if (id != null) {
			tree.setId(id + "_Tree");
			// Selecting a node on the client returns selectAction('X_Action'), which triggers the
			// AjaxAction of the same code.
			tree.setOnselect("return selectAction('" + id + "_Action')");
		}
		if (treemodel != null) {
			tree.setValue(treemodel);
		}
		// The root is hidden and every branch is expanded, so each child function's subtree shows
		// at once.
		tree.setRootVisible(false);
		tree.setExpandAll(true);
		tree.setStyle("height:100%;width:100%;");
		return tree;
	}

	private AjaxAction createAction(String id) {
		FacesContext context = FacesContext.getCurrentInstance();
		Application app = context.getApplication();
		AjaxAction action = (AjaxAction) app.createComponent("org.operamasks.faces.component.ajax.AjaxAction");
		if (id != null) {
			action.setId(id + "_Action");
			action.getClientId(context);
			action.getValueExpression("");
		}
		action.setEvent("onselect");
		// The listener is bound by EL, so each request resolves its own request-scoped AdminBean.
		action.addActionListener(FacesUtils.createActionListener("#{AdminBean.treeSelected}"));
		return action;
	}
}
