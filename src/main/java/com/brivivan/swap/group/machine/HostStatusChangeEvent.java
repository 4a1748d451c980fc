package com.brivivan.swap.group.machine;

import java.util.EventObject;

/**
 * 组内服务器状态变化事件
 */
public class HostStatusChangeEvent extends EventObject {

	private static final long serialVersionUID = 2786331469862101435L;

	private int status;

	public HostStatusChangeEvent(HostAgent host, int status) {
		super(host);
		this.status = status;
	}

	/**
	 * The agent whose status changed; always a HostAgent, since the constructor accepts nothing else.
	 */
	public HostAgent getHost() {
		return (HostAgent) this.getSource();
	}

	/**
	 * The new status, an EStatus value.
	 */
	public int getStatus() {
		return status;
	}

}
