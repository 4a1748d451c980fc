/*
 * Records whether a reflected element carries the JPA @PostLoad marker annotation, exposing the
 * result through isPostLoad and toString.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.PostLoad;

public class PostLoadBinder implements Binder {

	private boolean postLoad;

	public boolean isPostLoad() {
		return postLoad;
	}

	@Override
	public boolean bind(AnnotatedElement member) {
		// The flag is overwritten on every call, so a miss resets it to false, and the same value
		// is returned.
		this.postLoad = member.isAnnotationPresent(PostLoad.class);
		return postLoad;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PostLoadBinder [postLoad=").append(postLoad).append("]");
		return builder.toString();
	}

}
