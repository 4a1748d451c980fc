/*
 * Exercises AccessControlFilter with Spring's servlet mocks, configured with the init parameters
 * web.xml gives it. setUp copies those parameters into a MockFilterConfig before init. request()
 * runs one filter pass and returns the chain, whose recorded request is non-null only when the
 * filter let the request through. Each test builds a GET under the context path /swap and checks
 * whether it passes or where it is redirected.
 */
package com.brivivan.swap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.brivivan.swap.database.resource.Users;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/** P2: the access filter with the pages web.xml gives it. */
public class AccessControlFilterTest {

	private AccessControlFilter filter;
	private Map<String, String> pages;

	@Before
	public void setUp() throws Exception {
		// Includes loginPage and timeoutPage, which the tests use both as redirect targets and as
		// paths that pass without a user.
		pages = WebApplication.filterParameters("AccessControlFilter");
		MockFilterConfig config = new MockFilterConfig("AccessControlFilter");
		for (Map.Entry<String, String> page : pages.entrySet()) {
			config.addInitParameter(page.getKey(), page.getValue());
		}
		filter = new AccessControlFilter();
		filter.init(config);
	}

	private MockFilterChain request(MockHttpServletRequest request, MockHttpServletResponse response) throws Exception {
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, response, chain);
		return chain;
	}

	private static MockHttpServletRequest get(String path) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/swap" + path);
		// Context path and servlet path are set separately, as a container splits them; expected
		// redirects are the context path followed by the page.
		request.setContextPath("/swap");
		request.setServletPath(path);
		return request;
	}

	@Test
	public void protectedPageWithoutUserGoesToLoginPage() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		MockFilterChain chain = request(get("/admin/Admin.jsf"), response);
		assertNull(chain.getRequest());
		assertEquals("/swap" + pages.get("loginPage"), response.getRedirectedUrl());
	}

	@Test
	public void protectedPageWithUserPasses() throws Exception {
		MockHttpServletRequest request = get("/admin/Admin.jsf");
		MockHttpSession session = new MockHttpSession();
		// The userbean attribute holds the logged-in user. Marking the session as not new and
		// requesting its id makes it look like a session the client already had.
		session.setNew(false);
		session.setAttribute("userbean", new Users());
		request.setSession(session);
		request.setRequestedSessionId(session.getId());
		MockHttpServletResponse response = new MockHttpServletResponse();
		assertNotNull(request(request, response).getRequest());
		assertNull(response.getRedirectedUrl());
	}

	@Test
	public void publicPathsAndStaticFilesPassWithoutUser() throws Exception {
		String[] paths = { "/common/Index.jsf", "/init/Wizard.jsf", "/_global/x.jsf", pages.get("loginPage"),
				pages.get("timeoutPage"), "/images/logo.png", "/css/main.css", "/js/app.js", "/database/mysql/system.dat" };
		for (String path : paths) {
			MockHttpServletResponse response = new MockHttpServletResponse();
			assertNotNull(path, request(get(path), response).getRequest());
			assertNull(path, response.getRedirectedUrl());
		}
	}

	@Test
	public void expiredSessionGoesToTimeoutPage() throws Exception {
		MockHttpServletRequest request = get("/admin/Admin.jsf");
		// The request asks for a session id but carries no session, as happens after the server
		// has dropped it. That case must lead to the timeout page, not the login page.
		request.setRequestedSessionId("expired-session");
		MockHttpServletResponse response = new MockHttpServletResponse();
		assertNull(request(request, response).getRequest());
		assertEquals("/swap" + pages.get("timeoutPage"), response.getRedirectedUrl());
	}
}
