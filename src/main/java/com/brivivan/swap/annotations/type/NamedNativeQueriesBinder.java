/*
 * Reads the array of native queries held in a @NamedNativeQueries container annotation on the
 * target. A lone @NamedNativeQuery without the container is not seen here, so bind returns false
 * for it.
 */
package com.brivivan.swap.annotations.type;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;

import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;

public class NamedNativeQueriesBinder implements Binder
{

	private NamedNativeQuery[] value;

	public NamedNativeQuery[] getValue()
	{
		return value;
	}

	@Override
	public boolean bind(AnnotatedElement target)
	{
		if (target.isAnnotationPresent(NamedNativeQueries.class))
		{
			NamedNativeQueries nnq = target.getAnnotation(NamedNativeQueries.class);
			value = nnq.value();

			return true;
		}

		return false;
	}

	@Override
	public String toString()
	{
		// Prints null until bind has matched.
		return "NamedNativeQueriesBinder [value=" + Arrays.toString(value) + "]";
	}

}
