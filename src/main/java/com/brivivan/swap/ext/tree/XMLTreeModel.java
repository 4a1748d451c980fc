/*
 * Adapts a TreeSchema to the tree component's data provider. Each callback that receives an
 * XMLTreeNode answers from that node's fields, and any other value falls back to the base
 * provider. Children are built on each request: a null argument or an unknown id queries the
 * top-level schemas afresh, while a known node rebuilds its children from its own schema and
 * replaces those built before. Nodes are found by id through the registries of the schemas that
 * built them, so only ids of nodes already built resolve to a node.
 */
package com.brivivan.swap.ext.tree;

import java.util.LinkedList;
import java.util.List;

import org.operamasks.faces.component.tree.base.TreeDataProviderAdapter;

public class XMLTreeModel extends TreeDataProviderAdapter implements XMLTreeModelAdapter {

	private TreeSchema tree;

	public XMLTreeModel(TreeSchema tree) {
		this.tree = tree;
	}

	public XMLTreeNode getTreeNode(String id) {
		return tree.getTreeNode(id);
	}

	/**
	 * Null stands for the root. When one schema's query throws, the trace is printed and that
	 * schema is skipped, so the root still shows the rows of the other schemas.
	 */
	@Override
	public Object[] getChildren(Object userData) {
		if (userData == null) {
			List<XMLTreeNode> children = new LinkedList<XMLTreeNode>();
			for (int i = 0; i < tree.getChildCount(); i++) {
				TreeNodeSchema child = tree.getChild(i);
				try {
					List<XMLTreeNode> nodes = child.createTreeNodes(null);
					children.addAll(nodes);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return children.toArray();
		} else if (userData instanceof XMLTreeNode) {
			XMLTreeNode node = (XMLTreeNode) userData;
			// Regenerating first means every expansion re-runs the child queries and discards the
			// children built before.
			node.ganeratorChildren();
			return node.getChildren();
		} else
			return super.getChildren(userData);
	}

	@Override
	public String getHref(Object userData) {
		if (userData != null && userData instanceof XMLTreeNode) {
			XMLTreeNode node = (XMLTreeNode) userData;
			return node.getHref();
		} else
			return super.getHref(userData);

	}

	@Override
	public String getHrefTarget(Object userData) {
		if (userData != null && userData instanceof XMLTreeNode) {
			XMLTreeNode node = (XMLTreeNode) userData;
			return node.getHrefTarget();
		} else
			return super.getHrefTarget(userData);

	}

	@Override
	public String getIcon(Object userData) {
		if (userData != null && userData instanceof XMLTreeNode) {
			XMLTreeNode node = (XMLTreeNode) userData;
			return node.getIcon();
		} else
			return super.getIcon(userData);

	}

	@Override
	public String getId(Object userData) {
		if (userData != null && userData instanceof XMLTreeNode) {
			XMLTreeNode node = (XMLTreeNode) userData;
			return node.getId();
		} else
			return super.getId(userData);
	}

	/**
	 * The tooltip text comes from the node's title attribute.
	 */
	@Override
	public String getQtip(Object userData) {
		if (userData != null && userData instanceof XMLTreeNode) {
			XMLTreeNode node = (XMLTreeNode) userData;
			return node.getTitle();
		} else
			return super.getQtip(userData);
	}

	@Override
	public String getText(Object userData) {
		if (userData != null && userData instanceof XMLTreeNode) {
			XMLTreeNode node = (XMLTreeNode) userData;
			return node.getName();
		} else
			return super.getText(userData);
	}

	@Override
	public Boolean isChecked(Object userData) {
		if (userData != null && userData instanceof XMLTreeNode) {
			XMLTreeNode node = (XMLTreeNode) userData;
			return node.isChecked();
		} else
			return super.isChecked(userData);
	}

	@Override
	public boolean isExpanded(Object userData) {
		if (userData != null && userData instanceof XMLTreeNode) {
			XMLTreeNode node = (XMLTreeNode) userData;
			return node.isExpanded();
		} else
			return super.isExpanded(userData);
	}

	@Override
	public boolean isLeaf(Object userData) {
		if (userData != null && userData instanceof XMLTreeNode) {
			XMLTreeNode node = (XMLTreeNode) userData;
			return node.isLeaf();
		} else
			return super.isLeaf(userData);
	}

	/**
	 * Handles the root and nodes as getChildren(Object) does, keyed by id: a null id, or one no
	 * schema has registered, is treated as the root.
	 */
	@Override
	public XMLTreeNode[] getChildren(String id) {
		XMLTreeNode node = null;
		if (id != null)
			node = getTreeNode(id);
		if (node == null) {
			List<XMLTreeNode> children = new LinkedList<XMLTreeNode>();
			for (int i = 0; i < tree.getChildCount(); i++) {
				TreeNodeSchema child = tree.getChild(i);
				try {
					List<XMLTreeNode> nodes = child.createTreeNodes(null);
					children.addAll(nodes);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return children.toArray(new XMLTreeNode[children.size()]);
		} else {
			node.ganeratorChildren();
			return node.getChildren();
		}
	}

}
