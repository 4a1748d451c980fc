/*
 * Starts the swap components and the Spring web context through one SwapContextLoader.
 * setupService stores the ServletContext, creates the loader and loads the swap configuration.
 * initialized then starts the Spring web context, and does nothing if setupService has not run. On
 * shutdown, both contextDestroyed forms destroy the swap components before closing the Spring
 * context.
 */
package com.brivivan.swap;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import net.njcp.server.ServiceContextLoaderListener;

/**
 * 加装用户的service 配置文件，包括servlet配置
 *
 */
public class SwapContextLoaderListener extends ServiceContextLoaderListener {
	private SwapContextLoader contextLoader;
	private ServletContext servletContext;

	public void contextDestroyed(ServletContextEvent event) {
		if (contextLoader != null) {
			ServletContext context = event.getServletContext();
			contextLoader.closeSwapApplication(context);
			contextLoader.closeWebApplicationContext(context);
		}
	}
	public void contextDestroyed(ServletContext context) {
		if (contextLoader != null) {
			contextLoader.closeSwapApplication(context);
			contextLoader.closeWebApplicationContext(context);
		}
	}

	/**
	 * Each call builds a new SwapContext, which also becomes the instance returned by
	 * SwapContext.getInstance.
	 */
	protected SwapContextLoader createSwapContextLoader() {
		return new SwapContextLoader(new SwapContext());
	}
	
	public void initialized(){
		if (this.contextLoader != null) {
			contextLoader.initWebApplicationContext(servletContext);
		}
	}

	public ServletContext getServletContext() {
		return servletContext;
	}

	@Override
	protected void setupService(ServletContextEvent event) throws Exception {
			 servletContext =event.getServletContext();
			 this.contextLoader = createSwapContextLoader();
			 	
		contextLoader.loadSwapContext(event.getServletContext());
		
	}
}
