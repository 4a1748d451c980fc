/*
 * Captures the name attribute of a JPA @MapKey on a reflected element, which names the property
 * used as the map key. getName stays null until a bind succeeds, and a later failed bind keeps the
 * old name.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.MapKey;

public class MapKeyBinder implements Binder {

	private String name;

	public String getName() {
		return name;
	}

	@Override
	public boolean bind(AnnotatedElement target) {
		if (target.isAnnotationPresent(MapKey.class)) {
			MapKey mk = target.getAnnotation(MapKey.class);
			name = mk.name();
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "MapKeyBinder [name=" + name + "]";
	}

}
