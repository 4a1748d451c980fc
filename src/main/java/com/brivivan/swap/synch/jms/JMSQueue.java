/*
 * Minimal Queue implementation that only holds a settable queue name.
 */
package com.brivivan.swap.synch.jms;

import javax.jms.JMSException;
import javax.jms.Queue;

public class JMSQueue implements Queue {
	private String queueName;
	public String getQueueName() throws JMSException {
		return this.queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}
}
