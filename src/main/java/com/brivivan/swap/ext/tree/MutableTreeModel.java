package com.brivivan.swap.ext.tree;

/**
 * A basic tree component data model with edit/delete operations.
 * <p>
 * MutableTreeModel includes a standard tree component model and a more useful 
 * tree component model is needed to meet the developers' requirements. The 
 * models just like a standard tree component model, but it is better than a 
 * rudimentary data model, and also can be used in a variety of custom tree 
 * component. 
 *
 */
public abstract class MutableTreeModel extends AbstractTreeModel {

	/** The default ID of this object serialization */
	private static final long serialVersionUID = 2745001256813879329L;

	/**
	 * Inserts specified node as a new element into existing node.
	 * @param parent Parent node 
	 * @param child The new tree node needed to insert
	 * @param index The index of the new element
	 */
	public void insert(IMutableTreeNode parent, IMutableTreeNode child, int index) {
		parent.insert(child, index);
		// Fired after the insert, so listeners see the child already in place.
		fireTreeNodeInserted(child);
	}

	/**
	 * Removes the node of the specified position.
	 * @param parent The parent node of tree
	 * @param index The node position
	 */
	public void remove(IMutableTreeNode parent, int index) {
		// The event carries the removed child, which is null when the parent has no child list.
		IMutableTreeNode child = parent.remove(index);
		fireTreeNodeRemoved(child);
	}
	
	/**
	 * Removes the specified node.
	 * @param parent The parent node of tree
	 * @param node The specified node
	 */
	public void remove(IMutableTreeNode parent, IMutableTreeNode node) {
		parent.remove(node);
		// Fired whether or not the node was actually a child of parent.
		fireTreeNodeRemoved(node);
	}
	
	/**
	 * Removes this node from its parent.
	 * @param node The cast tree node
	 */
	public void removeFromParent(IMutableTreeNode node) {
		ITreeNode parent = node.getParent();
		// A detached node or a non-mutable parent throws IllegalArgumentException.
		if (parent == null || !(parent instanceof IMutableTreeNode)) {
			throw new IllegalArgumentException("Node parent not found when call method 'removeFromParent'.");
		}
		this.remove((IMutableTreeNode)parent, node);
		// Cleared after removal, because the node's own remove leaves the parent reference set.
		node.setParent(null);
	}

	/**
	 * Sets the parent node of a node.
	 * @param node The cast tree node
	 * @param newParent The parent node
	 */
	public void setParent(IMutableTreeNode node, IMutableTreeNode newParent) {
		// Throws for a node with no current parent. Listeners get a remove event, then an insert
		// event; the node is appended at index getChildrenCount(), after the existing children.
		this.removeFromParent(node);
		node.setParent(newParent);
		this.insert(newParent, node, newParent.getChildrenCount());
	}
	
	/**
	 * Sets the user object of the node.
	 * @param node The cast tree node
	 * @param object The user object
	 */
	public void setUserObject(IMutableTreeNode node, Object object) {
		node.setUserObject(object);
	}
}
