package com.brivivan.swap.ext.utils;

import com.brivivan.swap.bean.Utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.security.SecureRandom;
import java.util.MissingResourceException;
import java.util.Random;

import javax.faces.context.FacesContext;

/**
 * Messages, the text and icon of the edit actions (ToolbarProvider.TOOLBAR_ACTION), the base URL of
 * the application and the random code of the login image.
 */
public final class Util {

	private static final String RANDOM_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	private static final Random RANDOM = new SecureRandom();

	private Util() {
	}

	/**
	 * The message of the key in the localization bundle.
	 */
	public static String getMessage(String key) {
		return Utils.getMessage(key);
	}

	/**
	 * The message of the key with its {0}, {1}, ... replaced by the arguments.
	 */
	public static String getMessage(String key, Object[] args) {
		return Utils.getMessage(key, args);
	}

	/**
	 * The text of an edit action, message "edit.&lt;action&gt;.text", or null when there is none.
	 */
	public static String getEditText(String actionName) {
		return findMessage("edit." + actionName + ".text");
	}

	/**
	 * The icon URL of an edit action: message "edit.&lt;action&gt;.icon" under the base path, or null
	 * when there is none.
	 */
	public static String getEditIcon(String actionName) {
		String icon = findMessage("edit." + actionName + ".icon");
		return icon == null ? null : getBasePath() + icon;
	}

	/**
	 * The URL of the application of the current request, ending in "/".
	 */
	public static String getBasePath() {
		return FacesUtils.getServerPath(FacesContext.getCurrentInstance());
	}

	/**
	 * A code of len letters and digits, without the look-alikes I, O, 0 and 1.
	 */
	public static String getRandom(int len) {
		StringBuilder code = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			code.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
		}
		return code.toString();
	}

	/**
	 * Paints the code on a light background over random lines, each character in its own colour.
	 */
	public static void drawRandomPicture(Graphics g, int width, int height, String code) {
		g.setColor(new Color(230 + RANDOM.nextInt(26), 230 + RANDOM.nextInt(26), 230 + RANDOM.nextInt(26)));
		g.fillRect(0, 0, width, height);
		for (int i = 0; i < 20; i++) {
			g.setColor(randomColor());
			g.drawLine(RANDOM.nextInt(width), RANDOM.nextInt(height), RANDOM.nextInt(width), RANDOM.nextInt(height));
		}
		g.setFont(new Font("SansSerif", Font.BOLD, height * 3 / 4));
		int step = width / (code.length() + 1);
		for (int i = 0; i < code.length(); i++) {
			g.setColor(randomColor());
			g.drawString(String.valueOf(code.charAt(i)), step / 2 + i * step + RANDOM.nextInt(step / 4 + 1),
					height * 3 / 4 + RANDOM.nextInt(height / 8 + 1));
		}
	}

	private static Color randomColor() {
		return new Color(RANDOM.nextInt(150), RANDOM.nextInt(150), RANDOM.nextInt(150));
	}

	private static String findMessage(String key) {
		try {
			return Utils.getMessage(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}
}
