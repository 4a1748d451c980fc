/*
 * Tests the target for the marker annotation @ExcludeSuperclassListeners, and bind stores that
 * answer and returns it while the getter repeats the stored value.
 */
package com.brivivan.swap.annotations.type;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.ExcludeSuperclassListeners;

public class ExcludeSuperclassListenersBinder implements Binder
{
	private boolean excludeSuperclassListeners;
	
	public boolean isExcludeSuperclassListeners() {
		return excludeSuperclassListeners;
	}
	
	@Override
	public boolean bind(AnnotatedElement target)
	{
		// Each call overwrites the flag, so a target without the annotation clears an earlier
		// true.
		excludeSuperclassListeners = target.isAnnotationPresent(ExcludeSuperclassListeners.class);
		
		return excludeSuperclassListeners;
	}

	@Override
	public String toString()
	{
		return "ExcludeSuperclassListenersBinder [excludeSuperclassListeners=" + excludeSuperclassListeners + "]";
	}
}
