/*
 * Records whether the target carries @Embeddable, and bind both stores and returns that flag, so
 * isEmbeddable repeats the latest result.
 */
package com.brivivan.swap.annotations.type;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.Embeddable;

public class EmbeddableBinder implements Binder
{

	private boolean embeddable = false;

	public boolean isEmbeddable()
	{
		return embeddable;
	}

	@Override
	public boolean bind(AnnotatedElement target)
	{
		// Every call overwrites the flag, so a miss resets it to false.
		embeddable = target.isAnnotationPresent(Embeddable.class);

		return embeddable;
	}

	@Override
	public String toString()
	{
		return "EmbeddableBinder [embeddable=" + embeddable + "]";
	}

}
