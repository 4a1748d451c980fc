/*
 * Minimal Topic implementation that only holds a settable topic name.
 */
package com.brivivan.swap.synch.jms;

import javax.jms.JMSException;
import javax.jms.Topic;

public class JMSTopic implements Topic {
	private String topicName;
	public String getTopicName() throws JMSException {
		return this.topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}
}
