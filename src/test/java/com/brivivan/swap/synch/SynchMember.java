/*
 * Joins the web application's group from inside the test JVM, using the synchronizer properties
 * read from WEB-INF/synch.xml, and queues every notification it receives so tests can poll for it.
 * The constructor reads the properties, calls init, registers itself as listener and then starts.
 * close destroys the synchronizer, so each test must close its member when it ends.
 */
package com.brivivan.swap.synch;

import com.brivivan.swap.WebApplication;
import com.brivivan.swap.synch.gms.MCastSynchronizer;

import java.io.Serializable;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Another member of the group of WEB-INF/synch.xml (its synchronizer's properties), in this JVM:
 * it keeps what it receives, and sends.
 */
public final class SynchMember implements NotificationListener {

	/**
	 * Each instance owns its own synchronizer, so every test gets a separate group member.
	 */
	private final MCastSynchronizer synchronizer = new MCastSynchronizer();
	/**
	 * Unbounded and thread-safe: onNotify fills it and poll drains it, and these may run on
	 * different threads.
	 */
	private final LinkedBlockingQueue<Object> received = new LinkedBlockingQueue<Object>();

	public SynchMember() throws Exception {
		Element root = new SAXBuilder().build(WebApplication.WEBAPP + "/WEB-INF/synch.xml").getRootElement();
		Properties properties = new Properties();
		// Each property element under synchronizer becomes one entry, and a repeated name keeps
		// its last value. Properties is a Hashtable, so a property without a name or value
		// attribute makes put throw NullPointerException.
		for (Object o : root.getChild("synchronizer").getChildren("property")) {
			Element property = (Element) o;
			properties.put(property.getAttributeValue("name"), property.getAttributeValue("value"));
		}
		// The listener is registered before start, so it is already in place when the member
		// begins to take part in the group.
		synchronizer.init(properties);
		synchronizer.addNotificationListener(this);
		synchronizer.start();
	}

	public void onNotify(NotificationEvent event) {
		received.add(event.getMessage());
	}

	public void send(Serializable message) throws Exception {
		synchronizer.send(message);
	}

	/** The next message received within the time, or null. */
	public Object poll(long millis) throws InterruptedException {
		// Callers use a null result, after the wait, as proof that nothing was sent.
		return received.poll(millis, TimeUnit.MILLISECONDS);
	}

	public void close() throws Exception {
		synchronizer.destroy();
	}
}
