package com.brivivan.swap.jmx;

import javax.management.AttributeChangeNotification;
import javax.management.NotificationBroadcasterSupport;

/**
 * The <CODE>SimpleStandard</CODE> MBean of <CODE>SimpleStandardMBean</CODE>: a state string and
 * the number of its changes. Each change of the state is sent to the listeners as an
 * <CODE>AttributeChangeNotification</CODE>.
 */
public class SimpleStandard extends NotificationBroadcasterSupport implements SimpleStandardMBean {

    private String state = "initial state";
    private int nbChanges = 0;
    private long sequenceNumber = 0;

    public String getState() {
        return state;
    }

    public synchronized void setState(String s) {
        String oldState = state;
        state = s;
        nbChanges++;
        sendNotification(new AttributeChangeNotification(this, ++sequenceNumber, System.currentTimeMillis(),
                "State changed", "State", String.class.getName(), oldState, state));
    }

    public int getNbChanges() {
        return nbChanges;
    }

    public void reset() {
        nbChanges = 0;
    }
}
