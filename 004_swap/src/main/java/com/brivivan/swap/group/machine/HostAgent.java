package com.brivivan.swap.group.machine;

import com.brivivan.swap.SwapService;
import com.brivivan.swap.database.system.Hosts;
import com.brivivan.swap.tools.SpringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HostAgent extends Hosts {

	private static final long serialVersionUID = 5462975062941090204L;

	private static Log log = LogFactory.getLog(HostAgent.class);

	public static final int PUSH_METHOD = 1;
	
	public static final int DRAG_METHOD = 2;
	
	/**
	 * Starts at 0, so calling setStatus(0) on a fresh agent notifies nobody.
	 */
	private int status = 0;
	private Set<HostStatusChangeListener> listenerSet = new HashSet<HostStatusChangeListener>();
	
	public HostAgent(Long computerId) throws Exception {
		SwapService service = SpringUtils.getSwapService();
		// A missing row is reported as a NullPointerException instead of yielding an empty agent.
		Hosts host = (Hosts) service.get(Hosts.class, computerId);
		if (host != null) {
			this.fill(host);
		} else {
			throw new NullPointerException("Can not found host by id '" + computerId + "'.");
		}
	}
	
	public HostAgent(Hosts host) throws Exception {
		if (host != null) {
			this.fill(host);
		} else {
			throw new NullPointerException("Host is null.");
		}
	}
	
	public void addHostStatusChangeListener(HostStatusChangeListener l) {
		this.listenerSet.add(l);
	}
	
	public void removeHostStatusChangeListener(HostStatusChangeListener l) {
		this.listenerSet.remove(l);
	}
	
	public HostStatusChangeListener[] getHostStatusChangeListeners() {
		return this.listenerSet.toArray(new HostStatusChangeListener[0]);
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		// Listeners fire only on an actual change; setting the same status twice notifies once.
		if (this.status != status) {
			this.status = status;
			this.fireHostStatusChanged(status);
		}
	}
	
	public void refresh() {}
	
	void run(String url, int runningMethod) {}
	
	protected void fireHostStatusChanged(int status) {
		HostStatusChangeEvent event = null;
		for (HostStatusChangeListener l : listenerSet) {
			if (event == null) {
				event = new HostStatusChangeEvent(this, status);
			}
			l.hostStatusChanged(event);
		}
	}
	
	protected void fill(Hosts host) throws Exception {
		// Copies only the instance fields declared directly on Hosts, not those of its
		// superclasses; this agent's own status and listeners stay untouched.
		Field[] fields = Hosts.class.getDeclaredFields();
		for (Field f : fields) {
			if (! Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				Object value = f.get(host);
				f.set(this, value);
			}
		}
	}
	
	protected Hosts pick() throws Exception {
		// Refreshes first, then returns a separate Hosts whose fields share references with this
		// agent.
		refresh();
		Hosts host = new Hosts();
		Field[] fields = Hosts.class.getDeclaredFields();
		for (Field f : fields) {
			if (! Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				Object value = f.get(this);
				f.set(host, value);
			}
		}
		return host;
	}
	
}
