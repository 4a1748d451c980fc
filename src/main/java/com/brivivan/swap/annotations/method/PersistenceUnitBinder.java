/*
 * Reads name and unitName from a JPA @PersistenceUnit annotation on a reflected element and keeps
 * them for the getters and toString. Both stay null until bind finds the annotation.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.PersistenceUnit;

public class PersistenceUnitBinder implements Binder {

	private String name;
	private String unitName;

	public String getName() {
		return name;
	}

	public String getUnitName() {
		return unitName;
	}

	@Override
	public boolean bind(AnnotatedElement member) {
		// A miss returns false and assigns nothing, so values from an earlier successful bind
		// remain.
		if (member.isAnnotationPresent(PersistenceUnit.class)) {
			PersistenceUnit pu = member.getAnnotation(PersistenceUnit.class);
			this.name = pu.name();
			this.unitName = pu.unitName();
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PersistenceUnitBinder [name=").append(name)
				.append(", unitName=").append(unitName).append("]");
		return builder.toString();
	}

}
