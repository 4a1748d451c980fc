/*
 * Records whether a reflected element carries the JPA @PreUpdate marker annotation and exposes the
 * answer through isPreUpdate and toString.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.PreUpdate;

public class PreUpdateBinder implements Binder {

	private boolean preUpdate;

	public boolean isPreUpdate() {
		return preUpdate;
	}

	@Override
	public boolean bind(AnnotatedElement member) {
		// Reassigned on every call, so a miss clears an earlier true; the method returns the same
		// value.
		this.preUpdate = member.isAnnotationPresent(PreUpdate.class);
		return preUpdate;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PreUpdateBinder [preUpdate=").append(preUpdate)
				.append("]");
		return builder.toString();
	}

}
