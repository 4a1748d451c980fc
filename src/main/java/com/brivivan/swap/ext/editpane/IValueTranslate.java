/*
 * Declares a single conversion from one value to another, defined by the implementer.
 */
package com.brivivan.swap.ext.editpane;

public interface IValueTranslate {
	
	public Object translate(Object value); 

}
