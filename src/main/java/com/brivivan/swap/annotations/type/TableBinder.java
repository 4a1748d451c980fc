/*
 * Reads the name, catalog, schema and unique constraints of a @Table annotation on the target into
 * fields. bind must run first, because until it matches every getter returns null.
 * SecondaryTableBinder extends this class and overrides bind and every getter, so these private
 * fields stay null for its instances.
 */
package com.brivivan.swap.annotations.type;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;

import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

public class TableBinder implements Binder
{

	private String name;
	private String catalog;
	private String schema;
	private UniqueConstraint[] uniqueConstraints;

	public String getName()
	{
		return name;
	}

	public String getCatalog()
	{
		return catalog;
	}

	public String getSchema()
	{
		return schema;
	}

	public UniqueConstraint[] getUniqueConstraints()
	{
		return uniqueConstraints;
	}

	@Override
	public boolean bind(AnnotatedElement target)
	{
		if (target.isAnnotationPresent(javax.persistence.Table.class))
		{
			javax.persistence.Table table = target.getAnnotation(Table.class);
			name = table.name();
			catalog = table.catalog();
			schema = table.schema();
			uniqueConstraints = table.uniqueConstraints();
			
			return true;
		}

		// A miss leaves the values from an earlier match in place, and they are null if there was
		// none.
		return false;
	}

	@Override
	public String toString()
	{
		return "TableBinder [catalog=" + catalog + ", name=" + name + ", schema=" + schema + ", uniqueConstraints="
				+ Arrays.toString(uniqueConstraints) + "]";
	}
}
