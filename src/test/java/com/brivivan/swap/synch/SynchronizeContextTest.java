/*
 * Checks group synchronisation in both directions. Entity actions sent by a SynchMember must reach
 * both the web application's database and its menu cache. Saves made through SwapService must
 * reach the SynchMember exactly once. It also checks that only registered classes are sent, that a
 * stopped synchronizer reports itself closed, and that a REMOVE passed to CacheSynchListener drops
 * a cached menu. tearDown closes the member and deletes the s3 menu rows and cache entries, so the
 * tests do not share data.
 */
package com.brivivan.swap.synch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.SwapService;
import com.brivivan.swap.WebApplication;
import com.brivivan.swap.database.system.Hosts;
import com.brivivan.swap.database.system.Menu;
import com.brivivan.swap.database.system.MenuId;
import com.brivivan.swap.synch.gms.CacheSynchListener;
import com.brivivan.swap.synch.gms.EntityAction;
import com.brivivan.swap.synch.gms.MCastSynchronizer;
import com.brivivan.swap.tools.SpringUtils;

import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * S3: the web application's SynchronizeContext (WEB-INF/synch.xml) and another member of its
 * group exchange entity changes.
 */
public class SynchronizeContextTest {

	private SwapService service;
	private ApplicationContext app;
	private SynchMember other;

	@Before
	public void setUp() throws Exception {
		WebApplication.start();
		service = SpringUtils.getSwapService();
		app = ApplicationContext.getInstance();
		other = new SynchMember();
	}

	@After
	public void tearDown() throws Exception {
		other.close();
		// The LIKE pattern matches any menu name that starts with s3. The loop clears cached
		// numbers 0 and 1, the only ones these tests use.
		service.executeSQL("delete from menu where MENU_NAME like 's3%'");
		for (long no = 0; no < 2; no++) {
			app.removeSysMenu(new MenuId("s3_menu", no));
		}
	}

	/** Waits until the menu's row and cached copy show the display value (null: both gone). */
	private void awaitMenu(MenuId id, String displayValue) throws InterruptedException {
		// Up to 100 checks, 50 ms apart, give the change about five seconds to be applied. On
		// timeout the AssertionError names the id and the expected value.
		for (int i = 0; i < 100; i++) {
			Menu row = (Menu) service.get(Menu.class, id);
			Menu cached = app.getSysMenu(id);
			// For null, both the row and the cached copy must be gone. Otherwise both must exist
			// and show the value, so a change that reaches only the database or only the cache
			// keeps the loop waiting.
			if (displayValue == null ? row == null && cached == null
					: row != null && cached != null && displayValue.equals(row.getDisplayValue())
							&& displayValue.equals(cached.getDisplayValue())) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("menu " + id + " not '" + displayValue + "' in the database and the cache");
	}

	/** The change received, once, from the group sender of applicationContext.xml. */
	private EntityAction received(int action) throws InterruptedException {
		// Waits up to five seconds for the first message. A further 300 ms of silence then proves
		// that no duplicate arrived.
		Object message = other.poll(5000);
		assertTrue("no entity action received", message instanceof EntityAction);
		assertEquals(action, ((EntityAction) message).getAction());
		assertNull("the change was received twice", other.poll(300));
		return (EntityAction) message;
	}

	@Test
	public void anEntityChangeOfOneMemberReachesTheOtherMembersCacheAndDatabase() throws Exception {
		// from the other member to the web application's cache and database, not echoed back
		MenuId id = new MenuId("s3_menu", 0);
		other.send(new EntityAction(new Menu(id, "0", "zero", null), EntityAction.INSERT));
		awaitMenu(id, "zero");
		other.send(new EntityAction(new Menu(id, "0", "changed", null), EntityAction.UPDATE));
		awaitMenu(id, "changed");
		other.send(new EntityAction(new Menu(id, "0", "changed", null), EntityAction.REMOVE));
		awaitMenu(id, null);
		// A change received from the group is applied here but not broadcast again, so the other
		// member's queue must stay empty.
		assertNull("an applied change was sent back", other.poll(300));

		// from the web application's SwapService to the other member
		Menu menu = new Menu(new MenuId("s3_menu", 1), "1", "one", null);
		service.save(menu);
		// The received INSERT must carry the id of the menu that was saved.
		assertEquals(menu.getId(), ((Menu) received(EntityAction.INSERT).getEntity()).getId());
		menu.setDisplayValue("uno");
		service.update(menu);
		assertEquals("uno", ((Menu) received(EntityAction.UPDATE).getEntity()).getDisplayValue());
		service.delete(menu);
		received(EntityAction.REMOVE);
	}

	@Test
	public void onlyChangesOfRegisteredClassesAreSentAndOnlyWhileTheSynchronizerIsOpen() throws Exception {
		SynchronizeContext context = SynchronizeContext.getInstance();
		// The test expects no message for either entity: not for Hosts, and not for an anonymous
		// subclass of Menu, even though Menu itself is synchronised.
		context.synchronize(new Hosts(), EntityAction.INSERT);
		context.synchronize(new Menu(new MenuId("s3_menu", 0)) {
			private static final long serialVersionUID = 1L;
		}, EntityAction.INSERT);
		assertNull("a change of an unregistered class was sent", other.poll(300));

		// a synchronizer on the default stack (udp.xml, on the loopback address), stopped: closed,
		// sends nothing
		if (System.getProperty("jgroups.bind_addr") == null) {
			System.setProperty("jgroups.bind_addr", "127.0.0.1");
		}
		MCastSynchronizer synchronizer = new MCastSynchronizer();
		Properties properties = new Properties();
		// A group name built from nanoTime keeps this synchronizer out of the shared group, so
		// nothing it sends can reach other.
		properties.put(MCastSynchronizer.GROUP_NAME, "s3-" + System.nanoTime());
		properties.put(MCastSynchronizer.RUNNING_MODE, "CLUSTER");
		synchronizer.init(properties);
		synchronizer.start();
		try {
			assertTrue(synchronizer.isOpen());
			synchronizer.stop();
			assertFalse(synchronizer.isOpen());
			// Sending after stop must not throw. Nothing checks delivery, because the group is
			// private to this synchronizer.
			synchronizer.send("after stop");
		} finally {
			// destroy runs in finally, so a failed assertion still releases the synchronizer.
			synchronizer.destroy();
		}
	}

	@Test
	public void aRemovedEntityLeavesTheReplicatedCache() throws Exception {
		Menu menu = new Menu(new MenuId("s3_menu", 0), "0", "zero", null);
		app.setSysMenu(menu);
		assertNotNull(app.getSysMenu(menu.getId()));
		// Calls the listener directly with an unstarted synchronizer as the event source, so no
		// network is involved. The REMOVE carries a Menu built from the id alone.
		new CacheSynchListener().onNotify(new NotificationEvent(new MCastSynchronizer(),
				new EntityAction(new Menu(menu.getId()), EntityAction.REMOVE)));
		assertNull(app.getSysMenu(menu.getId()));
	}
}
