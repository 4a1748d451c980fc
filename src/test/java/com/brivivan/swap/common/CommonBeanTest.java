/*
 * Reads the common page frame through CommonBean's getters, first with nobody logged in and then
 * as the user "user", and compares system parameters, the login user, today's date and the count
 * of unread tasks. The tasks are saved before login, and a finally block deletes them whatever the
 * assertions do.
 */
package com.brivivan.swap.common;

import static org.junit.Assert.assertEquals;

import com.brivivan.swap.SwapService;
import com.brivivan.swap.WebApplication;
import com.brivivan.swap.database.resource.UserTasks;
import com.brivivan.swap.tools.SpringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** U2: the page frame shows the system parameters, the user, the date and the pending tasks. */
public class CommonBeanTest {

	/**
	 * Saves a task for a user with a sign and returns it, so the caller can delete it later.
	 */
	private static UserTasks task(long userId, int sign) {
		UserTasks task = new UserTasks();
		task.setUserId(userId);
		task.setSign((short) sign);
		SpringUtils.getSwapService().save(task);
		return task;
	}

	private static JSONObject frame(MockHttpSession session) throws Exception {
		// Each "get" pair names one bean property to read; the answer's "get" object maps each
		// name to its value.
		JSONObject answer = WebApplication.page(session, "/common/Index.jsf", "bean", "CommonBean", "get", "systemTitle",
				"get", "footerText", "get", "systemLogo", "get", "pageHeader", "get", "pageFooter", "get", "pageLogin",
				"get", "pageMain", "get", "pageSearch", "get", "loginUser", "get", "loginTime", "get", "taskCount");
		return (JSONObject) answer.get("get");
	}

	@Test
	public void frameShowsParametersUserDateAndPendingTasks() throws Exception {
		MockHttpSession session = new MockHttpSession(WebApplication.start());
		JSONObject frame = frame(session);
		// Before login the user shows as " - " and no tasks are counted.
		assertEquals(" - ", frame.get("loginUser"));
		assertEquals("You have 0 new tasks", frame.get("taskCount"));

		SwapService service = SpringUtils.getSwapService();
		// User 2 gets two tasks with sign 0 and one with sign 1, and user 1 one with sign 0; the
		// expected count of two is the sign-0 tasks of user 2.
		UserTasks[] tasks = { task(2, 0), task(2, 0), task(2, 1), task(1, 0) };
		try {
			LoginBeanTest.login(session, "user", "user");
			frame = frame(session);
			assertEquals("Swap Platform", frame.get("systemTitle"));
			assertEquals("Swap Platform - Brivivan", frame.get("footerText"));
			assertEquals("images/logo.png", frame.get("systemLogo"));
			assertEquals("/common/Header.xhtml", frame.get("pageHeader"));
			assertEquals("/common/Footer.xhtml", frame.get("pageFooter"));
			assertEquals("/common/Login.jsf", frame.get("pageLogin"));
			assertEquals("/common/Index.jsf", frame.get("pageMain"));
			assertEquals("/common/blank.xhtml", frame.get("pageSearch"));
			assertEquals("user", frame.get("loginUser"));
			// The date is formatted the same way as the frame shows it, yyyy.MM.dd, from the
			// test's own clock.
			assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()), frame.get("loginTime"));
			// only this user's tasks not read yet
			assertEquals("You have 2 new tasks", frame.get("taskCount"));
		} finally {
			// Deletes run in finally so a failed assertion does not leave tasks that would change
			// the next count.
			for (UserTasks task : tasks) {
				service.delete(task);
			}
		}
	}
}
