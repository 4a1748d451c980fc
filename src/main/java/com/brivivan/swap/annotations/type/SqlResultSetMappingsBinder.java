/*
 * Reads the mapping array from a @SqlResultSetMappings container on the target and keeps each full
 * annotation, not just its name as SqlResultSetMappingBinder does. A lone @SqlResultSetMapping is
 * not matched.
 */
package com.brivivan.swap.annotations.type;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;

import javax.persistence.SqlResultSetMapping;
import javax.persistence.SqlResultSetMappings;

public class SqlResultSetMappingsBinder implements Binder {
	private SqlResultSetMapping[] value;

	public SqlResultSetMapping[] getValue() {
		return value;
	}

	@Override
	public boolean bind(AnnotatedElement target) {
		if (target.isAnnotationPresent(SqlResultSetMappings.class)) {
			SqlResultSetMappings r = target
					.getAnnotation(SqlResultSetMappings.class);
			value = r.value();
			
			return true;
		}

		return false;
	}

	@Override
	public String toString() {
		// Prints null before the first match.
		return "SqlResultSetMappingsBinder [value=" + Arrays.toString(value)
				+ "]";
	}
}
