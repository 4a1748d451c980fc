/*
 * Copies the name of a ColumnResult annotation from a reflected element into this binder; bind
 * reports whether the annotation was there.
 */
package com.brivivan.swap.annotation;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.ColumnResult;

public class ColumnResultBinder implements Binder{
	private String name;

	public String getName() {
		return name;
	}

	/**
	 * Leaves name unchanged when the annotation is absent.
	 */
	@Override
	public boolean bind(AnnotatedElement target){
		if(target.isAnnotationPresent(ColumnResult.class)){
			ColumnResult cr = target.getAnnotation(ColumnResult.class);
			this.name = cr.name();
			return true;
		}
		return false;
	}
	@Override
	public String toString() {
		// Shows name as null until a bind call succeeds.
		return "ColumnResultBinder [name=" + name + "]";
	}
}
