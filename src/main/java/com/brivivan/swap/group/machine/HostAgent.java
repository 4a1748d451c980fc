/*
 * Copies one Hosts record field by field, and then either polls a remote url for that host's
 * health or pushes this machine's own measurements there. With DRAG_METHOD, run turns the HTTP
 * answer into a status, and setStatus tells listeners only when the value changes. With
 * PUSH_METHOD, run calls pick, which refreshes CPU, memory and disk figures and copies them into a
 * new Hosts that is Java-serialized into the request body. fill and pick both reflect over the
 * non-static fields that Hosts itself declares, so fields inherited by Hosts are not copied.
 */
package com.brivivan.swap.group.machine;

import com.brivivan.swap.SwapService;
import com.brivivan.swap.constants.EStatus;
import com.brivivan.swap.database.system.Hosts;
import com.brivivan.swap.tools.SpringUtils;

import java.io.File;
import java.io.ObjectOutputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

import com.sun.management.OperatingSystemMXBean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HostAgent extends Hosts {

	private static final long serialVersionUID = 5462975062941090204L;

	private static Log log = LogFactory.getLog(HostAgent.class);

	public static final int PUSH_METHOD = 1;
	
	public static final int DRAG_METHOD = 2;
	
	/**
	 * Connect and read timeout of a status request, in milliseconds.
	 */
	private static final int TIMEOUT = 5000;
	
	/**
	 * Bytes per megabyte, kept as a double so that division keeps its fraction.
	 */
	private static final double MB = 1024 * 1024;
	
	/**
	 * Starts at 0 and changes only through setStatus.
	 */
	private int status = 0;
	private Set<HostStatusChangeListener> listenerSet = new HashSet<HostStatusChangeListener>();
	
	/**
	 * Loads the record by id through the service held by Spring and copies it in; an id with no
	 * record raises NullPointerException naming the id.
	 */
	public HostAgent(Long computerId) throws Exception {
		SwapService service = SpringUtils.getSwapService();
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

	/**
	 * An equal value is ignored, so two failed polls in a row notify listeners only once.
	 */
	public void setStatus(int status) {
		if (this.status != status) {
			this.status = status;
			this.fireHostStatusChanged(status);
		}
	}
	
	/**
	 * Reads this machine's measurements into the host: CPU and memory used in percent, for the first
	 * four file roots their name, percent used and megabytes free, and the report time.
	 */
	public void refresh() {
		OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		// Negative while the JVM has no CPU reading yet.
		double cpu = os.getSystemCpuLoad();
		// A load of 0.37 is stored as 37.0.
		this.setCpuUsed(cpu < 0 ? null : Double.valueOf(cpu * 100));
		long memory = os.getTotalPhysicalMemorySize();
		// Multiplying by 100.0 keeps this floating point: 8 GB total with 2 GB free gives 75.0.
		this.setMemUsed(Double.valueOf((memory - os.getFreePhysicalMemorySize()) * 100.0 / memory));
		
		// There are four slots, so roots after the fourth are dropped; slots with no root stay
		// null and their setters receive null.
		String[] names = new String[4];
		Double[] used = new Double[4];
		Double[] free = new Double[4];
		File[] roots = File.listRoots();
		for (int i = 0; i < roots.length && i < 4; i++) {
			long total = roots[i].getTotalSpace();
			names[i] = roots[i].getPath();
			// A root that reports zero total size gets null instead of dividing by zero.
			used[i] = total == 0 ? null : Double.valueOf((total - roots[i].getFreeSpace()) * 100.0 / total);
			// Usable space is what this JVM may write, which can be less than free space; 1572864
			// bytes gives 1.5.
			free[i] = Double.valueOf(roots[i].getUsableSpace() / MB);
		}
		this.setDiskName1(names[0]);
		this.setDiskUsed1(used[0]);
		this.setDiskFree1(free[0]);
		this.setDiskName2(names[1]);
		this.setDiskUsed2(used[1]);
		this.setDiskFree2(free[1]);
		this.setDiskName3(names[2]);
		this.setDiskUsed3(used[2]);
		this.setDiskFree3(free[2]);
		this.setDiskName4(names[3]);
		this.setDiskUsed4(used[3]);
		this.setDiskFree4(free[3]);
		this.setLastReportTime(new Timestamp(System.currentTimeMillis()));
	}
	
	/**
	 * DRAG_METHOD asks the url and sets the status: NORMAL when it answers, else UNUSUAL.
	 * PUSH_METHOD sends this host's measurements (pick()) to the url.
	 */
	void run(String url, int runningMethod) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			// Output must be enabled and the body written before getResponseCode, which sends the
			// request.
			if (runningMethod == PUSH_METHOD) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-type", "application/octet-stream");
				ObjectOutputStream out = new ObjectOutputStream(conn.getOutputStream());
				out.writeObject(pick());
				out.close();
			}
			// Sends the request if it is not yet sent, and waits for the answer within the read
			// timeout.
			int code = conn.getResponseCode();
			conn.disconnect();
			// Only polling changes the status; any answer other than 200, such as 404 or 500,
			// counts as UNUSUAL.
			if (runningMethod == DRAG_METHOD) {
				this.setStatus(code == HttpURLConnection.HTTP_OK ? EStatus.NORMAL.getValue() : EStatus.UNUSUAL.getValue());
			} else if (code != HttpURLConnection.HTTP_OK) {
				log.warn("Host status to '" + url + "' answered " + code + ".");
			}
		} catch (Exception e) {
			// A host that does not answer is reported by its status; a failed push only here.
			if (runningMethod == DRAG_METHOD) {
				log.debug("Host status by '" + url + "': " + e);
				this.setStatus(EStatus.UNUSUAL.getValue());
			} else {
				log.warn("Host status to '" + url + "': " + e);
			}
		}
	}
	
	/**
	 * The event is created once, and only if a listener exists; each listener receives the same
	 * instance carrying the new status.
	 */
	protected void fireHostStatusChanged(int status) {
		HostStatusChangeEvent event = null;
		for (HostStatusChangeListener l : listenerSet) {
			if (event == null) {
				event = new HostStatusChangeEvent(this, status);
			}
			l.hostStatusChanged(event);
		}
	}
	
	/**
	 * Copies every non-static field declared by Hosts from the given record into this agent.
	 * setAccessible lets private fields be read and written.
	 */
	protected void fill(Hosts host) throws Exception {
		Field[] fields = Hosts.class.getDeclaredFields();
		for (Field f : fields) {
			if (! Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				Object value = f.get(host);
				f.set(this, value);
			}
		}
	}
	
	/**
	 * Refreshes first so the copy holds current measurements. It returns a plain Hosts rather than
	 * this agent, so the serialized object carries none of the agent's own fields, such as its
	 * listeners or status.
	 */
	protected Hosts pick() throws Exception {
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
