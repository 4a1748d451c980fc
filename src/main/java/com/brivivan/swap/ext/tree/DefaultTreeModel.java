package com.brivivan.swap.ext.tree;

public class DefaultTreeModel extends AbstractTreeModel {

	/** The default ID of this object serialization */
	private static final long serialVersionUID = 7700034319227412284L;
	private ITreeNode[] root;
	
	public DefaultTreeModel(ITreeNode[] root) {
		this.root = root;
	}
	
	/**
	 * Returns the array passed to the constructor; the return type narrows Object to Object[].
	 */
	public Object[] getRoot() {
		return root;
	}

}
