/*
 * Captures the @AssociationOverride entries grouped in a JPA @AssociationOverrides container on a
 * reflected element. A false return from bind means the container was absent, and the array keeps
 * its earlier value, which is null on a new instance.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;

import javax.persistence.AssociationOverride;
import javax.persistence.AssociationOverrides;

public class AssociationOverridesBinder implements Binder {

	private AssociationOverride[] value;

	public AssociationOverride[] getValue() {
		return value;
	}

	@Override
	public boolean bind(AnnotatedElement target) {
		if (target.isAnnotationPresent(AssociationOverrides.class)) {
			AssociationOverrides aos = target.getAnnotation(AssociationOverrides.class);
			value = aos.value();
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "AssociationOverridesBinder [value=" + Arrays.toString(value) + "]";
	}

}
