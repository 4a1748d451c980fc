/*
 * Looks up localized text for the menu admin pages in the MenuBundle resource bundle, which is
 * loaded once when the class initializes. Placeholders such as {0} can be filled with
 * MessageFormat.
 */
package com.brivivan.swap.admin.menu;

import com.brivivan.swap.localization.Localization;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class MenuUtils {

  private static ResourceBundle localizationBundle = Localization.getInstance().getBundle(
      "com.brivivan.swap.admin.menu.MenuBundle");

  public static final String TREE_ROOT_TYPE = "TREE_ROOT";

  public static final String MENU_NAME_TYPE = "MENU_NAME";

  public static final String MENU_TYPE = "MENU";

  public static final String getMessage(String key) {
    // ResourceBundle.getString throws MissingResourceException for an unknown key rather than
    // returning null.
    return localizationBundle.getString(key);
  }

  public static final String getMessage(String key, Object[] params) {
    String msg = getMessage(key);
    return MessageFormat.format(msg, params);
  }
}
