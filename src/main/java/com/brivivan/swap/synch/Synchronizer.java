/*
 * Contract for a group message channel. SynchronizeContext drives it in order: init with
 * properties, register synch-object classes and listeners, start, then send only while isOpen is
 * true, and destroy at shutdown.
 */
package com.brivivan.swap.synch;

import java.io.Serializable;
import java.util.Properties;

public interface Synchronizer {
	void init(Properties properties) throws Exception;
	
	void destroy() throws Exception;
	
	void addNotificationListener(NotificationListener l);
	
	void removeNotificationListener(NotificationListener l);
	
	NotificationListener[] getNotificationListeners();
	
	void addSynchMemberListener(SynchMemberListener listener);
	
	void removeSynchMemberListener(SynchMemberListener listener);
	
	void start() throws Exception;
	
	void stop() throws Exception;
	
	void send(Serializable message) throws Exception;
	
	boolean isOpen();
	
	boolean canBeSynch(Serializable object);
	
	void addSynchObject(Class<?> clazz);
	
	void removeSynchObject(Class<?> clazz);
}
