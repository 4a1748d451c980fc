/*
 * Maps proxy interface class names to implementation class names in one static Properties table
 * and creates implementations from it. ProxyService fills the table through init with the entries
 * XmlReader parses, then asks for a fresh instance by interface name whenever a session lacks one.
 */
package com.brivivan.swap.rmi;

import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class ProxyImplFactory
{

	/**
	 * Keyed by proxy class name, not by the display name; ProxyService also reads its keys to
	 * decide which packages may be deserialized.
	 */
	private static Properties implMap = new Properties();

	private static Log logger = LogFactory.getLog(ProxyImplFactory.class);

	/**
	 * @return Returns the implMap.
	 */
	public static Properties getImplMap()
	{
		return implMap;
	}

	/**
	 * @param implMap
	 *            The implMap to set.
	 */
	public static void setImplMap(Properties implMap)
	{
		ProxyImplFactory.implMap = implMap;
	}

	public static void init(URL url) throws Exception
	{
		logger.info("init: url = " + url.toString());
		XmlReader xmlReader = new XmlReader();
		ArrayList<Proxy> proxylist = xmlReader.readProxyImplXml(url);
		if (proxylist != null && proxylist.size() > 0)
		{
			for (Proxy proxy : proxylist)
			{
				// Entries are added to the existing table, so a repeated init overwrites
				// same-named keys and keeps the rest.
				implMap.setProperty(proxy.getProxyClassName(), proxy
						.getImplClassName());
			}
			return;
		}
	}

	public static Class<?> getImplClassByProxyName(String proxyName)
	{
		String className = implMap.getProperty(proxyName);
		if (className != null)
		{
			try
			{
				// Loaded by name on each call; null for unknown names or classes that fail to
				// load.
				return Class.forName(className.trim());
			} catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
		} else
			return null;
	}

	public static Object getImplByProxyName(String proxyName)
	{
		Object ret = null;
		Class<?> cl = getImplClassByProxyName(proxyName);
		if (cl != null)
		{
			try
			{
				// Needs a public no-argument constructor; each call builds a new object, and any
				// failure yields null.
				ret = cl.newInstance();
			} catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}
		return ret;
	}

}
