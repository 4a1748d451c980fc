package com.brivivan.swap.ext.tree;

import java.io.Serializable;

/**
 * Tree node interface.
 * <p>
 * The tree node is the smallest object constituting the tree and model interface.
 * Users can get the real-time information of the tree node in the tree model by
 * calling this interface. To facilitate the establishment of a tree structure, we 
 * record the parent and children information of the tree. Additionally, in the 
 * actual application, we incorporate some properties of Operamasks UI tree and 
 * menu objects. This is to meet the needs of developers and reuse the tree logic.
 *
 * @see IMutableTreeNode
 * @see ITreeModel
 */
public interface ITreeNode extends Serializable {
	
	/**
	 * Gets a collection of the entire child nodes.
	 * @return A child node array
	 */
	public ITreeNode[] children();

	/**
	 * Gets the element id of the tree's node.
	 */
	public String getName();
	
	/**
	 * Gets the text of this node.
	 */
	public String getText();
	
	/**
	 * Gets the icon of this node.
	 */
	public String getIcon();
	
	/**
	 * Gets the HTTP link of this node.
	 */
	public String getHref();
	
	/**
	 * Gets the hrefTarget of this TreeNode.
	 * @return The name of target window
	 */
	public String getHrefTarget();
	
	/**
	 * Determines if the node is checked.
	 */
	public Boolean isChecked();
	
	/**
	 * Determines if the node is expanded.
	 * @return TRUE The node is expanded
	 *  	   FALSE The node is not expanded
	 */
	public boolean isExpanded();
	
	/**
	 * Determines if the node has cascade function.
	 * @return TRUE The node is cascade
	 *  	   FALSE The node is not cascade
	 */
	public boolean isCascade();
	
	/**
	 * Gets the parent node of the tree's node.
	 */
	public ITreeNode getParent();
	
	/**
	 * Determines if the node is a leaf.
	 */
	public boolean isLeaf();
	
	/**
	 * Gets the number of children nodes.
	 * @return The number of children nodes of tree
	 */
	public int getChildrenCount();
	
	/**
	 * Gets the child node at specified position.
	 * @param index The index value of tree
	 */
	public ITreeNode getChild(int index);
	
	/**
	 * Gets the position of the child node.
	 * @param child The child node of tree
	 * @return The position of the child node
	 * 
	 */
	public int getIndex(ITreeNode child);
	
}
