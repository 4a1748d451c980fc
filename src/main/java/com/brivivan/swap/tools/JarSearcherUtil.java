package com.brivivan.swap.tools;

import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds classes in a jar file.
 */
public final class JarSearcherUtil {

	private JarSearcherUtil() {
	}

	/**
	 * Loads every class of the jar that is assignable to the given type, the type itself left out;
	 * the jar is closed afterwards. A class that cannot be loaded is passed over.
	 */
	public static List<Class<?>> searchClassMatchInherit(JarFile jar, Class<?> type) throws IOException {
		List<Class<?>> classes = new LinkedList<Class<?>>();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try {
			for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
				String name = entries.nextElement().getName();
				if (!name.endsWith(".class")) {
					continue;
				}
				try {
					Class<?> clazz = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader);
					if (type.isAssignableFrom(clazz) && clazz != type) {
						classes.add(clazz);
					}
				} catch (Throwable e) {
					// not loadable here: not one of ours
				}
			}
		} finally {
			jar.close();
		}
		return classes;
	}
}
