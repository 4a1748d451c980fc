/*
 * Records whether a reflected element is marked with the JPA @Transient annotation, which is
 * separate from the Java transient field modifier that this code does not inspect.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.Transient;

public class TransientBinder implements Binder {

	private boolean transientable;

	public boolean isTransientable() {
		return transientable;
	}

	@Override
	public boolean bind(AnnotatedElement member) {
		// Reassigned on every call, so a miss clears an earlier true; the method returns the same
		// value.
		this.transientable = member.isAnnotationPresent(Transient.class);
		return transientable;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TransientBinder [transientable=").append(transientable)
				.append("]");
		return builder.toString();
	}

}
