/*
 * Base lifecycle for a service in which startup, shutdown, suspend and resume each only record
 * their matching state constant through setServerState. setServerState stores any value without
 * checking transitions, then notifies every registered state listener with one shared event, even
 * when the value is unchanged.
 */
package com.brivivan.swap.group.machine;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractServiceAdapter implements IServiceAdapter {

	/**
	 * 服务器状态
	 */
	private int state;
	/**
	 * 服务器状态变化监听器
	 */
	private Set<ServiceStateChangeListener> eventListeners = new HashSet<ServiceStateChangeListener>();

	public AbstractServiceAdapter() {
	}

	public void startup() throws Exception {
		this.setServerState(STARTUP);
	}

	public void shutdown() throws Exception {
		this.setServerState(SHUTDOWN);
	}

	public void suspend() throws Exception {
		this.setServerState(SUSPEND);
	}

	public void resume() throws Exception {
		this.setServerState(RESUME);
	}

	public int getServerState() {
		return this.state;
	}

	/**
	 * 设置服务器当前状态
	 * @param state
	 */
	public void setServerState(int state) {
		this.state = state;
		this.fireStateChanged();
	}

	public void addServerStateChangeListener(ServiceStateChangeListener l) {
		this.eventListeners.add(l);
	}

	public void removeServerStateChangeListener(ServiceStateChangeListener l) {
		this.eventListeners.remove(l);
	}

	/**
	 * Returns a copy as an array, so callers can walk it while listeners are added or removed.
	 */
	public ServiceStateChangeListener[] getServerStateChangeListeners() {
		return this.eventListeners.toArray(new ServiceStateChangeListener[0]);
	}

	/**
	 * The event is built only once a listener exists, then the same instance goes to each listener
	 * in the set's unspecified order.
	 */
	protected void fireStateChanged() {
		ServiceStateChangeEvent event = null;
		for (ServiceStateChangeListener listener : this.eventListeners) {
			if (event == null) {
				event = new ServiceStateChangeEvent(this);
			}
			listener.serverStateChanged(event);
		}
	}

}
