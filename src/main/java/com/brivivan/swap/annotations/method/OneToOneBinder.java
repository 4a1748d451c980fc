/*
 * Reads a JPA @OneToOne from a reflected element into its cascade types, fetch type, mappedBy,
 * optional flag and target entity. bind captures all five together and returns true, or it returns
 * false and leaves them unchanged, which means null or false on a new instance.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;

import javax.persistence.CascadeType;
import javax.persistence.FetchType;
import javax.persistence.OneToOne;

public class OneToOneBinder implements Binder {

	private CascadeType[] cascade;
	private FetchType fetch;
	private String mappedBy;
	private boolean optional;
	private Class<?> targetEntity;

	public CascadeType[] getCascade() {
		return cascade;
	}

	public FetchType getFetch() {
		return fetch;
	}

	public String getMappedBy() {
		return mappedBy;
	}

	public boolean isOptional() {
		return optional;
	}

	public Class<?> getTargetEntity() {
		return targetEntity;
	}

	@Override
	public boolean bind(AnnotatedElement target) {
		if (target.isAnnotationPresent(OneToOne.class)) {
			OneToOne oto = target.getAnnotation(OneToOne.class);
			cascade = oto.cascade();
			fetch = oto.fetch();
			mappedBy = oto.mappedBy();
			// @OneToOne is the only relationship annotation among these binders that carries both
			// optional and mappedBy, so this binder keeps both.
			optional = oto.optional();
			targetEntity = oto.targetEntity();
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "OneToOneBinder [cascade=" + Arrays.toString(cascade) + ", fetch=" + fetch + ", mappedBy=" + mappedBy
				+ ", optional=" + optional + ", targetEntity=" + targetEntity + "]";
	}



}
