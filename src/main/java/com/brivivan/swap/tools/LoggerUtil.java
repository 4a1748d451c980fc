package com.brivivan.swap.tools;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Static logging facade over commons-logging for code that keeps no logger of its own.
 */
public final class LoggerUtil {

	private static final Log log = LogFactory.getLog("com.brivivan.swap");

	private LoggerUtil() {
	}

	public static void warn(String message, Throwable e) {
		log.warn(message, e);
	}

	public static void error(String message, Throwable e) {
		log.error(message, e);
	}

	public static void fatal(String message, Throwable e) {
		log.fatal(message, e);
	}
}
