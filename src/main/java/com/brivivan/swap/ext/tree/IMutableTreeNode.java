package com.brivivan.swap.ext.tree;

/**
 * A tree node interface which provides the mutable operating method.
 * <p>
 * The default mutable tree node is based on the tree node interface,
 * the additional update, insert, delete and other operations are allowed to 
 * record in the following methods. It provides business logic function that 
 * External tool can meet the needs easily when this logic does not meet 
 * business developers.
 */
public interface IMutableTreeNode extends ITreeNode {

	/**
	 * Inserts specified node as a new element into existing node.
	 * @param child The new tree node needed to insert
	 * @param index The index of the new element
	 */
	public void insert(IMutableTreeNode child, int index);
	
	/**
	 * Removes the node of the specified position.
	 * @param index The node position
	 * @return The node of the specified position.
	 */
	public IMutableTreeNode remove(int index);
	
	/**
	 * Removes the specified node.
	 * @param node The specified node
	 */
	public void remove(IMutableTreeNode node);
	
	/**
	 * Removes this node from its parent.
	 *
	 */
	public void removeFromParent();
	
	/**
	 * Sets the parent node of a node.
	 * @param newParent The node acted as the parent node
	 */
	public void setParent(IMutableTreeNode newParent);
	
	/**
	 * Sets the user object of the node.
	 * @param object The user object
	 */
	public void setUserObject(Object object);
}
