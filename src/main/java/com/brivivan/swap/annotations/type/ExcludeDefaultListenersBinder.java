/*
 * Tests the target for the marker annotation @ExcludeDefaultListeners, and bind stores the answer
 * and returns it while the getter repeats the stored value.
 */
package com.brivivan.swap.annotations.type;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.ExcludeDefaultListeners;

public class ExcludeDefaultListenersBinder implements Binder
{

	private boolean excludeDefaultListeners;

	public boolean isExcludeDefaultListeners()
	{
		return excludeDefaultListeners;
	}

	@Override
	public boolean bind(AnnotatedElement target)
	{
		// Each call overwrites the flag, so a target without the annotation resets it to false.
		excludeDefaultListeners = target.isAnnotationPresent(ExcludeDefaultListeners.class);

		return excludeDefaultListeners;
	}

	@Override
	public String toString()
	{
		return "ExcludeDefaultListenersBinder [excludeDefaultListeners=" + excludeDefaultListeners + "]";
	}

}
