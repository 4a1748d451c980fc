package com.brivivan.swap.tools;

/**
 * Reversible escaping of text into \\uXXXX sequences, so the text can stand inside an XML element
 * on a single line.
 */
public final class StringHelper {

	private static final String HEX = "0123456789ABCDEF";

	private StringHelper() {
	}

	/**
	 * Escapes line breaks and other control characters, characters outside ASCII and the
	 * characters &lt; &gt; &amp; " ' \ as \\uXXXX; any other character is kept.
	 */
	public static String string2Unicode(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 0x20 || c > 0x7E || "<>&\"'\\".indexOf(c) >= 0) {
				sb.append("\\u").append(HEX.charAt((c >> 12) & 15)).append(HEX.charAt((c >> 8) & 15))
						.append(HEX.charAt((c >> 4) & 15)).append(HEX.charAt(c & 15));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Turns every \\uXXXX sequence back into its character; any other text is kept.
	 */
	public static String unicode2String(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u' && isHex(text, i + 2)) {
				sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
				i += 6;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(String text, int start) {
		for (int i = start; i < start + 4; i++) {
			if (Character.digit(text.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
