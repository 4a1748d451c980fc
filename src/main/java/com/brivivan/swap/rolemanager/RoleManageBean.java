/*
 * Editor bean for user roles that lists the roles ordered by id and keeps each role's function
 * links in step with the role function page. Opening the editor dialog puts the current role into
 * the flash and loads that page into an iframe. The page's bean later leaves the linked tree's
 * root in the flash, and valueChanged reads it to rewrite the links.
 */
package com.brivivan.swap.rolemanager;

import com.brivivan.swap.common.AbstractEditorBean;
import com.brivivan.swap.common.model.ValueObjectEditorGroup;
import com.brivivan.swap.database.resource.RoleFuncRelation;
import com.brivivan.swap.database.resource.RoleFuncRelationId;
import com.brivivan.swap.database.resource.SystemFunc;
import com.brivivan.swap.database.resource.UserRole;
import com.brivivan.swap.ext.component.EditorGroup;
import com.brivivan.swap.tools.SpringUtils;

import java.util.List;

import javax.faces.component.UIComponent;

import org.operamasks.faces.annotation.Action;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.component.html.impl.UIIFrame;
import org.operamasks.faces.component.tree.impl.UITreeNode;
import org.operamasks.faces.developer.util.FacesUtils;

@ManagedBean(name="RoleManageBean", scope=ManagedBeanScope.REQUEST)
public class RoleManageBean extends AbstractEditorBean {
	/**
	 * These flash keys are also written as literal strings in RoleFunctionBean, so both places
	 * must change together.
	 */
	public static final String CURRENT_ROLE = "com.brivivan.swap.rolemanager.CURRENT_ROLE";
	public static final String CURRENT_SELECTED_NODE = "com.brivivan.swap.rolemanager.CURRENT_SELECTED_NODE";
	public static final String CURRENT_UNSELECTED_NODE = "com.brivivan.swap.rolemanager.CURRENT_UNSELECTED_NODE";
	@Bind
	private UIIFrame roleFunctionWin;
	
	protected EditorGroup createFieldModel() {
		return new EditorGroup("RoleManageBean.fieldModel", new ValueObjectEditorGroup(), 2);
	}

	public Class<?> getEntityClass() {
		return UserRole.class;
	}

	@SuppressWarnings("unchecked")
	protected List<?> query() {
		return SpringUtils.getSwapService().query("from UserRole as r order by r.roleId");
	}
	
	@Action(id="editorDialog", event="onactivate")
	public void dialogActivate() {
		refreshRoleTree();
	}
	
	/**
	 * Deletes all links first, then saves one per function in the selected tree, so removed
	 * functions are dropped. Reversing the order would delete the new rows. Links stay as they
	 * are when the trees were not touched (no selected tree in the flash); a deleted role loses
	 * them all.
	 */
	protected void valueChanged(Object entity, int action) {
		UserRole userRole = (UserRole)entity;
		if (action != DELETE_STATE && FacesUtils.getFlash().get(CURRENT_SELECTED_NODE) == null) {
			return;
		}
		SpringUtils.getSwapService().executeHQL("delete from RoleFuncRelation as r where r.id.roleId=?", new Object[]{userRole.getRoleId()});
		if (action != DELETE_STATE) {
			saveRole(userRole);
		}
	}

	private void refreshRoleTree() {
		// The page loaded in the iframe reads this key to build both trees, so it must be set
		// before the load.
		FacesUtils.getFlash().put(CURRENT_ROLE, entity);
		roleFunctionWin.load("RoleFunction.jsf");
	}
	
	private void saveRole(UserRole role) {
		// The root is present here, since valueChanged returns early for saves when this key is
		// missing.
		UITreeNode root = (UITreeNode)FacesUtils.getFlash().get(CURRENT_SELECTED_NODE);
		saveNode(role, root);
	}
	
	private void saveNode(UserRole role, UITreeNode node) {
		// Depth-first walk: each node holding a SystemFunc adds one link row for the role. Other
		// nodes, such as the root, add no row, but their children are still visited. A node with
		// null data stops the walk below it.
		Object obj = node.getUserData();
		if (obj != null) {
			if (obj instanceof SystemFunc) {
				SystemFunc func = (SystemFunc)obj;
				RoleFuncRelation relation = new RoleFuncRelation(new RoleFuncRelationId(role.getRoleId(), func.getSysfuncId()));
				SpringUtils.getSwapService().save(relation);
			} 
			List<UIComponent> children = node.getChildren();
			if (children != null) {
				for (UIComponent comp : children) {
					saveNode(role, (UITreeNode)comp);
				}
			}
		}
	}
}
