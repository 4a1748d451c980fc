/*
 * Callback that receives a ValueChangeEvent when a watched value changes.
 */
package com.brivivan.swap.ext.event;

import java.util.EventListener;

public interface ValueChangeListener extends EventListener {
	void valueChanged(ValueChangeEvent e);
}
