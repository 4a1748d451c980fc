/*
 * Captures the EnumType chosen by a JPA @Enumerated annotation on a reflected element. getValue
 * stays null until a bind succeeds. A later failed bind keeps the type captured earlier instead of
 * clearing it.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.EnumType;
import javax.persistence.Enumerated;

public class EnumeratedBinder implements Binder {

	private EnumType value;
	
	public EnumType getValue() {
		return value;
	}

	@Override
	public boolean bind(AnnotatedElement target) {
		if (target.isAnnotationPresent(Enumerated.class)) {
			Enumerated e = target.getAnnotation(Enumerated.class);
			value = e.value();
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "EnumeratedBinder [value=" + value + "]";
	}
	
}
