/*
 * Converts between underscore column names, getter names and bean property names.
 */
package com.brivivan.swap.annotation;

import java.util.Locale;

/**
 * Static utility methods pertaining to <tt>String</tt> instances.
 */
public final class StringUtils {
	/**
	 * column name to java name.
	 */
	public static String convertColumnToProperty(String columnName) {
		// Lowercases, splits on underscores and capitalises each later part: USER_NAME becomes
		// user_name, then userName. Split drops trailing underscores, but an empty middle part, as
		// in A__B, makes substring throw.
		String name = columnName.toLowerCase();
		String[] splits = name.split("_");
		String propertyName = splits[0];
		for (int i = 1; i < splits.length; i++) {
			propertyName += splits[i].substring(0, 1).toUpperCase(
					Locale.ENGLISH)
					+ splits[i].substring(1);
		}
		return propertyName;
	}

	/**
	 * Strips a get or is prefix and lowercases the next letter: getUserName gives userName and
	 * isActive gives active; any other name gives null.
	 */
	public static String convertMethodToField(String methodName) {
		String fieldName = null;
		if (methodName.startsWith("get")) {
			fieldName = methodName.substring(3, methodName.length());
		} else {
			if (methodName.startsWith("is")) {
				fieldName = methodName.substring(2, methodName.length());
			}
		}
		if (fieldName != null) {
			char word = fieldName.charAt(0);
			return Character.toString(Character.toLowerCase(word))
					+ fieldName.substring(1);
		}
		return null;
	}

	/**
	 * Capitalises the first letter after the prefix, so userName with set gives setUserName; an
	 * empty name throws.
	 */
	public static String getMethodNameByPropertyName(String propertyName,
			String prefix) {
		char word = propertyName.charAt(0);
		return prefix + Character.toString(Character.toUpperCase(word))
				+ propertyName.substring(1);
	}

}
