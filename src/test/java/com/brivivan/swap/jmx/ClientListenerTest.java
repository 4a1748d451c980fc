/*
 * Registers a SimpleStandard MBean on the platform MBean server, attaches a ClientListener to it,
 * and changes its State attribute while System.out is captured. The test then checks that the
 * listener printed an attribute-change notification naming the source and the message. The finally
 * block restores System.out and unregisters the MBean, so another test can register under the same
 * name.
 */
package com.brivivan.swap.jmx;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

/** S7: a notification of a registered MBean is printed by ClientListener. */
public class ClientListenerTest {

	@Test
	public void notificationOfARegisteredMBeanIsPrinted() throws Exception {
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		ObjectName name = new ObjectName("com.brivivan.swap.jmx:type=SimpleStandard");
		server.registerMBean(new SimpleStandard(), name);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			server.addNotificationListener(name, new ClientListener(), null, null);
			System.setOut(new PrintStream(printed, true));
			server.setAttribute(name, new Attribute("State", "changed"));
		} finally {
			System.setOut(out);
			server.unregisterMBean(name);
		}
		String text = printed.toString();
		assertTrue(text, text.contains("Received notification: javax.management.AttributeChangeNotification"
				+ "[source=com.brivivan.swap.jmx:type=SimpleStandard]"));
		assertTrue(text, text.contains("[message=State changed]"));
	}
}
