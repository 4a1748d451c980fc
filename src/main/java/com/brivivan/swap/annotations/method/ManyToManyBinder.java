/*
 * Reads a JPA @ManyToMany from a reflected element into its cascade types, fetch type, mappedBy
 * and target entity. bind either captures all four together and returns true, or it returns false
 * and keeps the previous values, which are null on a new instance.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;

import javax.persistence.CascadeType;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;

public class ManyToManyBinder implements Binder {

	private CascadeType[] cascade;
	private FetchType fetch;
	private String mappedBy;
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

	public Class<?> getTargetEntity() {
		return targetEntity;
	}

	@Override
	public boolean bind(AnnotatedElement target) {
		if (target.isAnnotationPresent(ManyToMany.class)) {
			ManyToMany mtm = target.getAnnotation(ManyToMany.class);
			cascade = mtm.cascade();
			fetch = mtm.fetch();
			mappedBy = mtm.mappedBy();
			// targetEntity holds whatever class the annotation gives. When the mapping omits it,
			// this is the annotation's default value, not the collection's element type.
			targetEntity = mtm.targetEntity();
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "ManyToManyBinder [cascade=" + Arrays.toString(cascade) + ", fetch=" + fetch + ", mappedBy=" + mappedBy
				+ ", targetEntity=" + targetEntity + "]";
	}
	
}
