/*
 * Records whether a reflected element carries the JPA @PostUpdate marker annotation and exposes
 * the answer through isPostUpdate and toString.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.PostUpdate;

public class PostUpdateBinder implements Binder {

	private boolean postUpdate;

	public boolean isPostUpdate() {
		return postUpdate;
	}

	@Override
	public boolean bind(AnnotatedElement member) {
		// Reassigned on every call, so a miss clears an earlier true; the method returns the same
		// value.
		this.postUpdate = member.isAnnotationPresent(PostUpdate.class);
		return postUpdate;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PostUpdateBinder [postUpdate=").append(postUpdate)
				.append("]");
		return builder.toString();
	}

}
