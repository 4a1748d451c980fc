/*
 * Records whether a reflected element carries the JPA @PostPersist marker annotation, exposing the
 * answer through isPostPersist and toString.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.PostPersist;

public class PostPersistBinder implements Binder {

	private boolean postPersist;

	public boolean isPostPersist() {
		return postPersist;
	}

	@Override
	public boolean bind(AnnotatedElement member) {
		// Each call replaces the stored flag, so binding an unannotated element turns it back to
		// false, and that value is returned.
		this.postPersist = member.isAnnotationPresent(PostPersist.class);
		return postPersist;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PostPersistBinder [postPersist=").append(postPersist)
				.append("]");
		return builder.toString();
	}

}
