/*
 * Event carrying one group member's address. Its source is expected to be the message service:
 * getMessageBus casts it back, so any other source makes that call throw ClassCastException.
 */
package com.brivivan.swap.group.event;

import com.brivivan.swap.group.MessageService;

import java.util.EventObject;

import org.jgroups.Address;

/**
 * 成员加入、退出事件
 */
public class MemberEvent extends EventObject {

	private static final long serialVersionUID = -232469017590041227L;
	private Address member;
	
	public MemberEvent(Object source, Address member) {
		super(source);
		this.member = member;
	}
	
	/**
	 * 获取组成员
	 * @return
	 */
	public Address getMember() {
		return this.member;
	}
	
	/**
	 * 获取消息总线
	 * @return
	 */
	public MessageService getMessageBus() {
		return (MessageService) this.getSource();
	}

}
