/*
 * Takes only the name member of a JPA @SequenceGenerator annotation on a reflected element; the
 * annotation's other members are not read.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.SequenceGenerator;

public class SequenceGeneratorBinder implements Binder {

	private String name;

	public String getName() {
		return name;
	}

	@Override
	public boolean bind(AnnotatedElement member) {
		if (member.isAnnotationPresent(SequenceGenerator.class)) {
			SequenceGenerator sg = member.getAnnotation(SequenceGenerator.class);
			this.name = sg.name();
			return true;
		}
		// A miss returns false and keeps the previous name, which is null if no bind has
		// succeeded.
		return false;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SequenceGeneratorBinder [name=").append(name).append("]");
		return builder.toString();
	}

}
