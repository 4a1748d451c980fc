/*
 * Callback told each time a watched host's status value changes.
 */
package com.brivivan.swap.group.machine;

import java.util.EventListener;

/**
 * 组内服务器状态变化监听器
 */
public interface HostStatusChangeListener extends EventListener {
	
	public void hostStatusChanged(HostStatusChangeEvent e);

}
