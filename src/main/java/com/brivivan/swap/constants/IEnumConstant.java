/*
 * Contract for enum constants that carry a typed value and a display name and can be turned into a
 * Menu.
 */
package com.brivivan.swap.constants;

public interface IEnumConstant<T> extends MenuAdapter {
	
	public String getName();
	
	public T getValue();
}
