/*
 * Request-scoped bean behind the function tree. It supplies the tree's data model, and when a node
 * is selected it passes that node to the grid in mainFrame through the flash and then submits the
 * grid's refresh action.
 */
package com.brivivan.swap.systemfunc;

import com.brivivan.swap.common.BaseBean;
import com.brivivan.swap.database.resource.SystemFunc;

import org.operamasks.faces.annotation.Action;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.component.tree.impl.UITree;
import org.operamasks.faces.component.tree.impl.UITreeNode;
import org.operamasks.faces.developer.util.FacesUtils;
import org.operamasks.faces.user.util.Browser;

/**
 *  描述： 系统功能定义程序维护
 */

@ManagedBean(name = "SystemFuncManagerBean", scope = ManagedBeanScope.REQUEST)
public class SystemFuncManagerBean extends BaseBean {
	public final static String SELECT_NODE_KEY = "SystemFuncTree.selectNode";
	// 树
	@Bind
	private UITree tree;

	// data provider
	private SystemFuncTreeModel sfModel;
	
	@Bind(id = "tree")
	public SystemFuncTreeModel getSfModel() {
		// Created lazily, so every call within one request returns the same model.
		if(sfModel == null){
			sfModel = new SystemFuncTreeModel();
		}
		return sfModel;
	}

	public void onChangeTableValue() {
		Browser.execClientScript("window.frames['mainFrame'].refreshAction.submit();");
	}

	@Action
	public void tree_onselect() {
		UITreeNode selectedNode = tree.getSelectedNode();
		// With no selection nothing changes, and the grid is not refreshed.
		if (selectedNode == null) {
			return;
		}
		Object o = selectedNode.getUserData();
		// A SystemFunc node is shared with the grid. Selecting the root label removes the key, so
		// the grid falls back to listing the top-level functions.
		if (o != null && o instanceof SystemFunc) {
			FacesUtils.getFlash().put(SELECT_NODE_KEY, o);
		} else
			FacesUtils.getFlash().remove(SELECT_NODE_KEY);
		onChangeTableValue();
	}
	public void refresh(){
		tree.repaint();
		tree.expandAll();
	}
}
