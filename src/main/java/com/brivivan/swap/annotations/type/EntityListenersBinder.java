/*
 * Captures the listener classes listed in an @EntityListeners annotation on the target, and
 * getValue returns that array, or null if bind has not yet matched.
 */
package com.brivivan.swap.annotations.type;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;

import javax.persistence.EntityListeners;

public class EntityListenersBinder implements Binder {
	private Class<?>[] value;

	public Class<?>[] getValue() {
		return value;
	}

	@Override
	public boolean bind(AnnotatedElement target) {
		if (target.isAnnotationPresent(EntityListeners.class)) {
			EntityListeners el = target.getAnnotation(EntityListeners.class);
			value = el.value();
			
			return true;
		}

		return false;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the classes in their declared order and prints null before a
		// match.
		return "EntityListenersBinder [value=" + Arrays.toString(value) + "]";
	}
}
