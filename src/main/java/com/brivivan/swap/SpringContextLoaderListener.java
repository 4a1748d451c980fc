/*
 * Servlet listener that, at startup, creates a Spring ContextLoader, builds the root
 * WebApplicationContext from the servlet context and hands it to
 * SpringUtils.installApplicationContext. At shutdown it closes that context, but only if startup
 * got far enough to create the loader.
 */
package com.brivivan.swap;

import com.brivivan.swap.tools.SpringUtils;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

/**
 * 加装用户的service 配置文件，包括servlet配置
 *
 */
public class SpringContextLoaderListener implements ServletContextListener {
	private ContextLoader contextLoader;
	
	public void contextDestroyed(ServletContextEvent event) {
		if (this.contextLoader != null) {
			contextLoader.closeWebApplicationContext(event.getServletContext());
		}
	}
	
	public void contextInitialized(ServletContextEvent event) {
		this.contextLoader = new ContextLoader();
		WebApplicationContext context = contextLoader.initWebApplicationContext(event
				.getServletContext());
		SpringUtils.installApplicationContext(context);
	}
}
