/*
 * Reads the TemporalType from a JPA @Temporal annotation on a reflected element and keeps it for
 * getValue and toString.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.Temporal;
import javax.persistence.TemporalType;

public class TemporalBinder implements Binder {

	private TemporalType value;

	public TemporalType getValue() {
		return value;
	}

	@Override
	public boolean bind(AnnotatedElement member) {
		if (member.isAnnotationPresent(Temporal.class)) {
			Temporal t = member.getAnnotation(Temporal.class);
			// value is null until this line runs; a later call on an element without the
			// annotation returns false and does not clear it.
			this.value = t.value();
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TemporalBinder [value=").append(value).append("]");
		return builder.toString();
	}

}
