/*
 * Base bean that holds the localized message map injected from LocalizationBundle, looks up single
 * messages by key, and formats dates as yyyyMMdd.
 */
package com.brivivan.swap.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.operamasks.faces.annotation.LocalString;

public class BaseBean {
	@LocalString(basename = "com.brivivan.swap.common.LocalizationBundle")
	protected Map<String, String> messages;

	public Map<String, String> getMessages() {
		return this.messages;
	}

	public String getMessage(String key) {
		// Returns null for an unknown key.
		return messages.get(key);
	}

	protected String getDateString(Date queryDate) {
		SimpleDateFormat mf = new SimpleDateFormat("yyyyMMdd");

		return mf.format(queryDate);
	}

}
