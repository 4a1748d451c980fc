/*
 * Tree node type whose child list, link, link target, icon, label and name accessors all return
 * null, so it adds nothing beyond the parent and user object passed to the AbstractTreeNode
 * constructor.
 */
package com.brivivan.swap.admin.model;

import com.brivivan.swap.ext.tree.AbstractTreeNode;

import java.util.List;

public class ColumnTreeNode extends AbstractTreeNode {

	private static final long serialVersionUID = 6069361255299250135L;
	
	private List<Object> children;

	public ColumnTreeNode(ColumnTreeNode parent, Object userObject) {
		super(parent, userObject);
	}

	@Override
	protected List<?> getChildren() {
		return null;
	}

	public String getHref() {
		return null;
	}

	public String getHrefTarget() {
		return null;
	}

	public String getIcon() {
		return null;
	}

	public String getText() {
		return null;
	}

	public String getName() {
		return null;
	}
	

}
