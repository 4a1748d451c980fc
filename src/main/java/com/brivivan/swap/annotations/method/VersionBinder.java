/*
 * Records whether a reflected element carries the JPA @Version annotation and exposes the answer
 * through isVersion and toString.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.Version;

public class VersionBinder implements Binder {

	private boolean version;

	public boolean isVersion() {
		return version;
	}

	@Override
	public boolean bind(AnnotatedElement member) {
		// Reassigned on every call, so a miss clears an earlier true; the method returns the same
		// value.
		this.version = member.isAnnotationPresent(Version.class);
		return version;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("VersionBinder [version=").append(version).append("]");
		return builder.toString();
	}
	
}
