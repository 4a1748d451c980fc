package com.brivivan.swap.synch;

import java.util.EventListener;

/**
 * Group notification listener.
 * If an object implement this interface, the object will be received notify
 * when message group has coming.
 */
public interface NotificationListener extends EventListener {
	/**
	 * Called with the event fired by a synchronizer. Listeners may all receive the same event
	 * instance.
	 */
	void onNotify(NotificationEvent event);
}
