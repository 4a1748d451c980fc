/*
 * Copies all ten members of a JPA @TableGenerator annotation from a reflected element into fields
 * in one step, so the getters and toString expose one generator definition without further
 * reflection. Object fields are null and the two int fields 0 until bind succeeds. Afterwards the
 * values mirror the annotation, including the annotation's own defaults for members left unset
 * where it is declared.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;

import javax.persistence.TableGenerator;
import javax.persistence.UniqueConstraint;

public class TableGeneratorBinder implements Binder {

	private String name;
	/**
	 * allocationSize and initialValue are primitives, so an unbound binder reports 0 here, which
	 * the getters alone cannot tell apart from an annotation that declared 0.
	 */
	private int allocationSize;
	private String catalog;
	private int initialValue;
	private String pkColumnName;
	private String pkColumnValue;
	private String schema;
	private String table;
	private UniqueConstraint[] uniqueConstraints;
	private String valueColumnName;
	
	public String getName() {
		return name;
	}

	public int getAllocationSize() {
		return allocationSize;
	}

	public String getCatalog() {
		return catalog;
	}

	public int getInitialValue() {
		return initialValue;
	}
	
	public String getPkColumnName() {
		return pkColumnName;
	}
	
	public String getPkColumnValue() {
		return pkColumnValue;
	}

	public String getSchema() {
		return schema;
	}

	public String getTable() {
		return table;
	}

	public UniqueConstraint[] getUniqueConstraints() {
		return uniqueConstraints;
	}

	public String getValueColumnName() {
		return valueColumnName;
	}

	@Override
	public boolean bind(AnnotatedElement member) {
		// Every field is assigned inside this branch; on a miss none change and false is returned,
		// so an earlier generator's values stay.
		if (member.isAnnotationPresent(TableGenerator.class)) {
			TableGenerator g = member.getAnnotation(TableGenerator.class);
			this.name = g.name();
			this.allocationSize = g.allocationSize();
			this.catalog = g.catalog();
			this.initialValue = g.initialValue();
			this.pkColumnName = g.pkColumnName();
			this.pkColumnValue = g.pkColumnValue();
			this.schema = g.schema();
			this.table = g.table();
			this.uniqueConstraints = g.uniqueConstraints();
			this.valueColumnName = g.valueColumnName();
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Fields are printed in alphabetical order rather than declaration order, and
		// uniqueConstraints goes through Arrays.toString so its entries appear, or "null" before a
		// bind.
		builder.append("TableGeneratorBinder [allocationSize=")
				.append(allocationSize).append(", catalog=").append(catalog)
				.append(", initialValue=").append(initialValue)
				.append(", name=").append(name).append(", pkColumnName=")
				.append(pkColumnName).append(", pkColumnValue=")
				.append(pkColumnValue).append(", schema=").append(schema)
				.append(", table=").append(table)
				.append(", uniqueConstraints=")
				.append(Arrays.toString(uniqueConstraints))
				.append(", valueColumnName=").append(valueColumnName)
				.append("]");
		return builder.toString();
	}

}
