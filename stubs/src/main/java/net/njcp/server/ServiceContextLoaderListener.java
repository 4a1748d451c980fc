/* Stand-in for the njcp service server's listener base (not served by any registry). */
package net.njcp.server;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * At start it sets the service up, then tells the subclass that it is initialized; a failure of
 * either is logged.
 */
public abstract class ServiceContextLoaderListener implements ServletContextListener {

	private static final Log log = LogFactory.getLog(ServiceContextLoaderListener.class);

	public void contextInitialized(ServletContextEvent event) {
		try {
			setupService(event);
			initialized();
		} catch (Exception e) {
			log.warn("service start: " + e);
			log.debug(e, e);
		}
	}

	public void contextDestroyed(ServletContextEvent event) {
	}

	protected abstract void setupService(ServletContextEvent event) throws Exception;

	public void initialized() {
	}
}
