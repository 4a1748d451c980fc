/*
 * Receives topic messages through a durable subscription, so messages published while it is
 * offline are kept for it. The client ID must be set before init(), which looks up the factory and
 * the topic and opens the connection. start() then creates the session and the subscriber and
 * starts delivery. After that, subscribe() blocks until the next message arrives.
 */
package com.brivivan.swap.synch.jms;

import javax.jms.Message;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.InitialContext;

/**
 * 订阅发送的消息，使其能够长期在线使用
 * 
 */
public class Subscriber extends JMSAdapter {
	private TopicConnectionFactory topicConnectionFactory;
	
	private TopicConnection topicConnection;
	
	private Topic topic;
	
	private TopicSession topicSession;

	private TopicSubscriber topicSubscriber;
	
	/**
	 * 订阅的标识
	 */
	private String clientId;
	
	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	@Override
	public void close() throws Exception {
		if (topicConnection != null) {
			topicConnection.close();
		}
	}

	@Override
	public void init() throws Exception {
		InitialContext ctx = createInitialContext();
		topicConnectionFactory = (TopicConnectionFactory) ctx
				.lookup(getConnectionFactory());
		topicConnection = topicConnectionFactory.createTopicConnection();
		// JMS allows the client ID to be set only before any other use of the connection, and the
		// durable subscription created in start() is bound to it.
		topicConnection.setClientID(clientId);
		topic = (Topic)ctx.lookup(getJndiName());
		
	}
	@Override
	public void start() throws Exception {
		topicSession = topicConnection.createTopicSession(false, Session.DUPS_OK_ACKNOWLEDGE);
		topicSubscriber = topicSession.createDurableSubscriber(topic, clientId);
		topicConnection.start();
	}
	public Message subscribe() throws Exception{
		return topicSubscriber.receive();
	}

	@Override
	public Session getSession() {
		return topicSession;
	}

}
