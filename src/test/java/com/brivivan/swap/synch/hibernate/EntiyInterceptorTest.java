/*
 * Checks that changes made through SwapService reach three senders. Message-bus topics are
 * captured from the log of both producer loggers. The group is checked through a SynchMember. The
 * acquired_param_changed table is checked by reading its rows back with plain JDBC. setUp saves
 * the subsystems S1 and S2, whose topics are used when a point has no region. tearDown detaches
 * the appender, closes the member and empties the three tables.
 */
package com.brivivan.swap.synch.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivivan.swap.SwapService;
import com.brivivan.swap.WebApplication;
import com.brivivan.swap.event.EntityChangeEvent;
import com.brivivan.swap.synch.SynchMember;
import com.brivivan.swap.synch.gms.EntityAction;
import com.brivivan.swap.tools.SpringUtils;
import com.nari.msg.MsgProducer;
import com.nari.msg.MsgProducerOther;
import com.sgcc.sgd5000.acquired.Acquireds;
import com.sgcc.sgd5000.acquired.UnserializableAcquired;
import com.sgcc.sgd5000.system.Subsystem;

import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * S4: the entity-change interceptor of the session factory (WEB-INF/applicationContext.xml) hands
 * each change made through SwapService to its senders: the group, the message bus (the producers'
 * log) and the acquired_param_changed table.
 */
public class EntiyInterceptorTest {

	private SwapService service;
	private SynchMember other;
	/**
	 * Synchronized because log events may arrive on any thread that logs.
	 */
	private final List<String> bus = Collections.synchronizedList(new ArrayList<String>());
	private final AppenderSkeleton busLog = new AppenderSkeleton() {
		protected void append(LoggingEvent event) {
			String message = event.getRenderedMessage();
			// Logger a.b.MsgProducer with the message x=R1_MODEL_CHG,y is recorded as "MsgProducer
			// R1_MODEL_CHG": the simple logger name plus the text between the first '=' and the
			// first ','. A message lacking either character makes substring throw.
			bus.add(event.getLoggerName().substring(event.getLoggerName().lastIndexOf('.') + 1) + " "
					+ message.substring(message.indexOf('=') + 1, message.indexOf(',')));
		}

		public boolean requiresLayout() {
			return false;
		}

		public void close() {
		}
	};

	@Before
	public void setUp() throws Exception {
		WebApplication.start();
		service = SpringUtils.getSwapService();
		other = new SynchMember();
		for (String code : new String[] { "S1", "S2" }) {
			Subsystem subsystem = new Subsystem();
			subsystem.setSystemCode(code);
			service.save(subsystem);
		}
		// Attached after the subsystem saves, so any topics those saves produce are not recorded.
		Logger.getLogger(MsgProducer.class).addAppender(busLog);
		Logger.getLogger(MsgProducerOther.class).addAppender(busLog);
	}

	@After
	public void tearDown() throws Exception {
		Logger.getLogger(MsgProducer.class).removeAppender(busLog);
		Logger.getLogger(MsgProducerOther.class).removeAppender(busLog);
		other.close();
		service.executeSQL("delete from acquired_param_changed");
		service.executeSQL("delete from acquireds");
		service.executeSQL("delete from subsystem");
	}

	/** The topics sent since the last call, sorted, as "producer topic". */
	private List<String> sent() {
		// Copy and clear happen under the list's own lock, so a concurrent append lands either in
		// this result or in the next one.
		synchronized (bus) {
			List<String> sent = new ArrayList<String>(bus);
			bus.clear();
			// Sorted because the two producers, and several subsystems, may log in any order.
			Collections.sort(sent);
			return sent;
		}
	}

	/** The rows of acquired_param_changed as "action class status", and their changes read back. */
	private List<String> outbox(List<Object> changes) throws Exception {
		List<String> rows = new ArrayList<String>();
		Connection connection = WebApplication.connect();
		try {
			ResultSet rs = connection.createStatement().executeQuery(
					"select ACTION, ENTITY_CLASS_NAME, SEND_STATUS, ENTITY from acquired_param_changed order by CHANGE_ID");
			while (rs.next()) {
				// Each row reads like "1 <entity class> 0": action, class name and send status.
				rows.add(rs.getInt(1) + " " + rs.getString(2) + " " + rs.getLong(3));
				byte[] entity = rs.getBytes(4);
				// An empty ENTITY column stands for a change that was stored without its object,
				// and is added as null. Any other value is read back with Java serialization.
				changes.add(entity.length == 0 ? null : new ObjectInputStream(rs.getBinaryStream(4)).readObject());
			}
		} finally {
			connection.close();
		}
		return rows;
	}

	private void receivedOnce(int action, Long acquiredId) throws InterruptedException {
		Object message = other.poll(5000);
		assertTrue("no entity action received", message instanceof EntityAction);
		assertEquals(action, ((EntityAction) message).getAction());
		// The received entity must be the saved point, matched by the id assigned on save.
		assertEquals(acquiredId, ((Acquireds) ((EntityAction) message).getEntity()).getAcquiredId());
		assertNull("the change was received twice", other.poll(300));
	}

	@Test
	public void saveUpdateAndDeleteThroughSwapServiceReachEverySender() throws Exception {
		Acquireds point = new Acquireds();
		point.setRegionCode("R1");
		service.save(point);
		// the region's topic, from HibernateKafkaSender, on both buses
		assertEquals(Arrays.asList("MsgProducer R1_MODEL_CHG", "MsgProducerOther R1_MODEL_CHG"), sent());
		// the group, from HibernateGMSDBSender
		receivedOnce(EntityAction.INSERT, point.getAcquiredId());

		// without a region: the topic of every subsystem
		point.setRegionCode(null);
		// With no region code, one topic per saved subsystem is sent on each of the two producers,
		// giving four entries.
		service.update(point);
		List<String> subsystemTopics = Arrays.asList("MsgProducer S1_MODEL_CHG", "MsgProducer S2_MODEL_CHG",
				"MsgProducerOther S1_MODEL_CHG", "MsgProducerOther S2_MODEL_CHG");
		assertEquals(subsystemTopics, sent());
		receivedOnce(EntityAction.UPDATE, point.getAcquiredId());

		service.delete(point);
		assertEquals(subsystemTopics, sent());
		receivedOnce(EntityAction.REMOVE, point.getAcquiredId());

		// HibernateGMSDBSender: one unsent row per change, holding the change
		List<Object> changes = new ArrayList<Object>();
		String name = Acquireds.class.getName();
		// One row per change in CHANGE_ID order: actions 1, 2 and 3, all with send status 0.
		assertEquals(Arrays.asList("1 " + name + " 0", "2 " + name + " 0", "3 " + name + " 0"), outbox(changes));
		for (int i = 0; i < 3; i++) {
			EntityChangeEvent change = (EntityChangeEvent) changes.get(i);
			// Each stored event, read back, carries its action (i + 1, matching its row) and the
			// same point.
			assertEquals(i + 1, change.getAction());
			assertEquals(point.getAcquiredId(), ((Acquireds) change.getEntity()).getAcquiredId());
		}
	}

	@Test
	public void aChangeThatCannotBeSerializedIsStoredEmptyAndSentNowhere() throws Exception {
		EntiyInterceptor interceptor = (EntiyInterceptor) SpringUtils.getSpringBean("entityInterceptor");
		// Skips SwapService and hands the interceptor an entity whose class cannot be serialized.
		interceptor.fireEntityChanged(new EntityChangeEvent(new UnserializableAcquired(), EntityChangeEvent.INSERT));
		// The expected outcome is no topic, one row with an empty entity, and nothing for the
		// group member.
		assertEquals(Collections.emptyList(), sent());
		List<Object> changes = new ArrayList<Object>();
		assertEquals(Arrays.asList("1 " + UnserializableAcquired.class.getName() + " 0"), outbox(changes));
		assertNull(changes.get(0));
		assertNull(other.poll(300));
	}
}
