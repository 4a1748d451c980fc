package com.brivivan.swap.group;

import java.io.Serializable;

/**
 * A message sent to the members of the group: a topic naming what it is about (e.g.
 * {@link com.brivivan.swap.database.DatabaseConstants#DATASOURCE_TOPIC}) and a body. It travels in
 * Java serialized form, so the body must be serializable.
 */
public class Message implements Serializable {

	private static final long serialVersionUID = -3468410922581476553L;

	private final String topic;
	private final Serializable body;

	/**
	 * @param topic message topic
	 * @param body message content, may be null
	 */
	public Message(String topic, Serializable body) {
		this.topic = topic;
		this.body = body;
	}

	public String getTopic() {
		return topic;
	}

	public Serializable getBody() {
		return body;
	}

	@Override
	public String toString() {
		return "Message [topic=" + topic + "]";
	}
}
