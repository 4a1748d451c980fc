/*
 * Resolves localized display text for enum constants from the Constants resource bundle, which is
 * loaded once when the class initialises.
 */
package com.brivivan.swap.constants;

import com.brivivan.swap.localization.Localization;

import java.util.ResourceBundle;

public final class ConstUtils {
	private static ResourceBundle constants 
		= Localization.getInstance().getBundle("com.brivivan.swap.constants.Constants");

	public static String getMessage(String key) {
		// ResourceBundle.getString throws MissingResourceException for an absent key.
		return constants.getString(key);
	}
	
}
