/*
 * Reads the @SecondaryTable entries from a @SecondaryTables container on the target. A single
 * @SecondaryTable without the container is not matched here, and SecondaryTableBinder reads that
 * case.
 */
package com.brivivan.swap.annotations.type;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;

import javax.persistence.SecondaryTable;
import javax.persistence.SecondaryTables;

public class SecondaryTablesBinder implements Binder {
	private SecondaryTable[] value;

	public SecondaryTable[] getValue() {
		return value;
	}

	@Override
	public boolean bind(AnnotatedElement target) {
		if (target.isAnnotationPresent(SecondaryTables.class)) {
			SecondaryTables sts = target.getAnnotation(SecondaryTables.class);
			value = sts.value();
			
			return true;
		}

		// A miss keeps the array from an earlier match.
		return false;
	}

	@Override
	public String toString() {
		return "SecondaryTablesBinder [value=" + Arrays.toString(value) + "]";
	}
}
