/*
 * Reads a JPA @JoinTable from a reflected element. It keeps the table's name, catalog and schema,
 * plus the owning-side join columns, the inverse-side join columns and the unique constraints.
 * bind stores all six together and returns true, or it returns false and leaves every field as it
 * was.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;

import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.UniqueConstraint;

public class JoinTableBinder implements Binder {

	private String catalog;
	private JoinColumn[] inverseJoinColumns;
	private JoinColumn[] joinColumns;
	private String name;
	private String schema;
	private UniqueConstraint[] uniqueConstraints;

	public String getCatalog() {
		return catalog;
	}

	public JoinColumn[] getInverseJoinColumns() {
		return inverseJoinColumns;
	}

	public JoinColumn[] getJoinColumns() {
		return joinColumns;
	}

	public String getName() {
		return name;
	}

	public String getSchema() {
		return schema;
	}

	public UniqueConstraint[] getUniqueConstraints() {
		return uniqueConstraints;
	}

	@Override
	public boolean bind(AnnotatedElement target) {
		if (target.isAnnotationPresent(JoinTable.class)) {
			JoinTable jt = target.getAnnotation(JoinTable.class);
			name = jt.name();
			catalog = jt.catalog();
			schema = jt.schema();
			// Inverse join columns are read before the owning-side ones. The order has no effect,
			// because each assignment reads a separate annotation attribute.
			inverseJoinColumns = jt.inverseJoinColumns();
			joinColumns = jt.joinColumns();
			uniqueConstraints = jt.uniqueConstraints();
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		// The three arrays go through Arrays.toString, so their entries are printed rather than
		// array identities.
		return "JoinTableBinder [catalog=" + catalog + ", inverseJoinColumns=" + Arrays.toString(inverseJoinColumns)
				+ ", joinColumns=" + Arrays.toString(joinColumns) + ", name=" + name + ", schema=" + schema
				+ ", uniqueConstraints=" + Arrays.toString(uniqueConstraints) + "]";
	}

}
