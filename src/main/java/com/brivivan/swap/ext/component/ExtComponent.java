package com.brivivan.swap.ext.component;

import java.io.Serializable;

import javax.faces.component.UIComponent;

/**
 * Base of the component wrappers: a page bean keeps the wrapper and binds the page component to it
 * through getBinding and setBinding.
 */
public abstract class ExtComponent implements Serializable {
	private static final long serialVersionUID = -1856413127346457165L;

	/** Width and height given to the bound component; null leaves its own. */
	protected Integer width;
	protected Integer height;

	public abstract UIComponent getBinding();

	public abstract void setBinding(UIComponent binding);

	/**
	 * The id of the bound component, or null when none is bound.
	 */
	public String getId() {
		UIComponent binding = getBinding();
		return binding == null ? null : binding.getId();
	}

	public Integer getWidth() {
		return width;
	}

	public Integer getHeight() {
		return height;
	}
}
