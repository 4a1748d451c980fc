/*
 * Records whether a reflected element carries JPA @Embedded. bind overwrites the flag on every
 * call, so binding an element without the annotation resets the flag to false.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.Embedded;

public class EmbeddedBinder implements Binder {

	private boolean embedded;

	public boolean isEmbedded() {
		return embedded;
	}
	
	@Override
	public boolean bind(AnnotatedElement target) {
		embedded = target.isAnnotationPresent(Embedded.class);
		return embedded;
	}

	@Override
	public String toString() {
		return "EmbeddedBinder [embedded=" + embedded + "]";
	}

}
