package com.brivivan.swap.ext.tree;

import java.io.Serializable;

/**
 * Tree node base interface
 * <p>
 * This basic interface method includes the general form of the tree node, not
 * for the implementation of a tree node model. When defines a new tree model,
 * we can achieve as needed according to additional methods of this interface.
 * In general, the asymmetric call method is only available in the subclasses 
 * of this interface. In this way, we can split combined interface, reduce the 
 * coupling between the interfaces, and complete tree node model with a small 
 * volume of functions. 
 *
 * @see ITreeNode
 */
public interface INode extends Serializable {

	/**
	 * TreeNode ID
	 * @return TreeNode ID
	 */
	public String getId();

	/**
	 * TreeNode name
	 * @return TreeNode name
	 */
	public String getName();

	/**
	 * TreeNode subject image
	 * @return TreeNode subject image
	 */
	public String getIcon();

	/**
	 * TreeNode hyperlinks
	 * @return TreeNode hyperlinks
	 */
	public String getHref();

	/**
	 * TreeNode hyper-target window
	 * @return TreeNode hyper-target window
	 */
	public String getHrefTarget();

	/**
	 * Does TreeNode has chosen
	 * @return TreeNode has chosen
	 */
	public Boolean isChecked();
	/**
	 * Is the TreeNode expanded
	 * @return TreeNode is expanded
	 */
	
	public Boolean isExpanded();

	/**
	 * Parent TreeNode
	 * @return Parent TreeNode
	 */
	public INode getParent();

	/**
	 * Does TreeNode is leaf
	 * @return TreeNode is leaf
	 */
	public boolean isLeaf();

}
