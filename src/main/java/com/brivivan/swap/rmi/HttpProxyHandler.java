/*
 * Acts as the client half of a call-over-HTTP protocol: each method called on a proxy built with
 * this handler is serialized, posted to the servlet URL and answered by ProxyService. The request
 * body carries the interface name, the method name, the argument count and a class/value pair per
 * argument; the reply starts with an Integer status from ProxyConstants, followed by the result
 * unless the status is NULL_RETURN. The session id lives in the shared ServletLocator, so every
 * proxy from one locator reuses the session the server last handed out.
 */
package com.brivivan.swap.rmi;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.rmi.RemoteException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HttpProxyHandler implements InvocationHandler
{
	private String httpURL = null;
	private Class<?> classInterface = null;
	/**
	 * Shared with the locator that built this handler; its id is read before each call and updated
	 * from the reply.
	 */
	private ServletLocator locator;

	private static Log logger = LogFactory.getLog(HttpProxyHandler.class);

	public HttpProxyHandler(String httpURL, Class<?> classInterface,
			ServletLocator locator)
	{		
		this.httpURL = httpURL;
		this.classInterface = classInterface;
		this.locator = locator;
	}

	public HttpProxyHandler(String httpURL, Class<?> classInterface)
	{
		this(httpURL, classInterface, new ServletLocator());
	}

	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable
	{
		String sessionId = locator.getSessionId();
		String urlStr = null;
		if (sessionId == null)
		{
			urlStr = httpURL;
		} else
		{
			// The stored id is the part of a Set-Cookie header before ';', e.g. JSESSIONID=abc, so
			// the URL ends in ?JSESSIONID=abc and ProxyService reads abc from that parameter.
			urlStr = httpURL + "?" + sessionId;
		}

		URL url = new URL(urlStr);
		URLConnection urlconn = url.openConnection();

		urlconn.setUseCaches(false);
		urlconn.setDoOutput(true);
		urlconn.setDoInput(true);
		// The session also goes as its cookie: the container keeps it where SessionContext does not
		// know the id (a session id with the container's node suffix).
		if (sessionId != null)
		{
			urlconn.setRequestProperty("Cookie", sessionId);
		}

		Class[] classes = method.getParameterTypes();

		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(byteOut);

		// This write order must match the read order in ProxyService.service; the interface name
		// is the key the server looks up in ProxyImplFactory.
		out.writeObject(classInterface.getName());
		out.writeObject(method.getName());
		out.writeObject(new Integer(classes.length));
		// Each declared parameter class is sent so the server can find the same overload; args is
		// indexed only when there are parameters, so a null args for a no-argument method is never
		// touched.
		for (int i = 0; i < classes.length; i++)
		{
			out.writeObject(classes[i]);
			out.writeObject(args[i]);
		}
		out.flush();
		byte[] buf = byteOut.toByteArray();

		urlconn.setRequestProperty("Content-type", "application/octet-stream");
		// The body is fully buffered first so its length is known before anything is sent.
		urlconn.setRequestProperty("Content-length", buf.length + "");

		DataOutputStream dataOut = new DataOutputStream(urlconn
				.getOutputStream());
		dataOut.write(buf);
		dataOut.flush();
		dataOut.close();

		Object result = null;

		ObjectInputStream in = new ObjectInputStream(urlconn.getInputStream());
		Integer ret = (Integer) in.readObject();
		if (ret.intValue() != ProxyConstants.NULL_RETURN)
		{
			result = in.readObject();
		}

		// Read after the reply body, so the session cookie of this very call is picked up.
		String cookieValue = urlconn.getHeaderField("Set-Cookie");
		if (cookieValue != null)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("invoke: cookieValue=" + cookieValue);
				logger.debug("invoke: cookieValue.indexOf(;)="
						+ cookieValue.indexOf(";"));
			}

			int end = cookieValue.indexOf(";");
			String newSessionId = end < 0 ? cookieValue : cookieValue.substring(0, end);
			// The locator changes when no session was known yet or the server issued a different
			// one, so later calls follow the new session.
			if (sessionId == null
					|| (newSessionId != null && !newSessionId
							.equals(sessionId)))
			{
				locator.setSessionId(newSessionId);
			}

		}
		in.close();

		// On ERROR_RETURN the payload is the RemoteException built by ProxyService, rethrown here
		// to the caller of the proxy method.
		if (ret.intValue() != ProxyConstants.ERROR_RETURN)
		{
			return result;
		} else
		{
			throw (RemoteException) result;
		}
	}
}
