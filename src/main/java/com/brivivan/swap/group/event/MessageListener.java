/*
 * Callback receiving each group message wrapped in a MessageEvent.
 */
package com.brivivan.swap.group.event;

import java.util.EventListener;

/**
 * 组间消息监听器
 */
public interface MessageListener extends EventListener {

	public void onMessage(MessageEvent e);
	
}
