/*
 * Sends messages to a queue found through JNDI. init() resolves the factory and the queue and
 * opens the connection. start() creates the non-transacted session and a sender, which must exist
 * before sendMessage() is used. The connection is not started, since sending does not need it.
 */
package com.brivivan.swap.synch.jms;

import javax.jms.DeliveryMode;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.InitialContext;

public class Sender extends JMSAdapter {
	private QueueConnectionFactory queueConnectionFactory;
	
	private Queue queue;

	private QueueConnection queueConnection;

	private QueueSession queueSession;

	private QueueSender queueSender;
	@Override
	public void close() throws Exception {
		if (queueConnection != null) {
			queueConnection.close();
		}
	}

	@Override
	public void init() throws Exception {
		InitialContext ctx = createInitialContext();
		queueConnectionFactory=(QueueConnectionFactory)ctx.lookup(getConnectionFactory());
		queueConnection = queueConnectionFactory.createQueueConnection();
		queue  = (Queue)ctx.lookup(getJndiName());
	}
	@Override
	public void start() throws Exception {
		queueSession = queueConnection.createQueueSession(false, Session.DUPS_OK_ACKNOWLEDGE);
		queueSender = queueSession.createSender(queue);
		// PERSISTENT delivery makes the provider keep each sent message across a broker restart
		// until it is consumed.
		queueSender.setDeliveryMode(DeliveryMode.PERSISTENT);
	}
	public void sendMessage(Message message) throws Exception{
		queueSender.send(message);
	}
	@Override
	public Session getSession() {
		return queueSession;
	}

}
