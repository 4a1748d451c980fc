/*
 * Polls a list of hosts on one shared timer and relays their status changes to its own listeners.
 * For each host that has an address, start builds a url from the first non-null of its three
 * addresses, the port and the service name. It then creates an agent that reports to this server
 * and schedules a poll each period. When an agent's status changes, hostStatusChanged passes that
 * same event on to every registered listener.
 */
package com.brivivan.swap.group.machine;

import com.brivivan.swap.database.system.Hosts;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;

public class StatusServer extends MachineStatus implements HostStatusChangeListener {

	private static final String SERVICE_URL = "http://{0}:{1}/{2}"; 
	
	private Set<HostStatusChangeListener> listenerSet = new HashSet<HostStatusChangeListener>();
	private String serviceName;
	private int port;
	private List<Hosts> hosts;
	private Timer timer = new Timer();
	
	public StatusServer(String serviceName, int port) {
		this(serviceName, port, new LinkedList<Hosts>());
	}
	
	public StatusServer(String serviceName, int port, List<Hosts> hosts) {
		super(HostAgent.DRAG_METHOD, DEFAULT_PERIOD);
		this.serviceName = serviceName;
		this.port = port;
		this.hosts = hosts;
	}
	
	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public List<Hosts> getHosts() {
		return hosts;
	}

	public void setHosts(List<Hosts> hosts) {
		this.hosts = hosts;
	}

	public void addHostStatusChangeListener(HostStatusChangeListener l) {
		this.listenerSet.add(l);
	}
	
	public void removeHostStatusChangeListener(HostStatusChangeListener l) {
		this.listenerSet.remove(l);
	}
	
	public void start() throws Exception {
		HostAgent agent;
		String ipAddress;
		String url;
		// Hosts with no address are skipped without notice; calling start twice schedules a second
		// poller for each host.
		for (Hosts host : hosts) {
			// Reset for each host so one host's address cannot carry over to the next.
			ipAddress = null;
			if (host.getIpAddress1() != null) {
				ipAddress = host.getIpAddress1();
			} else if (host.getIpAddress2() != null) {
				ipAddress = host.getIpAddress2();
			} else if (host.getIpAddress3() != null) {
				ipAddress = host.getIpAddress3();
			}
			
			if (ipAddress != null) {
				agent = new HostAgent(host);
				// The port is turned into a string first because MessageFormat would write the
				// number 8080 as 8,080.
				url = MessageFormat.format(SERVICE_URL, ipAddress, Integer.toString(port), serviceName);
				// The agent reports back here, and hostStatusChanged forwards the event to this
				// server's listeners.
				agent.addHostStatusChangeListener(this);
				timer.schedule(new HostTask(agent, url), DEFAULT_PERIOD, this.getPeriod());
			}
		}
	}
	
	public void stop() {
		timer.cancel();
	}
	
	@Override
	public void hostStatusChanged(HostStatusChangeEvent e) {
		for (HostStatusChangeListener l : listenerSet) {
			l.hostStatusChanged(e);
		}
	}

}
