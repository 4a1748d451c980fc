/*
 * Tests HostUtil against the Hosts table: registering the same machine twice keeps a single row,
 * lists can be filtered by computer type, and selectServer picks a normal application server using
 * the local machine's id. Each test starts and ends with an empty table.
 */
package com.brivivan.swap.group.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brivivan.swap.SwapService;
import com.brivivan.swap.WebApplication;
import com.brivivan.swap.constants.EComputerType;
import com.brivivan.swap.constants.EStatus;
import com.brivivan.swap.database.system.Hosts;
import com.brivivan.swap.tools.SpringUtils;

import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** S2: host look-ups and registration on the Hosts table. */
public class HostUtilTest {

	private SwapService service;

	@Before
	public void setUp() throws Exception {
		WebApplication.start();
		service = SpringUtils.getSwapService();
		service.executeSQL("delete from hosts");
	}

	@After
	public void tearDown() {
		service.executeSQL("delete from hosts");
	}

	private static Hosts host(String name, EComputerType type, EStatus status, String... ipAddresses) {
		Hosts host = new Hosts();
		host.setComputerName(name);
		host.setComputerType(type.getValue().shortValue());
		host.setComputerStatus(status.getValue().longValue());
		// The addresses fill the first two slots in order, and slots with no argument are null;
		// passing null first leaves slot 1 empty and puts the address in slot 2.
		host.setIpAddress1(ipAddresses.length > 0 ? ipAddresses[0] : null);
		host.setIpAddress2(ipAddresses.length > 1 ? ipAddresses[1] : null);
		return host;
	}

	@Test
	public void registeredHostsAreLookedUpOnceEach() throws Exception {
		Hosts server = host("server", EComputerType.APPLICATION_SERVER, EStatus.NORMAL, "127.0.0.1");
		HostUtil.registHost(server);
		HostUtil.registHost(host("workstation", EComputerType.WORKSTATION, EStatus.NORMAL));

		// the same machine under another name, its address in another slot, takes the row's id
		Hosts again = host("server-2", EComputerType.APPLICATION_SERVER, EStatus.NORMAL, null, "127.0.0.1");
		HostUtil.registHost(again);
		// registHost writes the row's id back into the object it was given, here the id of the
		// existing row.
		assertEquals(server.getComputerId(), again.getComputerId());

		// Two rows, not three: the second registration of the same machine added none.
		assertEquals(2, HostUtil.fetchAllHosts().size());
		assertEquals("workstation", HostUtil.fetchHosts(EComputerType.WORKSTATION).get(0).getComputerName());
		assertEquals(0, HostUtil.fetchHosts(EComputerType.GATEWAY).size());
	}

	@Test
	public void serverIsSelectedByTheLocalMachinesId() throws Exception {
		// no application server in the table
		assertNull(HostUtil.selectServer());

		// the local machine unregistered: the first server
		Hosts first = host("first", EComputerType.APPLICATION_SERVER, EStatus.NORMAL);
		HostUtil.registHost(first);
		HostUtil.registHost(host("down", EComputerType.APPLICATION_SERVER, EStatus.UNUSUAL));
		Hosts second = host("second", EComputerType.APPLICATION_SERVER, EStatus.NORMAL);
		HostUtil.registHost(second);
		// The UNUSUAL server is skipped, and with no row for the local machine the first normal
		// server is chosen.
		assertEquals(first.getComputerId(), HostUtil.selectServer().getComputerId());

		// the local machine's id modulo the number of normal servers
		Hosts local = host(InetAddress.getLocalHost().getHostName(), EComputerType.WORKSTATION, EStatus.NORMAL);
		HostUtil.registHost(local);
		// With two normal servers, an even id selects first and an odd one second; for example id
		// 5 gives 5 % 2 = 1, which is second.
		Hosts expected = local.getComputerId() % 2 == 0 ? first : second;
		assertEquals(expected.getComputerId(), HostUtil.selectServer().getComputerId());
	}
}
