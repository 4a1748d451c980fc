package com.brivivan.swap;

import javax.servlet.ServletRequestEvent;

import org.springframework.web.context.request.RequestContextListener;

/**
 * Spring's RequestContextListener binds each request to the handling thread; this subclass adds
 * nothing yet.
 */
public class SwapRequestContextListener  extends RequestContextListener{
	@Override
	public void requestInitialized(ServletRequestEvent requestEvent){
		super.requestInitialized(requestEvent);
		
	}
}
