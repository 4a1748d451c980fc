/*
 * Records whether a reflected element carries the JPA @PreRemove marker annotation and exposes the
 * answer through isPreRemove and toString.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.PreRemove;

public class PreRemoveBinder implements Binder {

	private boolean preRemove;

	public boolean isPreRemove() {
		return preRemove;
	}

	@Override
	public boolean bind(AnnotatedElement member) {
		// Reassigned on every call, so a miss clears an earlier true; the method returns the same
		// value.
		this.preRemove = member.isAnnotationPresent(PreRemove.class);
		return preRemove;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PreRemoveBinder [preRemove=").append(preRemove)
				.append("]");
		return builder.toString();
	}

}
