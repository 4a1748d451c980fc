package com.brivivan.swap.ext.tree;

import java.util.List;

/**
 * An abstract implementation of the tree node in tree model.
 * <p>
 * A tree node is defined as '<code>ITreeNode</code>'. The node is
 * the smallest object constituting the tree. Users can get the
 * real-time information of the tree node in tree model by calling
 * the node. This is an abstract class implemented by the abstract
 * method '<code>getChildren()</code>'.
 * 
 */
public abstract class AbstractTreeNode implements IMutableTreeNode {

	/** The default ID of this object serialization */
	private static final long serialVersionUID = -2772836654033055029L;
	
	/** Parent node */
	protected IMutableTreeNode parent;
	
	/** The user object attached to this node */
	protected Object userObject;

	/**
	 * Constructs the abstract tree node.
	 * 
	 * @param parent The parent node of tree
	 * @param userObject The user object attached to this node
	 */
	public AbstractTreeNode(IMutableTreeNode parent, Object userObject) {
		this.parent = parent;
		this.userObject = userObject;
	}

	/**
	 * Gets a collection of the entire child nodes.
	 * @return A child node array
	 */
	public ITreeNode[] children() {
		// A null child list gives null, not an empty array. An element that is not an ITreeNode
		// throws ClassCastException.
		List<?> children = this.getChildren();
		if(children != null) {
			ITreeNode[] nodes = new ITreeNode[children.size()];
			for(int i = 0; i < children.size(); i++) {
				nodes[i] = (ITreeNode)(children.get(i));
			}
			return nodes;
		}
		return null;
	}

	/**
	 * Gets the child node at specified position.
	 * @param index The index value of tree
	 */
	public ITreeNode getChild(int index) {
		List<?> children = this.getChildren();
		// An index outside the list throws from List.get; there is no range check here.
		return children == null ? null : (ITreeNode)this.getChildren().get(index);
	}

	/**
	 * Gets the number of children nodes.
	 * @return The number of children nodes of tree
	 */
	public int getChildrenCount() {
		List<?> children = this.getChildren();
		return children == null ? 0 : this.getChildren().size();
	}

	/**
	 * Gets the position of the child node.
	 * @param child The child nodes of tree
	 * @return The position of the child node
	 */
	public int getIndex(ITreeNode child) {
		List<?> children = this.getChildren();
		return children == null ? -1 : this.getChildren().indexOf(child);
	}

	/**
	 * Determines if the node is a leaf.
	 * @return TRUE if it's a leaf, else FALSE
	 */
	public boolean isLeaf() {
		List<?> children = this.getChildren();
		// A null child list counts as a leaf, as does an empty one.
		return children == null ? true : this.getChildren().isEmpty();
	}

	/**
	 * Determines if the node has cascade function.
	 * @return TRUE if supports cascade of this node, else FALSE
	 */
	public boolean isCascade() {
		return false;
	}

	/**
	 * Determines if the node is checked.
	 * @return TRUE if the node is checked, else FALSE
	 */
	public Boolean isChecked() {
		return null;
	}

	/**
	 * Determines if the node is expanded.
	 * @return TRUE if the node is expanded, else FALSE
	 */
	public boolean isExpanded() {
		return false;
	}
	
	/**
	 * Inserts specified node as a new element into existing node.
	 * @param child The new tree nodes needed to insert
	 * @param index The index of the new element
	 */
	public void insert(IMutableTreeNode child, int index) {
		// Does nothing when the node has no child list. The raw List cast is needed because
		// List<?> accepts no add. The child's parent is set before the add.
		List<?> children = this.getChildren();
		if(children != null) {
			child.setParent(this);
			((List)children).add(index, child);
		}
	}
	
	/**
	 * Removes the node of the specified position.
	 * @param index The node position
	 * @return The node of the specified position.
	 */
	public IMutableTreeNode remove(int index) {
		List<?> children = this.getChildren();
		// The removed child keeps its parent reference; MutableTreeModel.removeFromParent clears
		// it.
		return children == null ? null : (IMutableTreeNode)children.remove(index);
	}

	/**
	 * Removes the specified node.
	 * @param node The specified node
	 */
	public void remove(IMutableTreeNode node) {
		List<?> children = this.getChildren();
		if(children != null) {
			// Matches by equals and does nothing if the node is absent.
			children.remove(node);
		}
	}

	/**
	 * Removes this node from its parent.
	 *
	 */
	public void removeFromParent() {
		if(parent != null) {
			// This node's parent field stays set after removal.
			parent.remove(this);
		}
	}
	
	/**
	 * Removes all child nodes of this node.
	 *
	 */
	public void removeAllChildren() {
		// Each removal of index 0 shifts the rest left. A null child list reports count 0, so the
		// loop ends at once.
		while(this.getChildrenCount() > 0) {
			this.remove(0);
		}
	}

	/**
	 * Sets the parent node of a node.
	 * @param newParent The node acted as the parent node
	 */
	public void setParent(IMutableTreeNode newParent) {
		this.parent = newParent;
	}

	/**
	 * Sets the user object of the node.
	 * @param object The user object
	 */
	public void setUserObject(Object object) {
		this.userObject = object;
	}

	/**
	 * Gets the parent node of the tree's node.
	 * @return Parent node
	 */
	public IMutableTreeNode getParent() {
		return parent;
	}

	/**
	 * Gets the user object of the node.
	 * @return The user object
	 */
	public Object getUserObject() {
		return userObject;
	}

	/**
	 * Gets the list of children nodes of this node.
	 * It is defined as an abstract method within this class, which facilitates the 
	 * implementation of different kinds of tree in tree model. Because the user 
	 * business structures can be very different, we must implement the customized 
	 * sub-class in order to meet the needs of these tree models.
	 * @return A list of children nodes.
	 */
	protected abstract List<?> getChildren();
}
