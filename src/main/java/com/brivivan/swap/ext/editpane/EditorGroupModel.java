package com.brivivan.swap.ext.editpane;

import com.brivivan.swap.ext.event.ValueChangeEvent;
import com.brivivan.swap.ext.event.ValueChangeListener;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.event.EventListenerList;

/**
 * Model of an editor group: the edited value and its editor items, keyed by item name and kept in
 * the order they were set, which is the layout order.
 */
public class EditorGroupModel implements Serializable {
	private static final long serialVersionUID = -4391628716213470725L;

	protected Object value;

	private Map<String, EditorItem> items = new LinkedHashMap<String, EditorItem>();

	/** Event listener list */
	protected EventListenerList listenerList = new EventListenerList();

	public EditorGroupModel() {
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		Object oldValue = this.value;
		this.value = value;
		fireValueChanged(oldValue, value);
	}

	/**
	 * Adds the item, or replaces the item of the same name in its place.
	 */
	public void setItem(EditorItem item) {
		items.put(item.getName(), item);
	}

	/**
	 * The item whose name is id, or null.
	 */
	public EditorItem getItem(String id) {
		return items.get(id);
	}

	public Collection<EditorItem> getEditorItems() {
		return items.values();
	}

	public void clear() {
		items.clear();
	}

	public void addValueChangeListener(ValueChangeListener l) {
		listenerList.add(ValueChangeListener.class, l);
	}

	public void removeValueChangeListener(ValueChangeListener l) {
		listenerList.remove(ValueChangeListener.class, l);
	}

	/**
	 * Notifies the listeners, the most recently added first.
	 */
	protected void fireValueChanged(Object oldValue, Object newValue) {
		Object[] listeners = listenerList.getListenerList();
		ValueChangeEvent e = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ValueChangeListener.class) {
				if (e == null) {
					e = new ValueChangeEvent(this, oldValue, newValue);
				}
				((ValueChangeListener) listeners[i + 1]).valueChanged(e);
			}
		}
	}
}
