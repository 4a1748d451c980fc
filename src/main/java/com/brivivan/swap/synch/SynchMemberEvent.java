/*
 * Reports one group member's address to membership listeners, with the originating Synchronizer
 * stored as the event source and recovered by getSynchronizer through a cast.
 */
package com.brivivan.swap.synch;

import java.net.InetAddress;
import java.util.EventObject;

public class SynchMemberEvent extends EventObject {

	private static final long serialVersionUID = 4351666305839418461L;
	
	private InetAddress member;
	
	public SynchMemberEvent(Synchronizer synchronizer, InetAddress member) {
		super(synchronizer);
		this.member = member;
	}
	
	public InetAddress getMember() {
		return this.member;
	}
	
	public Synchronizer getSynchronizer() {
		return (Synchronizer)super.getSource();
	}
}
