/*
 * Records whether a reflected element carries JPA @EmbeddedId. Each bind overwrites the flag, so a
 * later element without the annotation resets the flag to false.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.EmbeddedId;

public class EmbeddedIdBinder implements Binder {

	private boolean embeddedId;

	public boolean isEmbeddedId() {
		return embeddedId;
	}
	
	@Override
	public boolean bind(AnnotatedElement target) {
		embeddedId = target.isAnnotationPresent(EmbeddedId.class);
		return embeddedId;
	}

	@Override
	public String toString() {
		return "EmbeddedIdBinder [embeddedId=" + embeddedId + "]";
	}

}
