/*
 * Reads the array of queries from a @NamedQueries container on the target. A class that carries
 * one @NamedQuery without the container makes bind return false.
 */
package com.brivivan.swap.annotations.type;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;

import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

public class NamedQueriesBinder implements Binder
{

	private NamedQuery[] value;

	public NamedQuery[] getValue()
	{
		return value;
	}

	@Override
	public boolean bind(AnnotatedElement target)
	{
		if (target.isAnnotationPresent(NamedQueries.class))
		{
			NamedQueries nq = target.getAnnotation(NamedQueries.class);
			value = nq.value();

			return true;
		}

		return false;
	}

	@Override
	public String toString()
	{
		// Prints null before the first match.
		return "NamedQueriesBinder [value=" + Arrays.toString(value) + "]";
	}

}
