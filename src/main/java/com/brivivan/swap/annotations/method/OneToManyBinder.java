/*
 * Reads a JPA @OneToMany from a reflected element and holds its cascade types, fetch type,
 * mappedBy and target entity. The fields are written together only inside bind, so after a true
 * return they all come from the same annotation. A false return leaves them as an earlier bind set
 * them.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;

import javax.persistence.CascadeType;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;

public class OneToManyBinder implements Binder {

	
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
		if (target.isAnnotationPresent(OneToMany.class)) {
			OneToMany otm = target.getAnnotation(OneToMany.class);
			cascade = otm.cascade();
			fetch = otm.fetch();
			// mappedBy is copied as is, and nothing checks that the other entity has such a field.
			mappedBy = otm.mappedBy();
			targetEntity = otm.targetEntity();
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "OneToManyBinder [cascade=" + Arrays.toString(cascade) + ", fetch=" + fetch + ", mappedBy=" + mappedBy
				+ ", targetEntity=" + targetEntity + "]";
	}
	
}
