/*
 * Checks that the started program's SwapContext is a member of its group and prints the messages
 * it receives. A second MessageService joins with the same connect string and records join events.
 * System.out is captured before connecting so the test can wait for the context's printout.
 */
package com.brivivan.swap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivivan.swap.group.Message;
import com.brivivan.swap.group.MessageService;
import com.brivivan.swap.group.event.MemberEvent;
import com.brivivan.swap.group.event.MemberListener;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jgroups.Address;
import org.junit.Test;

/**
 * S6: the SwapContext joins the group of the swap config's synch element through MessageService,
 * and hears its messages.
 */
public class GroupEventsTest {

	@Test(timeout = 30000)
	public void theSwapContextJoinsItsGroupAndHearsItsMessages() throws Exception {
		WebApplication.start();
		SwapContext context = SwapContext.getInstance();
		assertTrue(context.getGroupConnectString().startsWith("TCP(bind_addr=127.0.0.1;"));

		final List<Address> joined = Collections.synchronizedList(new ArrayList<Address>());
		// Uses the context's own connect string, which is bound to the loopback address, so both
		// members meet in one group.
		MessageService other = new MessageService(context.getGroupConnectString());
		other.addMemberListener(new MemberListener() {
			public void memberJoined(MemberEvent e) {
				joined.add(e.getMember());
			}

			public void memberLeft(MemberEvent e) {
			}
		});
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			other.connect(SwapContext.GROUP_NAME);
			// the context's member, then this one
			assertEquals(2, joined.size());

			other.send(new Message("DATASOURCE", null));
			// Polls until the context has printed the message; the 30-second timeout ends the test
			// if it never does.
			while (!printed.toString().contains("Message [topic=DATASOURCE]")) {
				Thread.sleep(20);
			}
		} finally {
			// System.out is restored before closing, so later output reaches the console again.
			System.setOut(out);
			other.close();
		}
	}
}
