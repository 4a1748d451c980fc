/*
 * Describes a change to a tree model. The model is the event source and is recovered by
 * getTreeModel. The event carries the affected node and an act code, named by INSERT_NODE,
 * REMOVE_NODE and UPDATE_NODE.
 */
package com.brivivan.swap.ext.event;

import com.brivivan.swap.ext.tree.ITreeModel;

import java.util.EventObject;

public class TreeModelChangeEvent extends EventObject {
	private static final long serialVersionUID = 6114090920198172912L;

	public static final int INSERT_NODE = 1;
	public static final int REMOVE_NODE = 2;
	public static final int UPDATE_NODE = 3;
	
	private Object treeNode;
	private int act;

	public TreeModelChangeEvent(ITreeModel treeModel, Object treeNode, int act) {
		super(treeModel);
		this.treeNode = treeNode;
		this.act = act;
	}

	public ITreeModel getTreeModel(){
		// The cast holds because the constructor accepts only an ITreeModel as the source.
		return (ITreeModel) getSource();
	}

	public Object getTreeNode() {
		return treeNode;
	}

	public int getAct() {
		return act;
	}	
	
}
