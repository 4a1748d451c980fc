/*
 * Lets callers fetch a node's built children by node id.
 */
package com.brivivan.swap.ext.tree;

public interface XMLTreeModelAdapter {
	XMLTreeNode[] getChildren(String id);

}
