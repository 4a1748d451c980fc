/*
 * Callback told each time a service's state is set, whether or not it changed.
 */
package com.brivivan.swap.group.machine;

import java.util.EventListener;

/**
 * 服务器状态变化监听器
 */
public interface ServiceStateChangeListener extends EventListener {
	
	public void serverStateChanged(ServiceStateChangeEvent e);

}
