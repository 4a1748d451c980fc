/*
 * Reads the name and query string of a single @NamedQuery on the target, and the getters return
 * null until bind has matched.
 */
package com.brivivan.swap.annotations.type;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.NamedQuery;

public class NamedQueryBinder implements Binder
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
		if (target.isAnnotationPresent(NamedQuery.class))
		{
			NamedQuery nq = target.getAnnotation(NamedQuery.class);
			name = nq.name();
			// Only these two attributes are copied, and a later miss keeps them unchanged.
			query = nq.query();

			return true;
		}

		return false;
	}

	@Override
	public String toString()
	{
		return "NamedQueryBinder [name=" + name + ", query=" + query + "]";
	}

}
