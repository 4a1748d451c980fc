package com.brivivan.swap;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.servlet.http.HttpSessionEvent;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** P5: sessions are found by id while they live and dropped when they expire. */
public class SessionContextTest {

	@Test
	public void sessionIsFoundByIdUntilItExpires() {
		MockHttpSession session = new MockHttpSession();
		SessionContext sessions = SessionContext.getInstance();
		sessions.addSession(session);
		assertSame(session, sessions.getSession(session.getId()));

		new SwapRequestContextListener().sessionDestroyed(new HttpSessionEvent(session));
		assertNull(sessions.getSession(session.getId()));
	}
}
