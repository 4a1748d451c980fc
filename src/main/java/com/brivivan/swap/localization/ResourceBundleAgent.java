/*
 * Wraps a ResourceBundle that is reloaded for the new locale whenever a change is reported, so
 * code holding the wrapper gets the current language's strings without fetching the bundle again;
 * lookups and keys go straight to the wrapped bundle.
 */
package com.brivivan.swap.localization;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

public class ResourceBundleAgent extends ResourceBundle implements
		LocaleChangeListener {

	private ResourceBundle resourceBundle;
	private String baseName;

	ResourceBundleAgent(String baseName, Locale locale) {
		this.baseName = baseName;
		resourceBundle = ResourceBundle.getBundle(baseName, locale);
	}

	@Override
	protected Object handleGetObject(String key) {
		return resourceBundle.getObject(key);
	}

	@Override
	public Enumeration<String> getKeys() {
		return resourceBundle.getKeys();
	}

	@Override
	public void localeChanged(Locale oldLocale, Locale newLocale) {
		resourceBundle = ResourceBundle.getBundle(baseName, newLocale);
	}
}
