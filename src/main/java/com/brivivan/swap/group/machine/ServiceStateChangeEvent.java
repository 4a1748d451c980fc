/*
 * Event whose source is the service that set its state; listeners read the value through
 * getServerManager().getServerState().
 */
package com.brivivan.swap.group.machine;

import java.util.EventObject;

/**
 * 服务器状态变化事件
 */
public class ServiceStateChangeEvent extends EventObject {

	private static final long serialVersionUID = -7391378068840646931L;

	public ServiceStateChangeEvent(IServiceAdapter server) {
		super(server);
	}
	
	public IServiceAdapter getServerManager() {
		return (IServiceAdapter) this.getSource();
	}

}
