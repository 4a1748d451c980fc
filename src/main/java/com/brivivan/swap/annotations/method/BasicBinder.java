/*
 * Copies the fetch type and optional flag of a JPA @Basic annotation on a reflected element. Until
 * a bind returns true, getFetch gives null and isOptional gives false; these are Java field
 * defaults, not the annotation's own defaults.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.Basic;
import javax.persistence.FetchType;

public class BasicBinder implements Binder {

	private FetchType fetch;
	private boolean optional;

	public FetchType getFetch() {
		return fetch;
	}

	public boolean isOptional() {
		return optional;
	}

	@Override
	public boolean bind(AnnotatedElement target) {
		if (target.isAnnotationPresent(Basic.class)) {
			Basic b = target.getAnnotation(Basic.class);
			fetch = b.fetch();
			optional = b.optional();
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "BasicBinder [fetch=" + fetch + ", optional=" + optional + "]";
	}

}
