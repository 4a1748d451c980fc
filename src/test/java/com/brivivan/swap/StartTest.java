/*
 * Runs the web.xml listener lifecycle through WebApplication and checks what it leaves behind: the
 * Spring service is reachable, and the swap application context is initialized, is the singleton
 * and holds Menu and dictionary caches. After stop() the context is no longer initialized.
 */
package com.brivivan.swap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brivivan.swap.database.system.Menu;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.tools.SpringUtils;

import org.junit.Test;

/** P1: the listeners of web.xml start Spring and the Swap components, and stop them. */
public class StartTest {

	@Test
	public void startsAndStopsSpringAndTheSwapComponents() throws Exception {
		// stop() does nothing when the application is not running; calling it first makes start()
		// rebuild the context instead of returning a running one.
		WebApplication.stop();
		WebApplication.start();
		assertNotNull(SpringUtils.getSwapService());
		ApplicationContext app = SwapContext.getInstance().getApplicationContext();
		assertTrue(app.isInitialized());
		assertSame(app, ApplicationContext.getInstance());
		assertTrue(app.existCache(Menu.class));
		assertTrue(app.existCache(SysdictBasicobject.class));
		assertFalse(app.getCache(Menu.class).isEmpty());

		WebApplication.stop();
		assertFalse(app.isInitialized());
	}
}
