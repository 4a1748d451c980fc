/*
 * Declares an annotation that pairs an optional name with an optional string value.
 */
package com.brivivan.swap.annotation;

public @interface Param {
	public String name() default "";

	public String value() default "";
}
