/*
 * Covers the login page end to end. Every login first renders the page, which stores a
 * four-character code in the session attribute loginvalidatecode, and then posts name, password
 * and that code with the login action. A good login stores the user as userbean, registers the
 * session in SessionContext and stamps LAST_LOGIN_TIME; the exit actions of the admin console and
 * of the portal undo both. Each wrong input must give exactly one message, no redirect script and
 * no login, and an expired user gets no login time. The static login is also used by the other
 * common-page tests to get a logged-in session.
 */
package com.brivivan.swap.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brivivan.swap.SessionContext;
import com.brivivan.swap.WebApplication;
import com.brivivan.swap.database.resource.Users;
import com.brivivan.swap.tools.SpringUtils;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;

import javax.imageio.ImageIO;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * U1: the login page with its code picture; the right name, password and code log in and the
 * exits of the portal and the admin console log out; every wrong input is refused with its
 * message.
 */
public class LoginBeanTest {

	private static final String LOGIN = "/common/Login.jsf";

	/** Renders the login page, then logs in with the code that render stored: the answer. */
	public static JSONObject login(MockHttpSession session, String name, String password) throws Exception {
		// The render must come first: it is what puts a fresh code into the session for the post
		// to send.
		WebApplication.page(session, LOGIN, "bean", "LoginBean");
		return WebApplication.page(session, LOGIN, "bean", "LoginBean", "name", name, "password", password,
				"validateCode", (String) session.getAttribute("loginvalidatecode"), "action", "login");
	}

	private static Object bind(JSONObject answer, String key) {
		// The "bind" object of the answer maps binding names to their values; it gives null for a
		// name that was not set.
		return ((JSONObject) answer.get("bind")).get(key);
	}

	private static String message(JSONObject answer) {
		JSONArray messages = (JSONArray) answer.get("messages");
		// Exactly one message is allowed; the list itself is the failure text so any extra message
		// shows up.
		assertEquals(String.valueOf(messages), 1, messages.size());
		return (String) ((JSONObject) messages.get(0)).get("summary");
	}

	private static Timestamp lastLoginTime(long userId) throws Exception {
		// Read through JDBC straight from the users table, so the check sees what was written and
		// not a cached user object.
		Connection connection = WebApplication.connect();
		try {
			PreparedStatement ps = connection.prepareStatement("select LAST_LOGIN_TIME from users where USER_ID=?");
			ps.setLong(1, userId);
			ResultSet rs = ps.executeQuery();
			// Assumes the user's row exists; the result is null when the time was never set.
			rs.next();
			return rs.getTimestamp(1);
		} finally {
			// The connection is closed in finally even if the query fails.
			connection.close();
		}
	}

	@Test
	public void logInWithTheCodeOfThePictureAndLogOut() throws Exception {
		MockHttpSession session = new MockHttpSession(WebApplication.start());
		WebApplication.page(session, LOGIN, "bean", "LoginBean");
		String code = (String) session.getAttribute("loginvalidatecode");
		// a click on the picture gives a new code, though the fields are empty
		JSONObject answer = WebApplication.page(session, LOGIN, "bean", "LoginBean", "action", "validateImg");
		assertEquals(0, ((JSONArray) answer.get("messages")).size());
		// The validateImg action must have replaced the code without any message, though no name
		// or password was posted.
		assertTrue(!code.equals(session.getAttribute("loginvalidatecode")));
		MockHttpServletResponse image = WebApplication.pageResponse(session, LOGIN, "bean", "LoginBean", "image", "validateImg");
		assertEquals("image/png", image.getContentType());
		assertNotNull(ImageIO.read(new ByteArrayInputStream(image.getContentAsByteArray())));
		// The code is read after the picture is served; this is the one the login below has to
		// match.
		code = (String) session.getAttribute("loginvalidatecode");
		assertEquals(4, code.length());

		// the code as typed: blanks around it and any case
		long before = System.currentTimeMillis() / 1000 * 1000;
		answer = WebApplication.page(session, LOGIN, "bean", "LoginBean", "name", "admin", "password", "admin",
				"validateCode", " " + code.toLowerCase() + " ", "action", "login");
		// The admin is sent to the admin console; the ordinary user below goes to the portal
		// instead.
		assertEquals("location.replace('../admin/Admin.jsf');", bind(answer, "scripter.script"));
		assertEquals("admin", ((Users) session.getAttribute("userbean")).getUserName());
		// Login registers this very session object in SessionContext under its id.
		assertSame(session, SessionContext.getInstance().getSession(session.getId()));
		// The admin's row is the one with USER_ID 1 in this data.
		assertTrue(lastLoginTime(1).getTime() >= before);

		answer = WebApplication.page(session, "/admin/Admin.jsf", "bean", "AdminBean", "action", "exitAction");
		// json-simple escapes "/" as "\/" when writing a string, hence the escaped slash in the
		// expected text.
		assertEquals("[\"location.replace('..\\/index.jsf');\"]", answer.get("scripts").toString());
		assertNull(session.getAttribute("userbean"));
		assertNull(SessionContext.getInstance().getSession(session.getId()));

		// an ordinary user goes to the portal and leaves it
		MockHttpSession user = new MockHttpSession(WebApplication.start());
		answer = login(user, "user", "user");
		assertEquals("location.replace('../common/Index.jsf');", bind(answer, "scripter.script"));
		assertSame(user, SessionContext.getInstance().getSession(user.getId()));
		answer = WebApplication.page(user, "/common/Index.jsf", "bean", "CommonBean", "action", "exitAction");
		// The portal's exit also runs clear() and replaces the parent window, since the portal
		// sits inside a frame.
		assertEquals("[\"clear();window.parent.location.replace('..\\/index.jsf');\"]", answer.get("scripts").toString());
		assertNull(user.getAttribute("userbean"));
		assertNull(SessionContext.getInstance().getSession(user.getId()));
	}

	@Test
	public void wrongInputIsRefusedWithItsMessage() throws Exception {
		MockHttpSession session = new MockHttpSession(WebApplication.start());
		WebApplication.page(session, LOGIN, "bean", "LoginBean");
		String code = (String) session.getAttribute("loginvalidatecode");
		JSONObject answer = WebApplication.page(session, LOGIN, "bean", "LoginBean", "name", "admin", "password", "admin",
				"validateCode", code + "X", "action", "login");
		assertEquals("Please enter the code shown in the picture.", message(answer));
		assertNull(bind(answer, "scripter.script"));

		answer = WebApplication.page(session, LOGIN, "bean", "LoginBean", "name", "", "password", "admin",
				"validateCode", (String) session.getAttribute("loginvalidatecode"), "action", "login");
		assertEquals("Please enter the user name.", message(answer));

		// Each login call renders again, so these attempts send a fresh, correct code.
		assertEquals("There is no user \"nobody\".", message(login(session, "nobody", "admin")));
		assertEquals("The password is wrong.", message(login(session, "admin", "user")));

		Users expired = new Users();
		expired.setUserName("expired");
		expired.setPassword("expired");
		// The invalidity date lies one day, 86400000 ms, in the past.
		expired.setInvalidityDate(new Date(System.currentTimeMillis() - 86400000L));
		SpringUtils.getSwapService().save(expired);
		try {
			answer = login(session, "expired", "expired");
			assertEquals("This user is no longer valid.", message(answer));
			// A refused expired user must not get a login time stamped.
			assertNull(lastLoginTime(expired.getUserId()));
		} finally {
			// The user is deleted in finally so a failed check leaves no extra row in users.
			SpringUtils.getSwapService().delete(expired);
		}
		// After all these attempts the session is still logged out and unregistered.
		assertNull(session.getAttribute("userbean"));
		assertNull(SessionContext.getInstance().getSession(session.getId()));
	}
}
