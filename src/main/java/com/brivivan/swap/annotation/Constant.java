/*
 * Declares an annotation with one optional name, empty unless it is given.
 */
package com.brivivan.swap.annotation;

public @interface Constant {
	String name() default "";
}
