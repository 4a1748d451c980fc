/*
 * Reads the name and SQL text of a single @NamedNativeQuery on the target into two fields, and
 * both getters return null until bind matches.
 */
package com.brivivan.swap.annotations.type;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.NamedNativeQuery;

public class NamedNativeQueryBinder implements Binder
{

	private String name;
	private String query;
	
	public String getName()
	{
		return name;
	}

	public String getQuery()
	{
		return query;
	}

	@Override
	public boolean bind(AnnotatedElement target)
	{
		if (target.isAnnotationPresent(NamedNativeQuery.class))
		{
			NamedNativeQuery nnq = target.getAnnotation(NamedNativeQuery.class);
			name = nnq.name();
			// Only the name and the query are kept, so the annotation's result class, result set
			// mapping and hints are not read.
			query = nnq.query();

			return true;
		}

		return false;
	}

	@Override
	public String toString()
	{
		return "NamedNativeQueryBinder [name=" + name + ", query=" + query + "]";
	}

}
