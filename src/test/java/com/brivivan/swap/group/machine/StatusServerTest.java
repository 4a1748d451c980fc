/*
 * Tests host status monitoring over HTTP, with every peer kept on 127.0.0.1. setUp starts the
 * program, empties the hosts table and starts a small HTTP service on a free port. StatusServer
 * tests give that port to a StatusServer, which polls each host at that port and reports status
 * changes to a listener that feeds a queue. The StatusClient test has the client POST its own
 * host, which the service deserializes into received. Every wait is a queue poll with a timeout,
 * so a missing event fails the test instead of hanging it.
 */
package com.brivivan.swap.group.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.brivivan.swap.WebApplication;
import com.brivivan.swap.constants.EStatus;
import com.brivivan.swap.database.system.Hosts;
import com.brivivan.swap.group.utils.HostUtil;
import com.brivivan.swap.tools.SpringUtils;

import java.io.ObjectInputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * S2: host status. The reachable host is an HTTP server on 127.0.0.1; an unreachable one has no
 * server at the polled port (loopback only).
 */
public class StatusServerTest {

	private static final String SERVICE = "status";

	private HttpServer statusService;
	/**
	 * Shared between the HTTP handler thread and the test thread; the blocking queue lets a test
	 * wait with a timeout. A handler failure is queued as the exception itself, so the cast in
	 * clientReportsItsHost fails and shows it.
	 */
	private BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();

	@Before
	public void setUp() throws Exception {
		WebApplication.start();
		SpringUtils.getSwapService().executeSQL("delete from hosts");
		// Port 0 lets the system choose a free port; tests read it back from
		// getAddress().getPort().
		statusService = startStatusService(0);
	}

	@After
	public void tearDown() {
		statusService.stop(0);
		SpringUtils.getSwapService().executeSQL("delete from hosts");
	}

	/** Answers a status request; a pushed host is kept in received. */
	private HttpServer startStatusService(int port) throws Exception {
		// A backlog of 0 asks HttpServer for the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/" + SERVICE, new HttpHandler() {
			public void handle(HttpExchange exchange) {
				try {
					if ("POST".equals(exchange.getRequestMethod())) {
						// Only a POST carries a serialized object; any other request, such as a
						// status poll, just gets the 200 below.
						received.add(new ObjectInputStream(exchange.getRequestBody()).readObject());
					}
					// A length of -1 sends the 200 with no response body.
					exchange.sendResponseHeaders(200, -1);
				} catch (Exception e) {
					received.add(e);
				}
				// Closed outside the try so the exchange ends even when reading the body failed.
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static Hosts host(String name, String ipAddress) {
		Hosts host = new Hosts();
		host.setComputerName(name);
		host.setIpAddress1(ipAddress);
		return host;
	}

	/** Listens to a status server, keeping each host name with its new status. */
	private BlockingQueue<String> listen(StatusServer server) {
		final BlockingQueue<String> changes = new LinkedBlockingQueue<String>();
		server.addHostStatusChangeListener(new HostStatusChangeListener() {
			public void hostStatusChanged(HostStatusChangeEvent e) {
				changes.add(e.getHost().getComputerName() + "=" + e.getStatus());
			}
		});
		return changes;
	}

	@Test
	public void serverReportsTheStatusOfTheHostsRows() throws Exception {
		HostUtil.registHost(host("reachable", "127.0.0.1"));
		// The IPv6 loopback has no listener, because the service binds only 127.0.0.1.
		HostUtil.registHost(host("unreachable", "[::1]"));
		List<Hosts> hosts = HostUtil.fetchAllHosts();
		assertEquals(2, hosts.size());

		StatusServer server = new StatusServer(SERVICE, statusService.getAddress().getPort(), hosts);
		server.setPeriod(100);
		BlockingQueue<String> changes = listen(server);
		server.start();
		try {
			Map<String, String> status = new HashMap<String, String>();
			// One change per host is expected, in either order, so they are collected by name; a
			// timeout yields null and fails on split.
			for (int i = 0; i < 2; i++) {
				String[] change = changes.poll(10, TimeUnit.SECONDS).split("=");
				status.put(change[0], change[1]);
			}
			// Compared as strings because the listener builds "name=status" by concatenation.
			assertEquals(String.valueOf(EStatus.NORMAL.getValue()), status.get("reachable"));
			assertEquals(String.valueOf(EStatus.UNUSUAL.getValue()), status.get("unreachable"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void clientReportsItsHost() throws Exception {
		StatusClient client = new StatusClient("http://127.0.0.1:" + statusService.getAddress().getPort() + "/" + SERVICE) {
			protected Hosts createHost() {
				return host("client", "127.0.0.1");
			}
		};
		client.start();
		try {
			Hosts host = (Hosts) received.poll(10, TimeUnit.SECONDS);
			assertEquals("client", host.getComputerName());
			assertNotNull(host.getMemUsed());
			assertNotNull(host.getDiskName1());
			assertNotNull(host.getDiskFree1());
			assertNotNull(host.getLastReportTime());
		} finally {
			client.stop();
		}
	}

	@Test
	public void unreachableHostTurnsUnusualAndBack() throws Exception {
		int port = statusService.getAddress().getPort();
		// The host is passed directly and is not registered in the table.
		StatusServer server = new StatusServer(SERVICE, port, Arrays.asList(host("host", "127.0.0.1")));
		server.setPeriod(100);
		BlockingQueue<String> changes = listen(server);
		server.start();
		try {
			assertEquals("host=" + EStatus.NORMAL.getValue(), changes.poll(10, TimeUnit.SECONDS));
			// Stopping with delay 0 closes the listener at once, so the next poll fails.
			statusService.stop(0);
			assertEquals("host=" + EStatus.UNUSUAL.getValue(), changes.poll(10, TimeUnit.SECONDS));
			// Restarted on the same port, because the StatusServer keeps polling the port it was
			// given.
			statusService = startStatusService(port);
			assertEquals("host=" + EStatus.NORMAL.getValue(), changes.poll(10, TimeUnit.SECONDS));
			// Three periods of 100 ms with no event: a host that stays reachable must not be
			// reported again.
			assertNull(changes.poll(300, TimeUnit.MILLISECONDS));
		} finally {
			server.stop();
		}
	}
}
