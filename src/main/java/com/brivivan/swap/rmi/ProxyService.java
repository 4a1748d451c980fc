/*
 * Acts as the server half of the HTTP call protocol used by HttpProxyHandler. init loads the
 * interface-to-implementation table from the file named by the PROXY_CONFIG_FILE init parameter;
 * service then reads one call per request, invokes it on an implementation object kept in the
 * caller's HTTP session, and writes back a ProxyConstants status plus the result or a
 * RemoteException. Incoming objects are limited to value classes accepted by SerializableAdapter
 * and classes in the packages of registered proxy interfaces.
 */
package com.brivivan.swap.rmi;

import com.brivivan.swap.SessionContext;
import com.brivivan.swap.xml.SerializableAdapter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Method;
import java.net.URL;
import java.rmi.RemoteException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProxyService extends HttpServlet
{

	private static final long serialVersionUID = 1L;

	private static Log logger = LogFactory.getLog(ProxyService.class);

	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);

		// Without the parameter no table is loaded and each call ends in an IllegalStateException
		// from invoke; load errors are only logged, so the servlet still starts.
		String proxyConfPath = config.getInitParameter("PROXY_CONFIG_FILE");
		if (proxyConfPath != null)
		{
			logger.info("init: proxyConfPath = " + proxyConfPath);
			try
			{
				URL url = config.getServletContext().getResource(
						proxyConfPath);
				ProxyImplFactory.init(url);
			} catch (Exception e)
			{
				logger.info("init: " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	protected void service(HttpServletRequest request,
						   HttpServletResponse response) throws ServletException, IOException
	{
		ObjectInputStream in = new ObjectInputStream(request.getInputStream())
		{
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
			{
				// Array descriptors are reduced to their element class name, e.g.
				// [Ljava.lang.String; becomes java.lang.String, before the package check.
				String name = desc.getName().replaceFirst("^\\[+L?", "").replace(";", "");
				String pkg = name.lastIndexOf('.') < 0 ? "" : name.substring(0, name.lastIndexOf('.'));
				// the values SerializableAdapter reads, and those of the interfaces' packages
				boolean allowed = SerializableAdapter.isValueClass(name);
				for (String proxyName : ProxyImplFactory.getImplMap().stringPropertyNames())
				{
					// Allowed when the class's package equals a registered interface's package
					// exactly: for a.b.Foo the package a.b has length 3, and key a.b.FooProxy has
					// its last dot at index 3.
					allowed |= proxyName.lastIndexOf('.') == pkg.length() && proxyName.startsWith(pkg);
				}
				if (!allowed)
					throw new ClassNotFoundException(desc.getName() + " may not be sent to a remote object");
				return super.resolveClass(desc);
			}
		};
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(byteOut);

		String proxyClassName = null;
		String methodName = null;
		Class[] classes = null;
		Object[] parameters = null;
		try
		{
			proxyClassName = (String) in.readObject();
			methodName = (String) in.readObject();
			Integer count = (Integer) in.readObject();
			// With a null count both arrays stay null, which getMethod and Method.invoke treat as
			// no parameters.
			if (count != null)
			{
				classes = new Class[count.intValue()];
				parameters = new Object[count.intValue()];
				for (int i = 0; i < count.intValue(); i++)
				{
					classes[i] = (Class) in.readObject();
					parameters[i] = in.readObject();
				}
			}
			Object result = null;
			try
			{
				result = invoke(request, proxyClassName, methodName, classes,
						parameters);
				// A null result, including that of a void method, is sent as NULL_RETURN with no
				// payload.
				if (result == null)
				{
					out.writeObject(new Integer(ProxyConstants.NULL_RETURN));
				} else
				{
					out.writeObject(new Integer(ProxyConstants.CONFIRM_RETURN));
					out.writeObject(result);
				}
			} catch (Exception e)
			{
				// Any failure of the call itself is wrapped in a RemoteException, which the client
				// rethrows.
				out.writeObject(new Integer(ProxyConstants.ERROR_RETURN));
				out.writeObject(new RemoteException(e.getLocalizedMessage(), e));
				logger.error("Proxy service .", e);
			}

		} catch (ClassNotFoundException e)
		{
			out.writeObject(new Integer(ProxyConstants.ERROR_RETURN));
			out.writeObject(new RemoteException(e.getLocalizedMessage(), e));
			logger.error("Proxy service .", e);
		}

		// The whole reply is buffered so its length can be set before writing.
		out.flush();
		byte[] buf = byteOut.toByteArray();
		response.setContentType("application/octet-stream");
		response.setHeader("Cache-Control", "no-cache");
		response.setContentLength(buf.length);
		DataOutputStream dataOut = new DataOutputStream(response
				.getOutputStream());
		dataOut.write(buf);
		dataOut.flush();
		dataOut.close();

	}

	/**
	 * 调用代理对象中提供的方法
	 * 
	 * @throws Exception
	 */
	private Object invoke(HttpServletRequest request, String proxyClassName,
						  String methodName, Class<?>[] classes, Object[] parameters)
	throws Exception
					{

		// A session known to SessionContext under the id from the query string takes precedence
		// over the container's request session.
		String sessionId = request
		.getParameter("JSESSIONID");
		HttpSession session = null;
		if (sessionId != null)
		{
			session = SessionContext.getInstance().getSession(sessionId);
		}
		if (session == null)
		{
			// Falls back to the container session, creating one when none exists; its cookie lets
			// the client learn the id.
			session = request.getSession();
		}

		// One implementation object per interface name per session, created on first use and
		// reused by later calls in that session.
		Object bean = session.getAttribute(proxyClassName);
		if (bean == null)
		{
			bean = ProxyImplFactory.getImplByProxyName(proxyClassName);
			if (bean != null)
			{
				if (bean instanceof RemoteProxy)
				{
					((RemoteProxy) bean).init(session);
				}
			}
			// Registers the object under the requested interface name, independent of any key
			// RemoteObject.init used.
			session.setAttribute(proxyClassName, bean);
		}
		if (bean != null)
		{
			// Matched by exact parameter types among the public methods of the implementation
			// class.
			Method method = bean.getClass().getMethod(methodName,
					classes);
			return method.invoke(bean, parameters);
		} else
			throw new IllegalStateException("Could not fetch Java object"
							+ " mapping by '" + proxyClassName + "'");
					}

}
