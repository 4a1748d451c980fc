/*
 * Event carrying one group Message; getMessageBlock returns that same object, and the source is
 * whatever object fired the event.
 */
package com.brivivan.swap.group.event;

import com.brivivan.swap.group.Message;

import java.util.EventObject;

/**
 * 组间消息事件
 */
public class MessageEvent extends EventObject {

	private static final long serialVersionUID = 5717001105198115383L;
	private Message message;
	
	public MessageEvent(Object source, Message message) {
		super(source);
		this.message = message;
	}

	/**
	 * 获取消息
	 * @return
	 */
	public Message getMessageBlock() {
		return this.message;
	}

}
