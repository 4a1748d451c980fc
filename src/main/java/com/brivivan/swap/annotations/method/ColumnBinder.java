/*
 * Reads a JPA @Column from a reflected element into plain fields and trims quote or bracket
 * delimiters from the column name on the way. bind copies every attribute only when the annotation
 * is present and then returns true. Otherwise it returns false and leaves all ten fields
 * unchanged.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.Column;

public class ColumnBinder implements Binder {

	private String name;
	private boolean unique;
	private String columnDefinition;
	private boolean insertable;
	private int length;
	private boolean nullable;
	private int precision;
	private int scale;
	private String table;
	private boolean updatable;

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

	public int getLength() {
		return length;
	}

	public boolean isNullable() {
		return nullable;
	}

	public int getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}

	public String getTable() {
		return table;
	}

	public boolean isUpdatable() {
		return updatable;
	}

	@Override
	public boolean bind(AnnotatedElement target) {
		if (target.isAnnotationPresent(Column.class)) {
			Column column = target.getAnnotation(Column.class);
			name = column.name();
			
			// Go past the field name quotation
			if (name.startsWith("[") || name.startsWith("\"")) {
				name = name.substring(1);
			}
			// Only one delimiter is removed from each end, so a doubly wrapped name like "[[x]]"
			// keeps its inner pair and ends up as "[x]".
			if (name.endsWith("]") || name.endsWith("\"")) {
				name = name.substring(0, name.length() - 1);
			}
			
			// The remaining attributes are copied exactly as written; nothing checks the ranges of
			// length, precision or scale.
			unique = column.unique();
			columnDefinition = column.columnDefinition();
			insertable = column.insertable();
			length = column.length();
			nullable = column.nullable();
			precision = column.precision();
			scale = column.scale();
			table = column.table();
			updatable = column.updatable();
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "ColumnBinder [columnDefinition=" + columnDefinition + ", insertable=" + insertable + ", length="
				+ length + ", name=" + name + ", nullable=" + nullable + ", precision=" + precision + ", scale="
				+ scale + ", table=" + table + ", unique=" + unique + ", updatable=" + updatable + "]";
	}

}
