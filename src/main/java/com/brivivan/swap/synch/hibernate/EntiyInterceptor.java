/*
 * Receives Hibernate's post-insert, post-update and post-delete events, wraps each in an
 * EntityChangeEvent and passes it to every registered EntityChangeListener, but only while
 * SwapService reports that it is synchronizing. The pre-event hooks return false, which lets
 * Hibernate go on with the operation.
 */
package com.brivivan.swap.synch.hibernate;

import com.brivivan.swap.SwapService;
import com.brivivan.swap.event.EntityChangeEvent;
import com.brivivan.swap.event.EntityChangeListener;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.EmptyInterceptor;
import org.hibernate.event.PostDeleteEvent;
import org.hibernate.event.PostDeleteEventListener;
import org.hibernate.event.PostInsertEvent;
import org.hibernate.event.PostInsertEventListener;
import org.hibernate.event.PostUpdateEvent;
import org.hibernate.event.PostUpdateEventListener;
import org.hibernate.event.PreDeleteEvent;
import org.hibernate.event.PreDeleteEventListener;
import org.hibernate.event.PreInsertEvent;
import org.hibernate.event.PreInsertEventListener;
import org.hibernate.event.PreUpdateEvent;
import org.hibernate.event.PreUpdateEventListener;

/**
 * 实体对象拦截，主要用来处理实体何时、如何做了变化通知；主要用动集群环境中消息通知。
 * 
 */
public class EntiyInterceptor extends EmptyInterceptor implements
		PostDeleteEventListener, PostInsertEventListener,
		PostUpdateEventListener, PreDeleteEventListener,
		PreInsertEventListener, PreUpdateEventListener {
	private static final long serialVersionUID = 5083091318230591777L;

	/**
	 * Because this is a set, a listener registered twice is notified once, and the notification
	 * order is not fixed.
	 */
	private Set<EntityChangeListener> listenerSet = new HashSet<EntityChangeListener>();

	/**
	 * Creates a new instance of EntiyInterceptor
	 */
	public EntiyInterceptor() {
	}

	public void addEntityChangeListener(EntityChangeListener l) {
		listenerSet.add(l);
	}

	public void removeEntityChangeListener(EntityChangeListener l) {
		listenerSet.remove(l);
	}

	/**
	 * Adds to the listeners already held instead of replacing them.
	 */
	public void setEntityListeners(EntityChangeListener[] listeners) {
		for (EntityChangeListener l : listeners)
			this.addEntityChangeListener(l);
	}

	public EntityChangeListener[] getEntityChangeListeners() {
		// Returns a new array, so changing it leaves the registered listeners unchanged.
		return listenerSet.toArray(new EntityChangeListener[0]);
	}

	public void onPostDelete(PostDeleteEvent event) {
		fireEntityChanged(new EntityChangeEvent(event));
	}

	public void onPostInsert(PostInsertEvent event) {
		fireEntityChanged(new EntityChangeEvent(event));
	}

	public void onPostUpdate(PostUpdateEvent event) {
		fireEntityChanged(new EntityChangeEvent(event));
	}

	/**
	 * Returning false means Hibernate does not veto the update; the insert and delete hooks below
	 * do the same.
	 */
	public boolean onPreUpdate(PreUpdateEvent event) {
		return false;
	}

	public boolean onPreInsert(PreInsertEvent event) {
		return false;
	}

	public boolean onPreDelete(PreDeleteEvent event) {
		return false;
	}

	protected void fireEntityChanged(EntityChangeEvent event) {
		// A change that SwapService writes with synch false is not published again.
		if (!SwapService.isSynchronizing())
			return;
		// Listeners run one after another on the thread that raised the event, so an exception
		// from one skips the rest and reaches the Hibernate operation.
		for (EntityChangeListener listener : this.listenerSet) {
			listener.entityChanged(event);
		}
	}
}
