package com.brivivan.swap.ext.tree;

import com.brivivan.swap.ext.event.TreeModelChangeEvent;
import com.brivivan.swap.ext.event.TreeModelChangeListener;

import java.io.Serializable;

import javax.swing.event.EventListenerList;

/**
 * An abstract implementation of extended tree data model.
 * <p>
 * This class name is 'AbstractTreeModel' which is a real implementation of
 * the extension data model '<code>ITreeModel</code>'. A tree node is defined 
 * as '<code>ITreeNode</code>'. This model encapsulates functions such as user-
 * defined tree control and provider. It corresponds to the relationship between 
 * tree nodes and users's business logic. For different business structures, 
 * users can easily get an adapter by facilitating various types of components. 
 * A model of the structure is in line of the actual need in order to examine a 
 * specific scene.
 *
 * @see ITreeModel
 */
public abstract class AbstractTreeModel implements ITreeModel, Serializable {

	/** The default ID of this object serialization */
	private static final long serialVersionUID = -4102036741199618459L;

	/** Event listener list */
	protected EventListenerList listenerList = new EventListenerList();

	/**
	 * Adds a TreeModelChangeListener to this model.
	 * @param l The TreeModelChangeListener to add 
	 */
	public void addTreeModelChangeListener(TreeModelChangeListener l) {
		listenerList.add(TreeModelChangeListener.class, l);
	}

	/**
	 * Removes a TreeModelChangeListener from this model.
	 * @param l The TreeModelChangeListener to remove
	 */
	public void removeTreeModelChangeListener(TreeModelChangeListener l) {
		listenerList.remove(TreeModelChangeListener.class, l);
	}

	/**
	 * Gets the element id of the tree's node.
	 * @param node The cast tree node object
	 * @return Element id
	 */
	public String getName(Object node) {
		// The id is the node name with a "node_" prefix: name "a1" gives "node_a1"; a null name
		// gives "node_null".
		ITreeNode treeNode = caseNode(node);
		return treeNode == null ? null : "node_" + treeNode.getName();
	}

	/**
	 * Gets the parent node of the tree's node.
	 * @param node The cast tree node object
	 * @return Parent node
	 */
	public Object getParent(Object node) {
		// Every accessor first goes through caseNode, so a null or non-ITreeNode argument falls
		// back to a default: null, true for isLeaf, 0, -1 or false.
		ITreeNode treeNode = caseNode(node);
		return treeNode == null ? null : treeNode.getParent();
	}

	/**
	 * Determines if the node is a leaf.
	 * @param node The cast tree node object
	 * @return TRUE if it's a leaf, else FALSE
	 */
	public boolean isLeaf(Object node) {
		ITreeNode treeNode = caseNode(node);
		return treeNode == null ? true : treeNode.isLeaf();
	}

	/**
	 * Gets the number of children nodes.
	 * @param node The cast tree node object
	 * @return The number of children nodes of tree
	 */
	public int getChildrenCount(Object node) {
		ITreeNode treeNode = caseNode(node);
		return treeNode == null ? 0 : treeNode.getChildrenCount();
	}

	/**
	 * Gets the child node at specified position.
	 * @param node The parent node of tree.
	 * @param index The index value of tree
	 * @return The child node at specified position
	 */
	public Object getChildAt(Object node, int index) {
		ITreeNode treeNode = caseNode(node);
		return treeNode == null ? null : treeNode.getChild(index);
	}

	/**
	 * Gets the position of the child node.
	 * @param node The parent node of tree
	 * @param child The child nodes of tree
	 * @return The position of the child node
	 */
	public int getIndexOf(Object node, Object child) {
		ITreeNode parent = caseNode(node);
		ITreeNode treeNode = caseNode(child);
		// -1 if either argument is not a tree node, the same value List.indexOf gives for a
		// missing child.
		return (parent == null || treeNode == null) ? -1 : parent.getIndex(treeNode);
	}
	
	/**
	 * Gets a collection of the entire child nodes.
	 * @param node The parent node of tree
	 * @return A child node array
	 */
	public Object[] getChildren(Object node) {
		// A null node asks for the top level. The result is a one-element array holding whatever
		// getRoot returns, or null when there is no root.
		if(node == null) {
			Object rootNode = getRoot();
			return rootNode == null ? null : new Object[] { getRoot() };
		}
		ITreeNode treeNode = caseNode(node);
		return treeNode == null ? null : treeNode.children();
	}

	/**
	 * Gets the HTTP link of this node.
	 * @param node The cast tree node object
	 * @return HTTP Link
	 */
	public String getHref(Object node) {
		ITreeNode treeNode = caseNode(node);
		return treeNode == null ? null : treeNode.getHref();
	}

	/**
	 * Gets the HTTP target of this node.
	 * @param node The cast tree node object
	 * @return HTTP target
	 */
	public String getHrefTarget(Object node) {
		ITreeNode treeNode = caseNode(node);
		return treeNode == null ? null : treeNode.getHrefTarget();
	}

	/**
	 * Gets the icon of this node.
	 * @param node The cast tree node object
	 * @return Node icon
	 */
	public String getIcon(Object node) {
		ITreeNode treeNode = caseNode(node);
		return treeNode == null ? null : treeNode.getIcon();
	}

	/**
	 * Gets the text of this node.
	 * @param node The cast tree node object.
	 * @return Node text
	 */
	public String getText(Object node) {
		ITreeNode treeNode = caseNode(node);
		return treeNode == null ? null : treeNode.getText();
	}

	/**
	 * Determines if the node has cascade function.
	 * @param node The cast tree node object
	 * @return TRUE if supports cascade of this node, else FALSE
	 */
	public boolean isCascade(Object node) {
		ITreeNode treeNode = caseNode(node);
		return treeNode == null ? false : treeNode.isCascade();
	}

	/**
	 * Determines if the node is checked.
	 * @param node The cast tree node object
	 * @return TRUE if the node is checked, else FALSE
	 */
	public Boolean isChecked(Object node) {
		ITreeNode treeNode = caseNode(node);
		// Boolean, not boolean, so a non-tree node reports null, meaning no check state.
		return treeNode == null ? null : treeNode.isChecked();
	}

	/**
	 * Determines if the node is expanded.
	 * @param node The cast tree node object
	 * @return TRUE if the node is expanded, else FALSE
	 */
	public boolean isExpanded(Object node) {
		ITreeNode treeNode = caseNode(node);
		return treeNode == null ? false : treeNode.isExpanded();
	}

	/**
	 * Casts the specified object as ITreeNode type.
	 * @param node The object needed to cast
	 * @return A cast tree node object
	 */
	public ITreeNode caseNode(Object node) {
		// Anything that is not an ITreeNode yields null instead of a ClassCastException.
		if(node == null || !(node instanceof ITreeNode)) {
			return null;
		}
		return (ITreeNode)node;
	}
	
	/**
	 * Notifies all listeners that have registered interest for notification on this event type.
	 * By this method, an interested object will be notified immediately when inserting a node
	 * into the tree. When the tree structure has changed, it will receive a corresponding 
	 * event to determine whether a dynamic refresh is needed. The class receiving these events
	 * must implement the TreeModelChangeListener interface.  
	 * @param newTreeNode The newly added tree node object
	 * @see com.brivivan.swap.ext.event.TreeModelChangeListener
	 */
	protected void fireTreeNodeInserted(Object newTreeNode) {
		// The event is built only once a matching listener is found, and that one instance is
		// shared by all listeners. Listeners run from the last registered to the first.
		TreeModelChangeEvent event = null;
		Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==TreeModelChangeListener.class) {
            	if (event == null) {
            		// event type 1: node inserted
            		event = new TreeModelChangeEvent(this, newTreeNode, TreeModelChangeEvent.INSERT_NODE);
            	}
                ((TreeModelChangeListener)listeners[i+1]).treeModelChanged(event);
            }
        }
	}

	/**
	 * Notifies all listeners that have registered interest for notification on this event type.
	 * By this method, an interested object will be notified immediately when removing a node
	 * from the tree. When the tree structure has changed, it will receive a corresponding 
	 * event to determine whether a dynamic refresh is needed. The class receiving these events
	 * must implement the TreeModelChangeListener interface.
	 * @param removedTreeNode The newly removed tree node object
	 * @see com.brivivan.swap.ext.event.TreeModelChangeListener
	 */
	protected void fireTreeNodeRemoved(Object removedTreeNode) {
		// Same order and sharing as fireTreeNodeInserted; the event carries the removed node,
		// which can be null.
		TreeModelChangeEvent event = null;
		Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==TreeModelChangeListener.class) {
            	if (event == null) {
            		// event type 2: node removed
            		event = new TreeModelChangeEvent(this, removedTreeNode, TreeModelChangeEvent.REMOVE_NODE);
            	}
                ((TreeModelChangeListener)listeners[i+1]).treeModelChanged(event);
            }
        }
	}
	
	/**
	 * Gets the root node of tree model.
	 * @return The root of tree model
	 */
	public abstract Object getRoot();
}
