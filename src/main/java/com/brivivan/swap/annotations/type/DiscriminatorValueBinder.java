/*
 * Copies the value of a @DiscriminatorValue annotation into a field when bind finds it on the
 * target, and getValue returns null before that.
 */
package com.brivivan.swap.annotations.type;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.DiscriminatorValue;

public class DiscriminatorValueBinder implements Binder
{

	private String value;

	public String getValue()
	{
		return value;
	}

	@Override
	public boolean bind(AnnotatedElement target)
	{
		if (target.isAnnotationPresent(DiscriminatorValue.class))
		{
			DiscriminatorValue dv = target.getAnnotation(DiscriminatorValue.class);
			value = dv.value();
			
			return true;
		}

		// On a miss the previous value is kept.
		return false;
	}

	@Override
	public String toString()
	{
		return "DiscriminatorValueBinder [value=" + value + "]";
	}

}
