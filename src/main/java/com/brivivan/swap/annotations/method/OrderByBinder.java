/*
 * Captures the ordering clause of a JPA @OrderBy on a reflected element and stores it as an
 * unparsed string. getValue stays null until a bind succeeds, and a failed bind keeps the clause
 * stored earlier.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.OrderBy;

public class OrderByBinder implements Binder {

	private String value;

	public String getValue() {
		return value;
	}

	@Override
	public boolean bind(AnnotatedElement target) {
		if (target.isAnnotationPresent(OrderBy.class)) {
			OrderBy ob = target.getAnnotation(OrderBy.class);
			value = ob.value();
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "OrderByBinder [value=" + value + "]";
	}

}
