/*
 * Reads the @PersistenceContext entries held in a @PersistenceContexts container on the target, so
 * a lone @PersistenceContext is not matched. getValue returns null until bind succeeds.
 */
package com.brivivan.swap.annotations.type;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;

import javax.persistence.PersistenceContext;
import javax.persistence.PersistenceContexts;

public class PersistenceContextsBinder implements Binder {
	private PersistenceContext[] value;

	public PersistenceContext[] getValue() {
		return value;
	}

	@Override
	public boolean bind(AnnotatedElement target) {
		if (target.isAnnotationPresent(PersistenceContexts.class)) {
			PersistenceContexts pcs = target
					.getAnnotation(PersistenceContexts.class);
			value = pcs.value();
			
			return true;
		}

		// A miss leaves the array from an earlier match in place.
		return false;
	}

	@Override
	public String toString() {
		return "PersistenceContextsBinder [value=" + Arrays.toString(value)
				+ "]";
	}
}
