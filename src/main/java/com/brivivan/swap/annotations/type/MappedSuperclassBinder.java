/*
 * Flags whether the target carries @MappedSuperclass, and bind returns the flag it stores while
 * isMappedSuperclass repeats the latest result.
 */
package com.brivivan.swap.annotations.type;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.MappedSuperclass;

public class MappedSuperclassBinder implements Binder
{

	private boolean mappedSuperclass;

	public boolean isMappedSuperclass()
	{
		return mappedSuperclass;
	}

	@Override
	public boolean bind(AnnotatedElement target)
	{
		// The flag is reassigned on every call, so a miss clears an earlier true.
		mappedSuperclass = target.isAnnotationPresent(MappedSuperclass.class);

		return mappedSuperclass;
	}

	@Override
	public String toString()
	{
		return "MappedSuperclassBinder [mappedSuperclass=" + mappedSuperclass + "]";
	}

}
