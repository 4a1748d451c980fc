/*
 * Copies every attribute of a JPA @JoinColumn on a reflected element into fields that the getters
 * expose. The name and the referenced column name are stored exactly as written. They get none of
 * the bracket or quote trimming that ColumnBinder applies to its name.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.JoinColumn;

public class JoinColumnBinder implements Binder {

	private String name;
	private boolean unique;
	private String columnDefinition;
	private boolean insertable;
	private boolean nullable;
	private String table;
	private boolean updatable;
	private String referencedColumnName;

	public String getName() {
		return name;
	}

	public boolean isUnique() {
		return unique;
	}

	public String getColumnDefinition() {
		return columnDefinition;
	}

	public boolean isInsertable() {
		return insertable;
	}

	public boolean isNullable() {
		return nullable;
	}

	public String getTable() {
		return table;
	}

	public boolean isUpdatable() {
		return updatable;
	}

	public String getReferencedColumnName() {
		return referencedColumnName;
	}

	@Override
	public boolean bind(AnnotatedElement target) {
		// This checks for @JoinColumn itself; the plural @JoinColumns form is read separately by
		// JoinColumnsBinder.
		if (target.isAnnotationPresent(JoinColumn.class)) {
			JoinColumn column = target.getAnnotation(JoinColumn.class);
			name = column.name();
			unique = column.unique();
			columnDefinition = column.columnDefinition();
			insertable = column.insertable();
			nullable = column.nullable();
			table = column.table();
			updatable = column.updatable();
			// referencedColumnName pairs with name: together they link the foreign key column to
			// the column it points to in the other table. A false bind leaves both unchanged.
			referencedColumnName = column.referencedColumnName();
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "JoinColumnBinder [columnDefinition=" + columnDefinition + ", insertable=" + insertable + ", name="
				+ name + ", nullable=" + nullable + ", referencedColumnName=" + referencedColumnName + ", table=" + table
				+ ", unique=" + unique + ", updatable=" + updatable + "]";
	}

}
