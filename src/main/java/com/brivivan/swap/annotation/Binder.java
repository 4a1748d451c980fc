/*
 * Contract for objects that take their settings from an annotated element.
 */
package com.brivivan.swap.annotation;

import java.lang.reflect.AnnotatedElement;

public interface Binder {
	boolean bind(AnnotatedElement target);
}
