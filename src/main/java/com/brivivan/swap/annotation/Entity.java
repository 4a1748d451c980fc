/*
 * Declares an annotation with one optional name string, empty by default.
 */
package com.brivivan.swap.annotation;

public @interface Entity {
	public String name() default "";
}
