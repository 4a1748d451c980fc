/*
 * Pulls messages synchronously from a queue found through JNDI. init() looks up the factory and
 * the queue and opens the connection. start() creates a non-transacted session and a receiver and
 * starts the connection, after which receiveMessage() can be called. close() releases the
 * receiver, the session and the connection, skipping any that were never created.
 */
package com.brivivan.swap.synch.jms;

import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.InitialContext;

public class Receiver extends JMSAdapter {
	private QueueConnectionFactory queueConnectionFactory;
	private Queue queue;
	private QueueConnection queueConnection;
	private QueueSession queueSession;

	private QueueReceiver queueReceiver;
	@Override
	public void close() throws Exception {
		if (queueReceiver != null)
			queueReceiver.close();
		if (queueSession != null)
			queueSession.close();
		if (queueConnection != null)
			queueConnection.close();
	}

	@Override
	public Session getSession() {
		return queueSession;
	}

	@Override
	public void init() throws Exception {
		InitialContext ctx = createInitialContext();
		queueConnectionFactory = (QueueConnectionFactory) ctx
				.lookup(getConnectionFactory());
		queueConnection = queueConnectionFactory.createQueueConnection();
		queue = (Queue) ctx.lookup(getJndiName());
	}

	@Override
	public void start() throws Exception {
		queueSession = queueConnection.createQueueSession(false, Session.DUPS_OK_ACKNOWLEDGE);
		queueReceiver = queueSession.createReceiver(queue);
		// Delivery to receivers begins only once the connection is started; without this call
		// receive() would wait forever.
		queueConnection.start();
	}
	public Message receiveMessage() throws Exception{
		return queueReceiver.receive();
	}
}
