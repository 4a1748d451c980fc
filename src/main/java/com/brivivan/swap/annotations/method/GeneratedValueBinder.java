/*
 * Reads the generator name and generation strategy of a JPA @GeneratedValue on a reflected
 * element. Both are set together when bind returns true. When bind returns false, they keep
 * whatever an earlier successful bind stored, or null on a new instance.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;

public class GeneratedValueBinder implements Binder {

	private String generator;
	private GenerationType strategy;

	public String getGenerator() {
		return generator;
	}

	public GenerationType getStrategy() {
		return strategy;
	}

	@Override
	public boolean bind(AnnotatedElement target) {
		if (target.isAnnotationPresent(GeneratedValue.class)) {
			GeneratedValue value = target.getAnnotation(GeneratedValue.class);
			generator = value.generator();
			strategy = value.strategy();
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "GeneratedValueBinder [generator=" + generator + ", strategy=" + strategy + "]";
	}

}
