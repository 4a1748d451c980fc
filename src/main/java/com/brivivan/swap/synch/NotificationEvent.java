/*
 * Carries an arbitrary message from a Synchronizer to its notification listeners, with the
 * Synchronizer as the event source. getSynchronizer casts that source back, which holds because
 * the constructor accepts only a Synchronizer.
 */
package com.brivivan.swap.synch;

import java.util.EventObject;

/**
 * Define group notification event
 */
public class NotificationEvent extends EventObject {

	private static final long serialVersionUID = 4351666305839418461L;
	
	private Object message;
	
	public NotificationEvent(Synchronizer synchronizer, Object message) {
		super(synchronizer);
		this.message = message;
	}
	
	public Object getMessage() {
		return this.message;
	}
	
	public Synchronizer getSynchronizer() {
		return (Synchronizer)super.getSource();
	}

    public String toString() {
        return "NotificationEvent [message=" + message + "]";
    }
}
