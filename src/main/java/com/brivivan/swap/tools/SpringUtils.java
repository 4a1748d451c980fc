package com.brivivan.swap.tools;

import com.brivivan.swap.DaoSupportService;
import com.brivivan.swap.SwapService;

import org.springframework.context.ApplicationContext;

/**
 * Holds the Spring context that the program started, so that code outside Spring can reach its
 * beans. The context is installed once at start (SpringContextLoaderListener, or a main method).
 */
public final class SpringUtils {

	private static ApplicationContext applicationContext;

	private SpringUtils() {
	}

	/**
	 * Publishes the started Spring context; a later call replaces it.
	 */
	public static void installApplicationContext(ApplicationContext context) {
		applicationContext = context;
	}

	/**
	 * A bean of the installed context by name; "&name" gives a factory bean itself.
	 */
	public static Object getSpringBean(String name) {
		return applicationContext.getBean(name);
	}

	public static SwapService getSwapService() {
		return (SwapService) getSpringBean("swapService");
	}

	public static DaoSupportService getDaoService() {
		return (DaoSupportService) getSpringBean("daoSupportService");
	}
}
