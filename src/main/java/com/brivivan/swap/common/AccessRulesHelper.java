/*
 * Static lookups for access-rule conditions and sort rules by user, entity class or table name. As
 * written, every method returns null whatever its arguments are.
 */
package com.brivivan.swap.common;

import com.brivivan.swap.database.resource.Users;

/**
 * 访问权限的帮助类 <br>
 * 
 */
public class AccessRulesHelper {
	public static String getAccessRuleCondition(Users user, Class<?> entityClass,
			String prefix) {
		return null;
	}

	public static String getAccessRuleCondition(Users user, String table,
			String prefix) {
		return null;
	}

	/**
	 * 获取实体的排序规则
	 */
	public static String getSortRuleByEntityClass(Class<?> entityClass, String prefix) {
		return null;
	}

	public static String getSortRuleByEntityClass(String table, String prefix) {
		return null;
	}

}
