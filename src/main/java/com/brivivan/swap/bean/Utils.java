/*
 * Static helpers for the web layer. They cover localized and table-name messages from two bundles
 * loaded once at class initialization, DAO lookup in the Spring web context, and a
 * nibble-splitting password encoding with its inverse. They also read the session's logged-in user
 * and system parameters, and keep a page-URL stack in the Flash scope.
 */
package com.brivivan.swap.bean;

import com.brivivan.swap.SwapService;
import com.brivivan.swap.database.resource.Users;
import com.brivivan.swap.database.system.SystemParam;
import com.brivivan.swap.localization.Localization;
import com.brivivan.swap.tools.SpringUtils;
import com.brivivan.swap.translate.PasswordTranslate;

import java.text.MessageFormat;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Stack;

import javax.faces.context.FacesContext;

import org.operamasks.faces.developer.util.FacesUtils;
import org.operamasks.faces.util.Flash;
import org.springframework.context.ApplicationContext;
import org.springframework.web.jsf.FacesContextUtils;

public class Utils {

	private static ResourceBundle localizationBundle = Localization.getInstance().getBundle("com.brivivan.swap.LocalizationBundle");
	
	private static ResourceBundle tableBundle = Localization.getInstance().getBundle("com.brivivan.swap.init.TableNameBundle");

	private static final String PAGE_STACK_KEY = "com.brivivan.swap.bean.PAGE_STACK_KEY";
	
	public static final String getMessage(String key) {
		return localizationBundle.getString(key);
	}

	public static final String getMessage(String key, Object[] params) {
		String msg = getMessage(key);
		// Params fill MessageFormat placeholders; for example, "Row {0}" with {3} gives "Row 3".
		return MessageFormat.format(msg, params);
	}
	
	public static final String getTableMsg(String key) {
		return tableBundle.getString(key);
	}

	public static final String getTableMsg(String key, Object[] params) {
		String msg = getTableMsg(key);
		return MessageFormat.format(msg, params);
	}

	public static Object createDAO(String className) {
		// Bean names are the class name plus DAO, so Users becomes UsersDAO; returns null when no
		// such bean exists.
		String beanName = className + "DAO";
		ApplicationContext context = FacesContextUtils.getWebApplicationContext(FacesContext.getCurrentInstance());
		if (context.containsBean(beanName)) {
			return context.getBean(beanName);
		}
		return null;
	}

	public static boolean checkUserPassword(String userPwd, String inputPwd, char[] encrypt) {
		// Any null argument or a key shorter than two chars yields false without translating.
		if (userPwd != null && inputPwd != null && encrypt != null && encrypt.length >= 2) {
			PasswordTranslate translate = new PasswordTranslate(encrypt);
			String pwd = (String) translate.translate(inputPwd);
			if (pwd.equals(userPwd)) {
				return true;
			}
		}
		return false;
	}
	
	public static String encodePassword(String inputPwd, char[] encrypt) {
		StringBuffer pwd = new StringBuffer();
		
		if (inputPwd != null && encrypt != null && encrypt.length >= 2) {
			char high = encrypt[0];
			char low = encrypt[1];

			char ch;
			char chHigh;
			char chLow;
			for (int i = 0; i < inputPwd.length(); i++) {
				ch = inputPwd.charAt(i);
				// Each char becomes two: its high nibble XOR the first key char, then its low
				// nibble shifted up XOR the second. With key {0x01,0x02}, 'A' (0x41) gives 0x41
				// then 0x12.
				chHigh = (char) ((char)(ch & 0xf0) ^ high);
				chLow = (char) ((char)((ch & 0x0f) << 4) ^ low);
				pwd.append(chHigh);
				pwd.append(chLow);
			}
		}
		
		return pwd.toString();
	}
	
	public static String decodePassword(String rawPwd, char[] encrypt) {
		StringBuffer pwd = new StringBuffer();
		
		if (rawPwd != null && encrypt != null && encrypt.length >= 2) {
			char high = encrypt[0];
			char low = encrypt[1];

			char ch;
			char chHigh;
			char chLow;
			// Expects an even-length input such as encodePassword output, reading chars in pairs.
			for (int i = 0; i < rawPwd.length(); i+=2) {
				chHigh = rawPwd.charAt(i);
				chLow = rawPwd.charAt(i+1);
				
				// XOR binds tighter than OR, and the shift binds tighter than both. So 0x41 and
				// 0x12 with key {0x01,0x02} give 0x40 | 0x01, which is 'A'.
				ch = (char) (chHigh ^ high | (chLow ^ low) >> 4);
				pwd.append(ch);
			}
		}
		
		return pwd.toString();
	}
	
	public static Users getLoginUser() {
		Map<String, Object> session = FacesContext.getCurrentInstance().getExternalContext().getSessionMap();
		// Casts the session attribute userbean; null when no user is stored.
		return (Users)session.get("userbean");
	}

	public static String getSystemParam(String paramId) {
		SwapService service = SpringUtils.getSwapService();
		SystemParam param = (SystemParam)service.get(SystemParam.class, paramId);
		return param == null ? null : param.getParamValue();
	}
	
	public static void pushPage(String pageURL) {
		Flash flash = FacesUtils.getFlash();
		@SuppressWarnings("unchecked")
		Stack<String> stack = (Stack<String>)flash.get(PAGE_STACK_KEY);
		if (stack == null) {
			stack = new Stack<String>();
			flash.put(PAGE_STACK_KEY, stack);
		}
		// An existing entry is moved to the top, so each URL appears at most once.
		if (stack.contains(pageURL)) {
			stack.remove(pageURL);
		}
		stack.push(pageURL);
	}
	
	public static String popPage() {
		Flash flash = FacesUtils.getFlash();
		@SuppressWarnings("unchecked")
		Stack<String> stack = (Stack<String>)flash.get(PAGE_STACK_KEY);
		if (stack != null) {
			// pop throws EmptyStackException if the stack exists but is empty; null is returned
			// only when no stack was ever stored.
			return stack.pop();
		}
		return null;
	}
	
}
