/*
 * Records whether a reflected element carries the JPA @PostRemove marker annotation and exposes
 * the answer through isPostRemove and toString.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.PostRemove;

public class PostRemoveBinder implements Binder {

	private boolean postRemove;

	public boolean isPostRemove() {
		return postRemove;
	}

	@Override
	public boolean bind(AnnotatedElement member) {
		// Reassigned on every call, so a miss clears an earlier true; the method returns the same
		// value.
		this.postRemove = member.isAnnotationPresent(PostRemove.class);
		return postRemove;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PostRemoveBinder [postRemove=").append(postRemove)
				.append("]");
		return builder.toString();
	}

}
