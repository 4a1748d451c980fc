package com.brivivan.swap.ext.utils;

/**
 * Icons of the client-side tab panel: a tab shows its icon through a CSS class named after the
 * icon file, e.g. "images/menu/user.png" gives "icon-user".
 */
public final class TagPanelUtil {

	private TagPanelUtil() {
	}

	public static String getTabPanelIconCls(String icon) {
		if (icon == null || icon.trim().length() == 0) {
			return "";
		}
		String name = icon.trim().replace('\\', '/');
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return "icon-" + (dot > 0 ? name.substring(0, dot) : name);
	}
}
