package com.brivivan.swap;

import javax.servlet.ServletRequestEvent;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.springframework.web.context.request.RequestContextListener;

/**
 * Spring's RequestContextListener binds each request to the handling thread. As a session
 * listener it also drops an expired or invalidated session from the SessionContext.
 */
public class SwapRequestContextListener  extends RequestContextListener implements HttpSessionListener{
	@Override
	public void requestInitialized(ServletRequestEvent requestEvent){
		super.requestInitialized(requestEvent);
		
	}

	public void sessionCreated(HttpSessionEvent event) {
	}

	public void sessionDestroyed(HttpSessionEvent event) {
		SessionContext.getInstance().removeSession(event.getSession());
	}
}
