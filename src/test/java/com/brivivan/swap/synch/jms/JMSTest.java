/*
 * Runs JMS end points against an ActiveMQ broker in this JVM, found through JNDI. A queue sender
 * and receiver carry entity actions, which an EntityActionListener applies to the menu table. A
 * topic publisher and a durable subscriber show that messages published while the subscriber is
 * closed are still delivered. The listener is invoked by hand on each received message. tearDown
 * deletes the s5 menu rows.
 */
package com.brivivan.swap.synch.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brivivan.swap.SwapService;
import com.brivivan.swap.WebApplication;
import com.brivivan.swap.database.system.Menu;
import com.brivivan.swap.database.system.MenuId;
import com.brivivan.swap.synch.gms.EntityAction;
import com.brivivan.swap.tools.SpringUtils;

import java.util.Properties;

import javax.jms.TextMessage;
import javax.naming.Context;

import org.hibernate.SessionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * S5: senders and receivers on a queue, a publisher and a durable subscriber on a topic, over an
 * ActiveMQ broker in this JVM found through JNDI; entity actions received are applied.
 */
public class JMSTest {

	private SwapService service;

	@Before
	public void setUp() throws Exception {
		WebApplication.start();
		service = SpringUtils.getSwapService();
	}

	@After
	public void tearDown() {
		service.executeSQL("delete from menu where MENU_NAME like 's5%'");
	}

	/** The end point, set to find its factory and destination by these JNDI names. */
	private static <T extends JMSAdapter> T endPoint(T adapter, String connectionFactory, String jndiName) throws Exception {
		// The logical names entityQueue and noticeTopic map to the destinations swap.entity and
		// swap.notice. The vm URL runs a broker with no persistence and no JMX.
		Properties environment = new Properties();
		environment.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
		environment.put(Context.PROVIDER_URL, "vm://swap?broker.persistent=false&broker.useJmx=false");
		// the broker is this JVM's own: the classes of its object messages are trusted
		environment.put("trustAllPackages", "true");
		environment.put("queue.entityQueue", "swap.entity");
		environment.put("topic.noticeTopic", "swap.notice");
		adapter.setEnvironment(environment);
		adapter.setConnectionFactory(connectionFactory);
		adapter.setJndiName(jndiName);
		return adapter;
	}

	/**
	 * The 30 second timeout fails the test rather than letting it hang if a receive never returns.
	 */
	@Test(timeout = 30000)
	public void messagesGoThroughAQueueAndATopicAndEntityActionsAreApplied() throws Exception {
		Sender sender = endPoint(new Sender(), "QueueConnectionFactory", "entityQueue");
		Receiver receiver = endPoint(new Receiver(), "QueueConnectionFactory", "entityQueue");
		Subscriber subscriber = endPoint(new Subscriber(), "TopicConnectionFactory", "noticeTopic");
		// JMS needs a client id for a durable subscription, and the same id must be used again
		// when the subscriber reconnects.
		subscriber.setClientId("s5-subscriber");
		Publisher publisher = endPoint(new Publisher(), "TopicConnectionFactory", "noticeTopic");
		EntityActionListener listener = new EntityActionListener();
		listener.setSessionFactory((SessionFactory) SpringUtils.getSpringBean("sessionFactory"));
		try {
			sender.init();
			sender.start();
			receiver.init();
			receiver.start();
			MenuId id = new MenuId("s5_menu", 0);
			sender.sendMessage(sender.getSession().createObjectMessage(new EntityAction(new Menu(id, "0", "zero", null), EntityAction.INSERT)));
			// The listener is called directly, so each action is applied before the next assertion
			// reads the database.
			listener.onMessage(receiver.receiveMessage());
			assertEquals("zero", ((Menu) service.get(Menu.class, id)).getDisplayValue());
			sender.sendMessage(sender.getSession().createObjectMessage(new EntityAction(new Menu(id, "0", "changed", null), EntityAction.UPDATE)));
			listener.onMessage(receiver.receiveMessage());
			assertEquals("changed", ((Menu) service.get(Menu.class, id)).getDisplayValue());
			sender.sendMessage(sender.getSession().createObjectMessage(new EntityAction(new Menu(id), EntityAction.REMOVE)));
			listener.onMessage(receiver.receiveMessage());
			assertNull(service.get(Menu.class, id));

			// The subscriber starts before the first publish, so the durable subscription exists
			// before any message needs to be kept for it.
			subscriber.init();
			subscriber.start();
			publisher.init();
			publisher.start();
			publisher.publish(publisher.getSession().createTextMessage("first"));
			assertEquals("first", ((TextMessage) subscriber.subscribe()).getText());
			// durable: what is published while the subscriber is away waits for it
			subscriber.close();
			publisher.publish(publisher.getSession().createTextMessage("second"));
			subscriber.init();
			subscriber.start();
			assertEquals("second", ((TextMessage) subscriber.subscribe()).getText());
		} finally {
			// Closed in the reverse order of their starts.
			publisher.close();
			subscriber.close();
			receiver.close();
			sender.close();
		}
	}

	@Test(timeout = 30000)
	public void anEntityActionWithAnUnknownActionChangesNothing() throws Exception {
		Sender sender = endPoint(new Sender(), "QueueConnectionFactory", "entityQueue");
		Receiver receiver = endPoint(new Receiver(), "QueueConnectionFactory", "entityQueue");
		EntityActionListener listener = new EntityActionListener();
		listener.setSessionFactory((SessionFactory) SpringUtils.getSpringBean("sessionFactory"));
		try {
			sender.init();
			sender.start();
			receiver.init();
			receiver.start();
			MenuId id = new MenuId("s5_menu", 1);
			// Action 9 is one the test expects the listener to leave unapplied: the assertion
			// below requires that no row exists.
			sender.sendMessage(sender.getSession().createObjectMessage(new EntityAction(new Menu(id, "1", "one", null), 9)));
			listener.onMessage(receiver.receiveMessage());
			assertNull(service.get(Menu.class, id));
		} finally {
			receiver.close();
			sender.close();
		}
	}
}
