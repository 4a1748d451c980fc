/*
 * Holds the array of @PrimaryKeyJoinColumn entries taken from a JPA @PrimaryKeyJoinColumns
 * container annotation on a reflected element. The array stays null until bind succeeds, and
 * toString prints each entry through Arrays.toString.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;

import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.PrimaryKeyJoinColumns;

public class PrimaryKeyJoinColumnsBinder implements Binder {

	private PrimaryKeyJoinColumn[] value;

	public PrimaryKeyJoinColumn[] getValue() {
		return value;
	}

	@Override
	public boolean bind(AnnotatedElement member) {
		if (member.isAnnotationPresent(PrimaryKeyJoinColumns.class)) {
			PrimaryKeyJoinColumns pkjcs = member.getAnnotation(PrimaryKeyJoinColumns.class);
			// The array is stored as the annotation returned it, and getValue hands back this same
			// reference.
			this.value = pkjcs.value();
			return true;
		}
		// A miss leaves any array from an earlier bind in place.
		return false;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PrimaryKeyJoinColumnsBinder [value=").append(Arrays.toString(value)).append("]");
		return builder.toString();
	}

}
