/*
 * Starts Test1 in a child JVM and waits for the line saying it joined Group2. It then runs Test2
 * to completion in a second JVM and expects Test1 to print all twenty messages that Test2's two
 * synchronizers send. A daemon thread copies Test1's merged stdout and stderr into a queue, so the
 * test can poll lines with timeouts. Test1 is destroyed in finally whatever the outcome.
 */
package com.brivivan.swap.synch.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * S8: Test1, started in one process, prints the messages that Test2 sends from another (both
 * over the JGroups udp.xml stack, here on the loopback address).
 */
public class TestMainsTest {

	/**
	 * Both children use this JVM's java binary and classpath. IPv4, loopback binding and the fixed
	 * multicast port 7899 put them in the same group.
	 */
	private static ProcessBuilder java(Class<?> main) {
		return new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-Djava.net.preferIPv4Stack=true", "-Djgroups.bind_addr=127.0.0.1", "-Djgroups.udp.mcast_port=7899",
				"-cp", System.getProperty("java.class.path"), main.getName());
	}

	@Test
	public void test1PrintsTheMessagesThatTest2Sends() throws Exception {
		final Process test1 = java(Test1.class).redirectErrorStream(true).start();
		final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(test1.getInputStream()));
					// readLine returns null at end of stream. A read error after the process is
					// destroyed also ends the thread, through the catch.
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						lines.add(line);
					}
				} catch (Exception e) {
					// the process ended
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
		try {
			// Test1 is up once it has joined its second group
			for (String line = ""; !line.contains("connect to Group2 successful");) {
				line = lines.poll(30, TimeUnit.SECONDS);
				assertTrue("Test1 did not join its groups", line != null);
			}

			// Test2's output goes to a file under target, so no one has to drain its pipe.
			Process test2 = java(Test2.class).redirectErrorStream(true)
					.redirectOutput(new File("target/TestMainsTest-test2.log")).start();
			// Blocks until Test2 exits and requires exit code 0.
			assertEquals(0, test2.waitFor());

			Set<String> expected = new HashSet<String>();
			// Ten messages from each of the two synchronizers. A set is used because the order
			// across senders is not fixed, and remove ignores unrelated lines.
			for (int i = 0; i < 10; i++) {
				expected.add("Message 'synchronizer1 : " + i + "'");
				expected.add("Message 'synchronizer2 : " + i + "'");
			}
			// Each new line may take up to 10 seconds. The loop ends only once all twenty messages
			// have been seen.
			while (!expected.isEmpty()) {
				String line = lines.poll(10, TimeUnit.SECONDS);
				assertTrue("Test1 did not print " + expected, line != null);
				expected.remove(line);
			}
		} finally {
			test1.destroy();
		}
	}
}
