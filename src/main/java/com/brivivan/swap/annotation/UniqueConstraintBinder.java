/*
 * Captures the column names listed by a UniqueConstraint annotation on a reflected element; they
 * stay null until bind finds the annotation.
 */
package com.brivivan.swap.annotation;

import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;

import javax.persistence.UniqueConstraint;

public class UniqueConstraintBinder implements Binder{
	private String[] columnNames;

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public String[] getColumnNames() {
		return columnNames;
	}

	@Override
	public boolean bind(AnnotatedElement target){
		// Without the annotation the earlier names are kept and false is returned.
		if(target.isAnnotationPresent(UniqueConstraint.class)){
			UniqueConstraint uc = target.getAnnotation(UniqueConstraint.class);
			this.columnNames = uc.columnNames();
			return true;
		}
		return false;
	}
	@Override
	public String toString() {
		return "UniqueConstraintBinder [columnNames="
				+ Arrays.toString(columnNames) + "]";
	}
}
