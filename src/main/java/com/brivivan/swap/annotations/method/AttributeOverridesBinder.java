/*
 * Captures the @AttributeOverride entries grouped in a JPA @AttributeOverrides container on a
 * reflected element. When the container is missing, bind returns false without touching the array,
 * so a new instance reports null and toString prints "null".
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;

public class AttributeOverridesBinder implements Binder {

	private AttributeOverride[] value;

	public AttributeOverride[] getValue() {
		return value;
	}

	@Override
	public boolean bind(AnnotatedElement target) {
		if (target.isAnnotationPresent(AttributeOverrides.class)) {
			AttributeOverrides aos = target.getAnnotation(AttributeOverrides.class);
			value = aos.value();
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "AttributeOverridesBinder [value=" + Arrays.toString(value) + "]";
	}

}
