/*
 * Copies the four members of a JPA @PersistenceContext annotation found on a reflected element
 * into fields, so later code can read them through getters or toString without going back to
 * reflection. bind is the only method that writes them, and each field is null until a bind call
 * finds the annotation.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;

import javax.persistence.PersistenceContext;
import javax.persistence.PersistenceContextType;
import javax.persistence.PersistenceProperty;

public class PersistenceContextBinder implements Binder {

	private String name;
	private PersistenceProperty[] properties;
	private PersistenceContextType type;
	private String unitName;

	public String getName() {
		return name;
	}

	public PersistenceProperty[] getProperties() {
		return properties;
	}

	public PersistenceContextType getType() {
		return type;
	}

	public String getUnitName() {
		return unitName;
	}

	@Override
	public boolean bind(AnnotatedElement member) {
		// If the annotation is absent, nothing is assigned and false is returned, so the fields
		// keep what an earlier successful bind stored.
		if (member.isAnnotationPresent(PersistenceContext.class)) {
			PersistenceContext pc = member
					.getAnnotation(PersistenceContext.class);
			this.name = pc.name();
			this.properties = pc.properties();
			this.type = pc.type();
			this.unitName = pc.unitName();
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Arrays.toString prints each PersistenceProperty in the array, or "null" before any
		// successful bind.
		builder.append("PersistenceContextBinder [name=").append(name)
				.append(", properties=")
				.append(Arrays.toString(properties)).append(", type=")
				.append(type).append(", unitName=").append(unitName)
				.append("]");
		return builder.toString();
	}

}
