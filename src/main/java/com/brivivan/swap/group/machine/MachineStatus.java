/*
 * Common base for periodic host status work, holding the run mode and the timer period. HostTask
 * lets a subclass's Timer call HostAgent.run with its own url and the mode of the enclosing
 * instance.
 */
package com.brivivan.swap.group.machine;

import java.util.TimerTask;

/**
 * 服务器状态
 *
 */
public abstract class MachineStatus {
	
	/**
	 * Milliseconds; subclasses also use it as the delay before the first run.
	 */
	public static final int DEFAULT_PERIOD = 1000;

	private int runningMethod;
	private long period;
	
	protected MachineStatus(int runningMethod, long period) {
		this.runningMethod = runningMethod;
		this.period = period;
	}

	public int getRunningMethod() {
		return runningMethod;
	}
	
	public long getPeriod() {
		return period;
	}

	/**
	 * A new period applies only to tasks scheduled by a later start.
	 */
	public void setPeriod(long period) {
		this.period = period;
	}
	
	public abstract void start() throws Exception;
	
	public abstract void stop();
	
	protected class HostTask extends TimerTask {
		
		private HostAgent host;
		private String url;
		
		public HostTask(HostAgent host, String url) {
			this.host = host;
			this.url = url;
		}
		
		@Override
		public void run() {
			host.run(url, runningMethod);
		}
		
	}
}
