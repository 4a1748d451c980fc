/*
 * Moves function nodes between two trees on the role function page: the unlinked tree, with ids
 * prefixed UNSELECT, and the linked tree, prefixed SELECTED. Both tree models are built from the
 * role stored in the flash, or from a blank role when none is stored. A move copies the clicked
 * node, its missing ancestors and its subtree into the other tree, merging by id with nodes
 * already there. It then removes the node from the source tree and prunes any parents left empty.
 * Both roots are put into the flash afterwards, and the role editor reads the linked root to save
 * the links.
 */
package com.brivivan.swap.rolemanager;

import com.brivivan.swap.database.resource.UserRole;

import java.util.List;

import javax.faces.component.UIComponent;

import org.operamasks.faces.annotation.Action;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.component.tree.impl.UITree;
import org.operamasks.faces.component.tree.impl.UITreeNode;
import org.operamasks.faces.developer.util.FacesUtils;

@ManagedBean(name = "RoleFunctionBean", scope = ManagedBeanScope.REQUEST)
public class RoleFunctionBean {
	/**
	 * These constants serve both as tree prefixes and as node id prefixes, so ids built here match
	 * the ids the tree models create.
	 */
	private static final String UNSELECT = "UNSELECT";
	private static final String SELECTED = "SELECTED";
	@Bind(id = "unselectTree")
	private UITree unselectTree;

	@Bind(id = "selectedTree")
	private UITree selectedTree;
	
	@Bind(id="unselectTree")
	public RoleFuncTreeModel getUnselectTreeModel() {
		UserRole userRole = (UserRole) FacesUtils.getFlash().get("com.brivivan.swap.rolemanager.CURRENT_ROLE");
		if (userRole == null)
			userRole = new UserRole();
		return new RoleFuncTreeModel(UNSELECT, userRole, false);
	}

	@Bind(id="selectedTree")
	public RoleFuncTreeModel getSelectedTreeModel() {
		UserRole userRole = (UserRole) FacesUtils.getFlash().get("com.brivivan.swap.rolemanager.CURRENT_ROLE");
		if (userRole == null)
			userRole = new UserRole();
		return new RoleFuncTreeModel(SELECTED, userRole, true);
	}

	@Action
	public void select_onclick() {
		// Clicking with no node selected does nothing.
		UITreeNode node = unselectTree.getSelectedNode();
		if (node != null) {
			selectTreeNode(node);
		}

	}

	@Action
	public void remove_onclick() {
		UITreeNode node = selectedTree.getSelectedNode();
		if (node != null) {
			unselectTreeNode(node);
		}
	}
	
	private void selectTreeNode(UITreeNode unselectedNode) {
		UITreeNode parentNode;
		UIComponent parent = unselectedNode.getParent();
		// A parent that is not a tree node means the clicked node is the tree's top node, so all
		// of the tree's top-level nodes are merged under the other tree's root.
		if (!(parent instanceof UITreeNode)) {
			parentNode = selectedTree.getRootNode();
			mergeNodesDown(parentNode, parent.getChildren(), SELECTED);
		} else {
			parentNode = selectedTree.getRootNode();
			// Ancestors are built first so the subtree has a place to attach; mergeNodesUp returns
			// the existing or newly made copy of the clicked node.
			parentNode = mergeNodesUp(parentNode, unselectedNode, SELECTED);
			List<UIComponent> children = unselectedNode.getChildren();
			mergeNodesDown(parentNode, children, SELECTED);
		}
		// Removal comes after copying, because the merge still reads the source node's parents and
		// children.
		removeNode(unselectedNode);
		FacesUtils.getFlash().put(
				"com.brivivan.swap.rolemanager.CURRENT_SELECTED_NODE",selectedTree.getRootNode());
		FacesUtils.getFlash().put(
				"com.brivivan.swap.rolemanager.CURRENT_UNSELECTED_NODE",unselectTree.getRootNode());
	}
	
	/**
	 * Same steps as selectTreeNode, in the other direction.
	 */
	private void unselectTreeNode(UITreeNode selectedNode) {
		UITreeNode parentNode;
		UIComponent parent = selectedNode.getParent();
		if (!(parent instanceof UITreeNode)) {
			parentNode = unselectTree.getRootNode();
			mergeNodesDown(parentNode, parent.getChildren(), UNSELECT);
		} else {
			parentNode = unselectTree.getRootNode();
			parentNode = mergeNodesUp(parentNode, selectedNode, UNSELECT);
			List<UIComponent> children = selectedNode.getChildren();
			mergeNodesDown(parentNode, children, UNSELECT);
		}
		removeNode(selectedNode);
		FacesUtils.getFlash().put(
				"com.brivivan.swap.rolemanager.CURRENT_SELECTED_NODE",selectedTree.getRootNode());
		FacesUtils.getFlash().put(
				"com.brivivan.swap.rolemanager.CURRENT_UNSELECTED_NODE",unselectTree.getRootNode());
	}
	
	/**
	 * Example: moving function 5 with children 6 and 7, when the linked tree already holds 5 with
	 * child 6, copies only 7 under the existing 5.
	 */
	private void mergeNodesDown(UITreeNode parent, List<UIComponent> sourceNodes, String prefix) {
		for (UIComponent source : sourceNodes) {
			String id = RoleFuncTreeModel.createNodeId(prefix, ((UITreeNode)source).getUserData());
			// Finding a node by id works only when prefix is the prefix of the target tree.
			UIComponent child = parent.findComponent(id);
			if (child == null) {
				copyTreeNode(parent, (UITreeNode)source, prefix);
			} else {
				List<UIComponent>  children = source.getChildren();
				if (children!=null) {
					mergeNodesDown((UITreeNode)child, children, prefix);
				}
			}
		}
	}
	
	/**
	 * Climbs the source tree until a node with the same id exists in the target tree, then, on the
	 * way back down, copies each level in between without its children and attaches it. Some
	 * ancestor must be found, because the top node's parent is not a tree node and the cast would
	 * fail.
	 */
	private UITreeNode mergeNodesUp(UITreeNode root, UITreeNode sourceNode, String prefix) {
		String id = RoleFuncTreeModel.createNodeId(prefix, sourceNode.getUserData());
		UITreeNode node = (UITreeNode)root.findComponent(id);
		if (node == null) {
			UITreeNode parent = (UITreeNode)sourceNode.getParent();
			node = mergeNodesUp(root, parent, prefix);
			UITreeNode newNode = copyTreeNode1(prefix, sourceNode.getUserData());
			node.add(newNode);
			return newNode;
		} else
			return node;
	}
	
	/**
	 * Example: if 7 is the only child of 5, removing 7 removes 5 instead, and the climb goes on
	 * while each parent has just that one child.
	 */
	private void removeNode(UITreeNode target) {
		UIComponent parent = target.getParent();
		List<UIComponent> children = parent.getChildren();
		if (children.size()>1) {
			target.remove();
		} else if (!(parent instanceof UITreeNode)) {
			children = target.getChildren();
			// Always takes index 0, because each remove shrinks the list until it is empty.
			while (!children.isEmpty()) {
				UITreeNode child = (UITreeNode)children.get(0);
				child.remove();
			}
		} else {
			removeNode((UITreeNode)parent);
		}
	}
	
	/**
	 * Deep copy: every descendant is rebuilt with ids under the new prefix.
	 */
	public static void copyTreeNode(UITreeNode parent, UITreeNode node, String prefix) {
		UITreeNode target = copyTreeNode1(prefix, node.getUserData());
		parent.add(target);
		List<UIComponent> children = node.getChildren();
		if (children != null) {
			for (UIComponent child : children) {
				copyTreeNode(target, (UITreeNode)child, prefix);
			}
		}
	}
	
	/**
	 * Copies a single node without its children, setting text, id and icon through the tree
	 * model's helpers.
	 */
	public static UITreeNode copyTreeNode1(String prefix, Object userData) {
		UITreeNode copy = new UITreeNode();
		copy.setUserData(userData);
		copy.setText(RoleFuncTreeModel.createNodeText(userData));
		copy.setId(RoleFuncTreeModel.createNodeId(prefix, userData));
		copy.setIcon(RoleFuncTreeModel.createNodeIcon(userData));
		return copy;
	}	
}
