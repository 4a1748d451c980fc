/*
 * Declares an annotation that holds one optional string id, empty unless it is set.
 */
package com.brivivan.swap.annotation;

public @interface Action {
	public String id() default "";	
}
