/*
 * Reads the class named by an @IdClass annotation on the target into value, and bind returns true
 * only when the annotation is present.
 */
package com.brivivan.swap.annotations.type;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.IdClass;

public class IdClassBinder implements Binder
{
	private Class<?> value;
	
	public Class<?> getValue()
	{
		return value;
	}

	@Override
	public boolean bind(AnnotatedElement target)
	{
		if (target.isAnnotationPresent(IdClass.class))
		{
			IdClass idClass = target.getAnnotation(IdClass.class);
			value = idClass.value();
			
			return true;
		}

		// A miss keeps any class from an earlier match, and the value is null if there was none.
		return false;
	}

	@Override
	public String toString()
	{
		return "IdClassBinder [value=" + value + "]";
	}
}
