/*
 * Reads the name and column of a FieldResult annotation into this binder, pairing an entity
 * property name with a result-set column.
 */
package com.brivivan.swap.annotation;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.FieldResult;

public class FieldResultBinder implements Binder{
	private String column;
	private String name;

	public String getColumn() {
		return column;
	}

	public String getName() {
		return name;
	}

	/**
	 * On a missing annotation the earlier values are kept.
	 */
	@Override
	public boolean bind(AnnotatedElement target){
		if(target.isAnnotationPresent(FieldResult.class)){
			FieldResult fr = target.getAnnotation(FieldResult.class);
			this.name = fr.name();
			this.column = fr.column();
			// Both values come from the same annotation before true is returned.
			return true;
		}
		return false;
	}
	@Override
	public String toString() {
		return "FieldResultBinder [column=" + column + ", name=" + name + "]";
	}
}
