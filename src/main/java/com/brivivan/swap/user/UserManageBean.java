/*
 * Request-scoped bean behind an organization tree. When a selected node carries user data, that
 * data goes into the flash under SELECT_NODE_KEY, and the refreshAction in the mainFrame frame is
 * submitted so the page there can read it on its next request.
 */
package com.brivivan.swap.user;

import org.operamasks.faces.annotation.Action;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.component.tree.impl.UITree;
import org.operamasks.faces.component.tree.impl.UITreeNode;
import org.operamasks.faces.developer.util.FacesUtils;
import org.operamasks.faces.user.util.Browser;

@ManagedBean(name="UserManageBean",scope=ManagedBeanScope.REQUEST)
public class UserManageBean{
	
	/**
	 * Flash key shared with the page that reads the selected node.
	 */
	public static final String SELECT_NODE_KEY = "UserManageBean.selectedNode";

	private OrganizationTreeModel treeModel;

	@Bind
	private UITree tree;

	/**
	 * Created lazily once per request instance and bound to the component with id "tree".
	 */
	@Bind(id="tree")
	public OrganizationTreeModel getTreeModel() {
		if(treeModel == null){
			treeModel = new OrganizationTreeModel();
		}
		return treeModel;
	}

	/**
	 * 树节点鼠标单击时触发此事件
	 */
	@Action
	public void tree_onselect() throws Exception{
		UITreeNode node = tree.getSelectedNode();
		if(node!=null && node.getUserData()!=null){
			Object obj = node.getUserData();
			if(obj!=null){
				FacesUtils.getFlash().put(SELECT_NODE_KEY, obj);
	        	Browser.execClientScript("window.frames['mainFrame'].refreshAction.submit();");
			}
		}
	}
}
