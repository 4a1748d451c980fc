/*
 * Callback for objects that want TreeModelChangeEvent notifications from a tree model.
 */
package com.brivivan.swap.ext.event;

import java.util.EventListener;

public interface TreeModelChangeListener extends EventListener {
	void treeModelChanged(TreeModelChangeEvent e);
}
