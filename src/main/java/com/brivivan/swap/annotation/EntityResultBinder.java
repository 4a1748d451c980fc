/*
 * Holds the entity class, discriminator column and field results read from one EntityResult
 * annotation. bind sets all three in the same branch, so after a successful call they come from a
 * single annotation, and before one they are all null.
 */
package com.brivivan.swap.annotation;

import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;

import javax.persistence.EntityResult;
import javax.persistence.FieldResult;

public class EntityResultBinder implements Binder{
	private Class<?> entityClass;
	private String discriminatorColumn;
	private FieldResult[] fields;

	public Class<?> getEntityClass() {
		return entityClass;
	}

	public String getDiscriminatorColumn() {
		return discriminatorColumn;
	}

	/**
	 * Returns the stored array itself, so caller changes are seen by this binder.
	 */
	public FieldResult[] getFields() {
		return fields;
	}

	/**
	 * On a missing annotation the earlier values are kept.
	 */
	@Override
	public boolean bind(AnnotatedElement target){
		if(target.isAnnotationPresent(EntityResult.class)){
			EntityResult er = target.getAnnotation(EntityResult.class);
			this.entityClass = er.entityClass();
			this.discriminatorColumn = er.discriminatorColumn();
			this.fields = er.fields();
			// true tells the caller that all three values were just replaced.
			return true;
		}
		return false;
	}
	@Override
	public String toString() {
		// Arrays.toString lists each FieldResult, and prints null for fields before any successful
		// bind.
		return "EntityResultBinder [discriminatorColumn=" + discriminatorColumn
				+ ", entityClass=" + entityClass + ", fields="
				+ Arrays.toString(fields) + "]";
	}
}
