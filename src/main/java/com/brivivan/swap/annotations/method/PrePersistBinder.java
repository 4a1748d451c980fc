/*
 * Records whether a reflected element carries the JPA @PrePersist marker annotation and exposes
 * the answer through isPrePersist and toString.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.PrePersist;

public class PrePersistBinder implements Binder {

	private boolean prePersist;

	public boolean isPrePersist() {
		return prePersist;
	}

	@Override
	public boolean bind(AnnotatedElement member) {
		// Reassigned on every call, so a miss clears an earlier true; the method returns the same
		// value.
		this.prePersist = member.isAnnotationPresent(PrePersist.class);
		return prePersist;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PrePersistBinder [prePersist=").append(prePersist)
				.append("]");
		return builder.toString();
	}

}
