/*
 * Callback receiving the previous and the new locale when Localization switches its locale.
 */
package com.brivivan.swap.localization;

import java.util.Locale;

public interface LocaleChangeListener {
	public void localeChanged(Locale oldLocale , Locale newLocale);
}
