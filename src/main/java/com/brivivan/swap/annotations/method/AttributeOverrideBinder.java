/*
 * Reads a JPA @AttributeOverride from a reflected element and holds the overridden attribute name
 * and its replacement column. When the annotation is missing, bind returns false without touching
 * either field, so a new instance reports null for both.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;

public class AttributeOverrideBinder implements Binder {

	private Column column;
	private String name;
	
	public Column getColumn() {
		return column;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean bind(AnnotatedElement target) {
		if (target.isAnnotationPresent(AttributeOverride.class)) {
			AttributeOverride ao = target.getAnnotation(AttributeOverride.class);
			column = ao.column();
			name = ao.name();
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "AttributeOverrideBinder [column=" + column + ", name=" + name + "]";
	}

}
