/*
 * Static factory for the grid view provider and the row data provider of an entity class. Passing
 * the same class and editable flag to both keeps columns and cell labels in agreement.
 */
package com.brivivan.swap.common.model;

import org.operamasks.faces.component.grid.provider.GridRowDataProvider;
import org.operamasks.faces.component.grid.provider.GridViewProvider;

public final class ValueObjectGridModelHelper {

	/**
	 * 建立一个 GridViewProvider, 关联ValueObject属性与 column 的映射
	 */
	public static GridViewProvider createViewProvider(Class<?> entityClass, boolean editable) {
		return new ValueObjectViewProvider(entityClass, editable);
	}

	/**
	 * 建立一个 GridRowDataProvider, 关联ValueObject属性与 column 的映射
	 */
	public static GridRowDataProvider createRowDataProvider(Class<?> entityClass, boolean editable) {
		return new ValueObjectRowDataProvider(entityClass, editable);
	}
	
}
