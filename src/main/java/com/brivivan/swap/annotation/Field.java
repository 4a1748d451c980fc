/*
 * Declares an annotation giving a name, a value type that defaults to String, and visibility that
 * defaults to true.
 */
package com.brivivan.swap.annotation;

public @interface Field {
	public String name() default "";
	
	public Class<?> type() default String.class;
	
	public boolean visible() default true;
}
