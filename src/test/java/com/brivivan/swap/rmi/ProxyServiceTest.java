/*
 * Starts an embedded Jetty server on a free loopback port with ProxyService mapped and configured
 * from the application's web.xml values, behind AccessControlFilter. Tests then call Counter
 * through HTTP proxies made by ServletLocator or by an HttpProxyHandler. They check that each
 * client reaches its own server-side CounterImpl through its session, that a session id known to
 * SessionContext reaches that session's object, and that server errors, unconfigured interfaces
 * and refused argument types reach the caller as exceptions. One server serves all tests and is
 * stopped after the class.
 */
package com.brivivan.swap.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brivivan.swap.AccessControlFilter;
import com.brivivan.swap.SessionContext;
import com.brivivan.swap.WebApplication;
import com.brivivan.swap.database.resource.Users;

import java.io.File;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.InetSocketAddress;
import java.rmi.RemoteException;
import java.util.EnumSet;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * S1: remote objects over HTTP. ProxyService is served on 127.0.0.1 as web.xml joins it (its
 * mapping and init parameters, behind AccessControlFilter), over the tests' proxy config.
 */
public class ProxyServiceTest {

	private static Server server;
	private static String url;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		context.setResourceBase("src/test/resources/rmi");
		FilterHolder filter = new FilterHolder(new AccessControlFilter());
		filter.setInitParameters(WebApplication.filterParameters("AccessControlFilter"));
		// The filter matches every path on plain requests, so each call reaches ProxyService only
		// through it.
		context.addFilter(filter, "/*", EnumSet.of(DispatcherType.REQUEST));
		ServletHolder proxy = new ServletHolder(new ProxyService());
		proxy.setInitParameters(WebApplication.servletParameters("ProxyService"));
		// The same mapping builds the url, so client and servlet agree on the path.
		String mapping = WebApplication.servletMapping("ProxyService");
		context.addServlet(proxy, mapping);
		server.setHandler(context);
		server.start();
		url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + mapping;
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	private static Counter counter(ServletLocator locator) throws Exception {
		// The locator returns a proxy implementing the given interface; its calls are sent over
		// HTTP to url.
		return (Counter) locator.locateHttpProxy(url, Counter.class);
	}

	@Test
	public void callsOfOneClientReachTheObjectOfItsSession() throws Exception {
		Counter counter = counter(new ServletLocator());
		// One locator keeps one session, so totals accumulate: 2, then 2 + 3 = 5.
		assertEquals(2, counter.add(2));
		assertEquals(5, counter.add(3));
		// A new locator gets a new session and so a new CounterImpl starting from 0.
		assertEquals(1, counter(new ServletLocator()).add(1));

		// a handler made without a locator keeps its session too
		Counter own = (Counter) java.lang.reflect.Proxy.newProxyInstance(Counter.class.getClassLoader(),
				new Class[] { Counter.class }, new HttpProxyHandler(url, Counter.class));
		// A handler made directly also keeps its own session: 1, then 2.
		assertEquals(1, own.add(1));
		assertEquals(2, own.add(1));
	}

	@Test
	public void loggedInSessionIsFoundThroughSessionContext() throws Exception {
		MockHttpSession session = new MockHttpSession();
		// The user under "userbean" marks the mock session as logged in; registering it with
		// SessionContext lets the server find it by id.
		session.setAttribute("userbean", new Users());
		SessionContext.getInstance().addSession(session);
		try {
			ServletLocator locator = new ServletLocator();
			// The id is given in cookie form, so calls are tied to the registered mock session.
			locator.setSessionId("JSESSIONID=" + session.getId());
			Counter counter = counter(locator);
			assertEquals(4, counter.add(4));
			// The server stored its CounterImpl in that session under the interface name, with the
			// session's id.
			CounterImpl bean = (CounterImpl) session.getAttribute(Counter.class.getName());
			assertEquals(session.getId(), bean.getSessionId());
			assertEquals(7, counter.add(3));
			// The second call used the same object, so the total went 4 then 7.
			assertSame(bean, session.getAttribute(Counter.class.getName()));

			// an id that SessionContext does not know gets a session of its own
			locator.setSessionId("JSESSIONID=unknown");
			// The unknown id gets a fresh session and counter, so it counts again from 1.
			assertEquals(1, counter.add(1));
			assertEquals(2, counter.add(1));
		} finally {
			// Removed in finally so the mock session does not stay registered after a failure.
			SessionContext.getInstance().removeSession(session);
		}
	}

	@Test
	public void errorsReachTheClient() throws Exception {
		try {
			counter(new ServletLocator()).add(-1);
			fail();
		} catch (RemoteException e) {
			// The IllegalArgumentException may be wrapped at any depth, so the cause chain is
			// walked until it is found.
			Throwable cause = e;
			while (cause != null && !(cause instanceof IllegalArgumentException)) {
				cause = cause.getCause();
			}
			assertEquals("Cannot add -1", cause.getMessage());
		}

		// an interface without an entry in the proxy config
		Callable<?> unknown = (Callable<?>) new ServletLocator().locateHttpProxy(url, Callable.class);
		try {
			unknown.call();
			fail();
		} catch (RemoteException e) {
			// The refusal names the interface that the proxy config lacks, quoted.
			assertTrue(e.getMessage(), e.getMessage().contains("'java.util.concurrent.Callable'"));
		}

		// a value of a class outside the JDK's value types, the program's and its interfaces' packages is not read
		@SuppressWarnings("unchecked")
		Consumer<Object> consumer = (Consumer<Object>) new ServletLocator().locateHttpProxy(url, Consumer.class);
		try {
			// accept declares no RemoteException, so the proxy's checked exception reaches the
			// caller wrapped in UndeclaredThrowableException.
			consumer.accept(new File("x"));
			fail();
		} catch (UndeclaredThrowableException e) {
			String message = e.getUndeclaredThrowable().getMessage();
			assertTrue(message, message.contains("java.io.File may not be sent"));
		}
	}
}
