/*
 * Reads a JPA @AssociationOverride from a reflected element and keeps its name and join columns
 * for the getters. bind either fills both fields and returns true, or returns false and leaves
 * them as they were.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;

import javax.persistence.AssociationOverride;
import javax.persistence.JoinColumn;

public class AssociationOverrideBinder implements Binder {

	private JoinColumn[] joinColumns;
	private String name;

	public JoinColumn[] getJoinColumns() {
		return joinColumns;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean bind(AnnotatedElement target) {
		if (target.isAnnotationPresent(AssociationOverride.class)) {
			AssociationOverride ao = target.getAnnotation(AssociationOverride.class);
			name = ao.name();
			joinColumns = ao.joinColumns();
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		// Arrays.toString prints "null" for the join columns while no annotation has been bound
		// yet.
		return "AssociationOverrideBinder [joinColumns=" + Arrays.toString(joinColumns) + ", name=" + name + "]";
	}
	
}
