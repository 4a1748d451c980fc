package com.brivivan.swap.tools;

/**
 * Static numeric helpers.
 */
public final class MathUtils {

	private MathUtils() {
	}

	/**
	 * True when the text is a decimal integer: an optional sign followed by digits only, e.g. "12"
	 * or "-3"; null, blank or any other text gives false.
	 */
	public static boolean isInteger(String text) {
		if (text == null || text.length() == 0) {
			return false;
		}
		int start = (text.charAt(0) == '-' || text.charAt(0) == '+') ? 1 : 0;
		if (start == text.length()) {
			return false;
		}
		for (int i = start; i < text.length(); i++) {
			if (!Character.isDigit(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
