package com.brivivan.swap.jmx;

import javax.management.Notification;
import javax.management.NotificationListener;

/**
 * This class implements the <CODE>NotificationListener</CODE> interface
 * (that is, the <CODE>handleNotification</CODE> method).
 * It simply turns each <CODE>Notification</CODE> received into a printout
 * on the standard output stream.
 */
public class ClientListener
    implements NotificationListener
{

    public ClientListener()
    {
    }

    public void handleNotification(Notification notification, Object handback)
    {
        System.out.println("\nReceived notification: " + notification);
    }
}
