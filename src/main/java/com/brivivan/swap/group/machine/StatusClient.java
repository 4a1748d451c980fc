/*
 * Pushes this machine's measurements to one url on a timer. start asks the subclass for the Hosts
 * record, wraps it in an agent and schedules a push every period after a first delay of
 * DEFAULT_PERIOD.
 */
package com.brivivan.swap.group.machine;

import com.brivivan.swap.database.system.Hosts;

import java.util.Timer;

public abstract class StatusClient extends MachineStatus {

	private String url;
	private Timer timer = new Timer();
	
	public StatusClient() {
		this(null);
	}
	
	public StatusClient(String url) {
		super(HostAgent.PUSH_METHOD, DEFAULT_PERIOD);
		this.url = url;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * The url is read here, so setUrl afterwards does not redirect a running task; a null record
	 * raises NullPointerException and nothing is scheduled.
	 */
	public void start() throws Exception {
		Hosts host = createHost();
		if (host != null) {
			HostAgent agent = new HostAgent(host);
			timer.schedule(new HostTask(agent, url), DEFAULT_PERIOD, this.getPeriod());
		} else {
			throw new NullPointerException("Can not find host.");
		}
	}
	
	/**
	 * A cancelled Timer cannot schedule again, so calling start after stop throws
	 * IllegalStateException.
	 */
	public void stop() {
		timer.cancel();
	}
	
	protected abstract Hosts createHost();

}
