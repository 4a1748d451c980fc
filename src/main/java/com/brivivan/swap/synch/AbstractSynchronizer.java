/*
 * Keeps the registries a Synchronizer needs (notification listeners, membership listeners and the
 * set of classes allowed to be synchronized) and leaves transport and lifecycle (init, start,
 * send, isOpen, stop, destroy) to subclasses. Subclasses call the protected fire methods when a
 * message arrives or a member joins or leaves. Each call hands one shared event object to every
 * registered listener.
 */
package com.brivivan.swap.synch;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.HashSet;
import java.util.Set;

abstract public class AbstractSynchronizer implements Synchronizer {
    
    public static final String SYNCHRONIZED_ENTITY_FILE = "synchEntityFile";
    
	private Set<NotificationListener> listenerSet = new HashSet();
	
	private Set<SynchMemberListener> memberListenerSet = new HashSet();
	
	/**
	 * Matched against an object's exact runtime class, so registering a class does not admit
	 * instances of its subclasses.
	 */
	private Set<Class<?>> synchObjectSet = new HashSet<Class<?>>();

	@Override
	public void addNotificationListener(NotificationListener l) {
		listenerSet.add(l);
	}
	
	@Override
	public NotificationListener[] getNotificationListeners() {
		// Returns a new array on each call, so callers can iterate or keep it without touching the
		// registry.
		return listenerSet.toArray(new NotificationListener[0]);
	}
	
	@Override
    public void removeNotificationListener(NotificationListener l) {
        listenerSet.remove(l);
    }

    @Override
    public void addSynchMemberListener(SynchMemberListener listener) {
        memberListenerSet.add(listener);
    }

    @Override
    public void removeSynchMemberListener(SynchMemberListener listener) {
        memberListenerSet.remove(listener);
    }

    @Override
    public void addSynchObject(Class<?> clazz) {
        synchObjectSet.add(clazz);
    }

    @Override
    public void removeSynchObject(Class<?> clazz) {
        synchObjectSet.remove(clazz);
    }

    @Override
    public boolean canBeSynch(Serializable object) {
        return synchObjectSet.contains(object.getClass());
    }

    protected void fireNotifies(Object message) {
	    // The event is built for the first listener and reused for the rest; with no listeners
	    // nothing is created or printed.
	    NotificationEvent event = null;
	    for(NotificationListener listener : listenerSet) {
	        if(event == null) {
                System.out.println("listener:" + listener.getClass().getName() + ", message:" + message);	            
	            event = new NotificationEvent(this, message);
	        }
	        listener.onNotify(event);
	    }
	}
	
    protected void fireMemberJoined(InetAddress source) {
        SynchMemberEvent event = null;
        for(SynchMemberListener listener : memberListenerSet) {
            if(event == null)
                event = new SynchMemberEvent(this, source);
            listener.memberJoined(event);
        }
    }
    
    protected void fireMemberLeft(InetAddress source) {
        SynchMemberEvent event = null;
        for(SynchMemberListener listener : memberListenerSet) {
            if(event == null)
                event = new SynchMemberEvent(this, source);
            listener.memberLeft(event);
        }
    }    
}
