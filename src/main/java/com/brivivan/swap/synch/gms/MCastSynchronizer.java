/*
 * Joins a JGroups group and relays objects between its members. init reads settings from
 * Properties and fills in defaults, and start builds a JChannel from the configuration file and
 * joins the group. send multicasts a Serializable, and receive hands each incoming payload to the
 * notification listeners through fireNotifies. init must run before start, and send does nothing
 * until start has connected. stop disconnects the shared channel, and destroy closes it and clears
 * the settings.
 */
package com.brivivan.swap.synch.gms;

import com.brivivan.swap.synch.AbstractSynchronizer;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jgroups.Address;
import org.jgroups.Channel;
import org.jgroups.Event;
import org.jgroups.JChannel;
import org.jgroups.Message;
import org.jgroups.Receiver;
import org.jgroups.View;
import org.jgroups.stack.IpAddress;

public class MCastSynchronizer extends AbstractSynchronizer implements Receiver {

	private static final Log log = LogFactory.getLog(MCastSynchronizer.class);

	/**
	 * Peer addresses from the latest view, not counting this member; viewAccepted rebuilds it
	 * under the vector's own lock, and stop and destroy clear it.
	 */
	private Vector<Address> members = new Vector<Address>();

	/**
	 * Property keys read by init; if no group name is given, the GROUP_NAME key string itself
	 * becomes the group name.
	 */
	public static final String CONFIG_FILE = "configFile";
	public static final String GROUP_NAME = "groupName";
	public static final String FILTE_SELF = "filteSelf";
	public static final String RUNNING_MODE = "runningMode";

	private Channel channel = null;
	private String configFile;
	private String groupName;
	/**
	 * When true, start tells the channel to drop messages this member sent, so a sender's own
	 * listeners are not notified of its sends.
	 */
	private boolean filteSelf = true;

	public MCastSynchronizer() {
		super();
	}

	/**
	 * @param configFile
	 * @param groupName
	 */
	public MCastSynchronizer(String configFile, String groupName) {
		this.configFile = configFile;
		this.groupName = groupName;
	}

	/**
	 * @return the configFile
	 */
	public String getConfigFile() {
		return configFile;
	}

	/**
	 * @param configFile
	 *            the configFile to set
	 */
	public void setConfigFile(String configFile) {
		this.configFile = configFile;
	}

	/**
	 * @param groupName
	 *            the groupName to set
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * @return the filteSelf
	 */
	public boolean isFilteSelf() {
		return filteSelf;
	}

	/**
	 * @param filteSelf
	 *            the filteSelf to set
	 */
	public void setFilteSelf(boolean filteSelf) {
		this.filteSelf = filteSelf;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brivivan.swap.synch.AbstractSynchronizer#destroy()
	 */
	public void destroy() throws Exception {
		// The open check lets destroy run after stop, or before start, without touching a missing
		// channel.
		if (this.channel != null && this.channel.isOpen()) {
			this.channel.close();
		}
		this.channel = null;
		this.configFile = null;
		this.groupName = null;
		this.members.clear();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.brivivan.swap.synch.AbstractSynchronizer#init(java.util.Properties)
	 */
	public void init(Properties properties) throws Exception {
		this.configFile = properties.getProperty(CONFIG_FILE);
		this.groupName = properties.getProperty(GROUP_NAME);
		String filter = properties.getProperty(FILTE_SELF);
		String runningMode = properties.getProperty(RUNNING_MODE);

		// Defaults are "udp.xml" for the channel configuration and the GROUP_NAME key string for
		// the group name.
		if (this.configFile == null) {
			this.configFile = "udp.xml";
		}
		if (this.groupName == null) {
			this.groupName = GROUP_NAME;
		}

		// Only "true" or "1", ignoring case, enable filtering, and any other given value disables
		// it; an absent key keeps the current setting.
		if (filter != null) {
			this.filteSelf = (filter.equalsIgnoreCase("true") || filter
					.equalsIgnoreCase("1"));
		}

		// With no mode, or with LOCAL, the local host address is appended, so "Group1" becomes
		// "Group1@" followed by that address and only instances on the same host meet; any other
		// mode, such as CLUSTER, keeps the name unchanged.
		if (runningMode == null || runningMode.equalsIgnoreCase("LOCAL")) {
			InetAddress ia = InetAddress.getLocalHost();
			this.groupName = this.groupName + "@" + ia.getHostAddress();
		}

		if (log.isInfoEnabled()) {
			log
					.info("Starting a new MCastSynchronizer broadcasting listener with "
							+ this.groupName);
		}
		if (log.isInfoEnabled()) {
			log.info("MCastSynchroizer initialized successfully");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brivivan.swap.synch.AbstractSynchronizer#start()
	 */
	public void start() throws Exception {
		this.channel = new JChannel(this.configFile);
		this.channel.setDiscardOwnMessages(this.filteSelf);
		// The receiver is set before connect so that messages and views arriving right after
		// joining are not missed.
		this.channel.setReceiver(this);
		this.channel.connect(this.groupName);
		if (log.isInfoEnabled()) {
			log
					.info("MCastSynchronizer connect to " + this.groupName
							+ " successful.");
		}

		// The view is walked here only to log each member's physical address, and the lookup
		// through channel.down runs only when info logging is on.
		View view = this.channel.getView();
		if (view != null) {
			List<Address> addresses = view.getMembers();
			if (addresses != null) {
				for (Address address : addresses) {
					if (log.isInfoEnabled()) {
						IpAddress ipAddr = (IpAddress) this.channel
								.down(new Event(Event.GET_PHYSICAL_ADDRESS,
										address));

						if (ipAddr != null) {
							log
									.info("Member :"
											+ ipAddr.getIpAddress()
													.getHostAddress());
						} else {
							log.info("Member can not find phusical address.");
						}
					}
				}
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brivivan.swap.synch.AbstractSynchronizer#stop()
	 */
	public void stop() throws Exception {
		if (log.isInfoEnabled()) {
			log.info("MCastSynchronizer shutting down...");
		}
		if (this.channel != null) {
			// This disconnects but does not close the channel, so isOpen turns false; destroy
			// closes it.
			this.channel.disconnect();
		}
		this.members.clear();
		if (log.isInfoEnabled()) {
			log.info("MCastSynchronizer shutdown complete.");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brivivan.swap.synch.Synchronizer#send(java.io.Serializable)
	 */
	public void send(Serializable message) throws Exception {
		// Nothing is sent before start or after stop.
		if (isOpen()) {
			// A null destination addresses the whole group.
			Message msg = new Message(null, this.channel.getAddress(), message);
			this.channel.send(msg);

			System.out
					.println("Synchronizer send a message to group. The content of message is "
							+ msg.toString());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brivivan.swap.synch.Synchronizer#isOpen()
	 */
	public boolean isOpen() {
		if (this.channel != null && this.channel.isConnected()) {
			return true;
		}

		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jgroups.MessageListener#receive(org.jgroups.Message)
	 */
	public void receive(Message msg) {
		// Each host stays "Unknown host" when the address is absent, as with a group message's
		// null destination, or when no physical address is found.
		String srcHost = "Unknown host", destHost = "Unknown host";
		Address src = msg.getSrc();
		if (src != null) {
			InetAddress addr = this.getInetAddress(src);
			if (addr != null) {
				srcHost = addr.getHostAddress();
			}
		}

		Address dest = msg.getDest();
		if (dest != null) {
			InetAddress addr = this.getInetAddress(dest);
			if (addr != null) {
				destHost = addr.getHostAddress();
			}
		}

		System.out.println("Recieve message from " + srcHost + " to "
				+ destHost);

		if (msg != null) {
			if (msg.getObject() != null) {
				// Only non-null payloads reach the listeners; empty messages are only logged.
				this.fireNotifies(msg.getObject());
			} else {
				log
						.warn("Receive a message without data from " + srcHost
								+ " to " + destHost + ".");
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jgroups.MessageListener#getState(java.io.OutputStream)
	 */
	public void getState(OutputStream output) throws Exception {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jgroups.MessageListener#setState(java.io.InputStream)
	 */
	public void setState(InputStream input) throws Exception {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jgroups.MembershipListener#viewAccepted(org.jgroups.View)
	 */
	public void viewAccepted(View new_view) {
		if (new_view == null) {
			return;
		}

		List<Address> newMembers = new_view.getMembers();

		synchronized (this.members) {
			this.members.clear();

			for (Address member : newMembers) {
				log.info("One of synchronized member : " + member.toString());

				if (!member.equals(this.channel.getAddress())) {
					this.members.add(member);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jgroups.MembershipListener#suspect(org.jgroups.Address)
	 */
	public void suspect(Address suspected_mbr) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jgroups.MembershipListener#block()
	 */
	public void block() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jgroups.MembershipListener#unblock()
	 */
	public void unblock() {

	}

	/**
	 * 根据消息的下发这个事件，从连接通道的栈结构找到与地址相匹配的，并返回物理地址内容。
	 * 
	 * @param address
	 * @return 返回对象物理地址。
	 */
	public InetAddress getInetAddress(Address address) {
		// Asks the protocol stack under the channel for the physical address behind a logical one;
		// returns null when none is known, and needs start to have created the channel.
		IpAddress ipAdd = (IpAddress) this.channel.down(new Event(
				Event.GET_PHYSICAL_ADDRESS, address));
		return ipAdd != null ? ipAdd.getIpAddress() : null;
	}
}
