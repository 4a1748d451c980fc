/*
 * Copies the cascade types, fetch type, optional flag and target entity of a JPA @ManyToOne on a
 * reflected element. A false bind leaves all four fields untouched. So before any annotation is
 * seen, isOptional reads false and the other getters return null.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;

import javax.persistence.CascadeType;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

public class ManyToOneBinder implements Binder {

	private CascadeType[] cascade;
	private FetchType fetch;
	private boolean optional;
	private Class<?> targetEntity;

	public CascadeType[] getCascade() {
		return cascade;
	}

	public FetchType getFetch() {
		return fetch;
	}

	public boolean isOptional() {
		return optional;
	}

	public Class<?> getTargetEntity() {
		return targetEntity;
	}

	@Override
	public boolean bind(AnnotatedElement target) {
		if (target.isAnnotationPresent(ManyToOne.class)) {
			ManyToOne mto = target.getAnnotation(ManyToOne.class);
			cascade = mto.cascade();
			fetch = mto.fetch();
			// This binder keeps optional but has no mappedBy, because @ManyToOne declares no
			// mappedBy attribute.
			optional = mto.optional();
			targetEntity = mto.targetEntity();
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "ManyToOneBinder [cascade=" + Arrays.toString(cascade) + ", fetch=" + fetch + ", optional=" + optional
				+ ", targetEntity=" + targetEntity + "]";
	}



}
