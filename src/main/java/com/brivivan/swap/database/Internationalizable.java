/*
 * Contract for objects that supply a display name.
 */
package com.brivivan.swap.database;

/**
 * 接口: 国际化
 */
public interface Internationalizable {

	public String getName();
	
}
