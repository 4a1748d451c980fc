/*
 * Publishes messages to a topic looked up through JNDI. init() resolves the connection factory and
 * the topic and opens the connection. start() then builds a non-transacted session and the
 * publisher. publish() and getSession() therefore return usable objects only after both have run,
 * in that order.
 */
package com.brivivan.swap.synch.jms;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.InitialContext;

/**
 * 向主题发布消息
 * 
 */
public class Publisher extends JMSAdapter {
	private TopicConnectionFactory topicConnectionFactory;
	private Topic topic;
	private TopicConnection topicConnection;
	private TopicSession topicSession;

	private TopicPublisher topicPublisher;
	@Override
	public void init() throws Exception {
		InitialContext ctx = createInitialContext();
		topicConnectionFactory = (TopicConnectionFactory) ctx
				.lookup(getConnectionFactory());
		topicConnection = topicConnectionFactory.createTopicConnection();
		topic = (Topic) ctx.lookup(getJndiName());
	}
	public void publish(Message message) throws Exception{
		topicPublisher.publish(message);
	}

	@Override
	public void close() throws JMSException {
		// Closing the connection also closes the session and publisher created from it, so they
		// are not closed separately.
		if (topicConnection != null)
			topicConnection.close();
	}
	@Override
	public void start() throws Exception {
		topicSession = topicConnection.createTopicSession(false, Session.DUPS_OK_ACKNOWLEDGE);
		topicPublisher = topicSession.createPublisher(topic); 
	}
	@Override
	public Session getSession() {
		return topicSession;
	}

}
