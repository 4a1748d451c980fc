/*
 * Reads a @DiscriminatorColumn annotation from an annotated element into four fields that the
 * getters expose. Call bind first, because each getter returns null or zero until bind finds the
 * annotation.
 */
package com.brivivan.swap.annotations.type;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;

public class DiscriminatorColumnBinder implements Binder
{

	private String columnDefinition;
	private DiscriminatorType discriminatorType;
	private int length;
	private String name;

	public String getColumnDefinition()
	{
		return columnDefinition;
	}

	public DiscriminatorType getDiscriminatorType()
	{
		return discriminatorType;
	}

	public int getLength()
	{
		return length;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public boolean bind(AnnotatedElement target)
	{
		if (target.isAnnotationPresent(DiscriminatorColumn.class))
		{
			DiscriminatorColumn dc = target.getAnnotation(DiscriminatorColumn.class);
			// Annotation members are never null, so a matched annotation with no attributes still
			// gives the standard defaults, e.g. name DTYPE, type STRING and length 31.
			name = dc.name();
			columnDefinition = dc.columnDefinition();
			discriminatorType = dc.discriminatorType();
			length = dc.length();

			return true;
		}

		// A miss leaves the values from any earlier successful bind in place.
		return false;
	}

	@Override
	public String toString()
	{
		return "DiscriminatorColumnBinder [columnDefinition=" + columnDefinition + ", discriminatorType=" + discriminatorType
				+ ", length=" + length + ", name=" + name + "]";
	}
}
