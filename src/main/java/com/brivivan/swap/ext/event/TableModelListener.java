package com.brivivan.swap.ext.event;

import java.util.EventListener;

/**
 * Notified with a TableModelEvent whenever the table model changes.
 */
public interface TableModelListener extends EventListener {
	/**
	 * This fires in response to a change in a table.
	 */
	void tableChanged(TableModelEvent e);
}
