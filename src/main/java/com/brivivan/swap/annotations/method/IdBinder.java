/*
 * Records whether a reflected element carries JPA @Id. Each bind overwrites the flag, so an
 * element without the annotation resets it to false.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.Id;

public class IdBinder implements Binder {

	private boolean id;

	public boolean isId() {
		return id;
	}

	@Override
	public boolean bind(AnnotatedElement target) {
		id = target.isAnnotationPresent(Id.class);
		return id;
	}

	@Override
	public String toString() {
		return "IdBinder [id=" + id + "]";
	}

}
