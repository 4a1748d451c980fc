package com.brivivan.swap.ext.tree;

import com.brivivan.swap.ext.event.TreeModelChangeListener;

import org.operamasks.faces.component.tree.base.TreeDataProvider;

/**
 * A independency tree component data model for any tree components.
 * <p>
 * ITreeModel includes a standard tree component model and a more useful tree 
 * component model is needed to meet the developers' requirements. The models  
 * just like a standard tree component model, but it is better than a rudimentary 
 * data model, and also can be used in a variety of custom tree component. 
 *
 * @see ITreeNode
 * @see TreeDataProvider
 */
public interface ITreeModel extends TreeDataProvider {

	/**
	 * Gets the parent node of the tree's node.
	 * @param node The cast tree node object
	 * @return Parent node
	 */
	public Object getParent(Object node);

	/**
	 * Gets the element id of the tree's node.
	 * @param node The cast tree node object
	 * @return Element id
	 */
	public String getName(Object node);

	/**
	 * Determines if the node is a leaf.
	 * @param node The cast tree node object
	 */
	public boolean isLeaf(Object node);

	/**
	 * Gets the number of children nodes.
	 * @param node The cast tree node object
	 * @return The number of children nodes of tree
	 */
	public int getChildrenCount(Object node);

	/**
	 * Gets the child node at specified position.
	 * @param node The parent node of tree.
	 * @param index The index value of tre
	 * @return The child node at specified position
	 */
	public Object getChildAt(Object node, int index);

	/**
	 * Gets the position of the child node.
	 * @param node The parent node of tree
	 * @param child The child node of tree
	 * @return The position of the child node
	 */
	public int getIndexOf(Object node, Object child);

	/**
	 * Adds a TreeModelChangeListener to this model.
	 * @param l The TreeModelChangeListener to add 
	 */
	public void addTreeModelChangeListener(TreeModelChangeListener l);

	/**
	 * Removes a TreeModelChangeListener from this model.
	 * @param l The TreeModelChangeListener to remove
	 */
	public void removeTreeModelChangeListener(TreeModelChangeListener l);
}
