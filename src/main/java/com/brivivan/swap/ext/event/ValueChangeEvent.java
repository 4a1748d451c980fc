package com.brivivan.swap.ext.event;

import java.util.EventObject;

/**
 * Source is the object whose value changed from oldValue to newValue.
 */
public class ValueChangeEvent extends EventObject {
	private static final long serialVersionUID = 3413532917296419178L;

	private Object oldValue;
	private Object newValue;

	public ValueChangeEvent(Object source, Object oldValue, Object newValue) {
		super(source);
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}
}
