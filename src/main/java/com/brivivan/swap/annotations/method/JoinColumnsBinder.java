/*
 * Captures the array of @JoinColumn entries held in a JPA @JoinColumns container on a reflected
 * element. getValue returns null until a bind succeeds, and toString then prints "null" through
 * Arrays.toString.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;

import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;

public class JoinColumnsBinder implements Binder {

	private JoinColumn[] value;

	public JoinColumn[] getValue() {
		return value;
	}

	@Override
	public boolean bind(AnnotatedElement target) {
		if (target.isAnnotationPresent(JoinColumns.class)) {
			JoinColumns jcs = target.getAnnotation(JoinColumns.class);
			value = jcs.value();
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "JoinColumnsBinder [value=" + Arrays.toString(value) + "]";
	}
	
}
