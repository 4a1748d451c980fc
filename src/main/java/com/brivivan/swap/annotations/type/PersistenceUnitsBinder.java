/*
 * Reads the @PersistenceUnit entries held in a @PersistenceUnits container on the target, so a
 * lone @PersistenceUnit is not matched. getValue returns null until bind succeeds.
 */
package com.brivivan.swap.annotations.type;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;

import javax.persistence.PersistenceUnit;
import javax.persistence.PersistenceUnits;

public class PersistenceUnitsBinder implements Binder {
	private PersistenceUnit[] value;

	public PersistenceUnit[] getValue() {
		return value;
	}

	@Override
	public boolean bind(AnnotatedElement target) {
		if (target.isAnnotationPresent(PersistenceUnits.class)) {
			PersistenceUnits pus = target.getAnnotation(PersistenceUnits.class);
			value = pus.value();
			
			return true;
		}

		// A miss leaves the array from an earlier match in place.
		return false;
	}

	@Override
	public String toString() {
		return "PersistenceUnitsBinder [value=" + Arrays.toString(value) + "]";
	}
}
