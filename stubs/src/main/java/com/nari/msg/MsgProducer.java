/* Stand-in for the message bus producer (com.nari.msg, not served by any registry): it logs each message instead of sending it. */
package com.nari.msg;

import kafka.producer.KeyedMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The producer of the message bus. Each message sent is logged with its topic, key and size.
 */
public class MsgProducer {

	private static final Log log = LogFactory.getLog(MsgProducer.class);

	private static final MsgProducer instance = new MsgProducer();

	public static MsgProducer getInstance() {
		return instance;
	}

	public void Send(KeyedMessage<String, byte[]> message) {
		log.info("Send topic=" + message.topic() + ", key=" + message.key() + ", size=" + message.message().length);
	}
}
