/*
 * Exercises SwapService against the database that WebApplication starts and loads with the setup
 * script. The tests cover single-entity save, update, saveOrUpdate and delete, and bulk operations
 * whose HQL and SQL statements report row counts. They also cover paged, map-shaped, entity-mapped
 * and list-bound queries, and the release of a closed connection. Each test calls start(), which
 * does nothing after the first call, and tearDown empties the hosts table, so no test sees
 * another's rows.
 */
package com.brivivan.swap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivivan.swap.database.system.Hosts;
import com.brivivan.swap.tools.SpringUtils;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** P3: the data access service on MariaDB. */
public class SwapServiceTest {

	private SwapService service;

	@Before
	public void setUp() throws Exception {
		WebApplication.start();
		service = SpringUtils.getSwapService();
	}

	@After
	public void tearDown() {
		// Runs after every test, whether it passed or failed, and removes every host it saved.
		service.executeSQL("delete from hosts");
	}

	/**
	 * Builds an unsaved host with only a name and a loopback address; the key is left for save()
	 * to assign.
	 */
	private static Hosts host(String name) {
		Hosts host = new Hosts();
		host.setComputerName(name);
		host.setIpAddress1("127.0.0.1");
		return host;
	}

	@Test
	public void savesUpdatesAndDeletesAnEntity() {
		Hosts host = host("p3-host");
		Serializable id = service.save(host);
		// save() returns the generated key and also writes it into the entity, which the later
		// update and delete calls rely on.
		assertEquals(id, host.getComputerId());
		assertEquals("p3-host", ((Hosts) service.get(Hosts.class, id)).getComputerName());

		host.setComputerNo(7);
		service.update(host);
		assertEquals(Integer.valueOf(7), ((Hosts) service.get(Hosts.class, id)).getComputerNo());
		host.setComputerNo(8);
		service.saveOrUpdate(host);
		assertEquals(Integer.valueOf(8), ((Hosts) service.get(Hosts.class, id)).getComputerNo());

		service.delete(host);
		assertNull(service.get(Hosts.class, id));
	}

	@Test
	public void bulkOperationsAndStatementsCountTheirRows() {
		List<Hosts> hosts = Arrays.asList(host("b-1"), host("b-2"), host("b-3"));
		service.bulkSave(hosts);
		// All three bulk-saved rows match 'b-%', so the HQL update reports 3.
		assertEquals(3, service.executeHQL("update Hosts h set h.computerNo=? where h.computerName like ?",
				new Object[] { 5, "b-%" }));
		for (Hosts h : hosts) {
			h.setComputerType((short) 2);
		}
		service.bulkUpdate(hosts);
		assertEquals(3, service.executeTotalCountSQL("select count(*) from hosts where COMPUTER_TYPE=?", 2));
		// Deleting one of the three leaves two rows matching 'b-%' for the SQL delete to count.
		service.bulkDelete(hosts.subList(0, 1));
		assertEquals(2, service.executeSQL("delete from hosts where COMPUTER_NAME like ?", new Object[] { "b-%" }));
	}

	@Test
	public void queriesPagedJsonDynamicAndListBound() throws Exception {
		service.bulkSave(new Object[] { host("q-1"), host("q-2"), host("q-3") });

		List<?> page = service.executeHQLQuery("from Hosts h where h.computerName like ? order by h.computerName",
				"q-%", 2, 1);
		assertEquals(2, page.size());
		assertEquals("q-2", ((Hosts) page.get(0)).getComputerName());

		// The HQL alias becomes the map key, here name.
		List<?> maps = service.executeJSonHQLQuery("select h.computerName as name from Hosts h where h.computerName=?", "q-1");
		assertEquals("q-1", ((Map<?, ?>) maps.get(0)).get("name"));
		// Here the arguments 1 and 2 return one row from offset 2, which is q-3.
		maps = service.executeJSonSQLQuery("select COMPUTER_NAME as name from hosts order by COMPUTER_NAME", 1, 2);
		assertEquals(Arrays.asList("q-3"), Arrays.asList(((Map<?, ?>) maps.get(0)).get("name")));

		List<?> entities = service.executeDynamicSQLQuery("select * from hosts where COMPUTER_NAME like ?", Hosts.class, "q-%");
		assertEquals(3, entities.size());
		assertTrue(entities.get(0) instanceof Hosts);

		List<Hosts> listed = service.query("from Hosts h where h.computerName in (:names)", "names", Arrays.asList("q-1", "q-3"));
		assertEquals(2, listed.size());
		// The hosts saved here set no computer number, and for this max query the call is expected
		// to answer -1.
		assertEquals(-1, service.executeTotalCountSQL("select max(COMPUTER_NO) from hosts"));
	}

	private static long connectionId(Connection connection) throws Exception {
		// connection_id() is the server's id of the database session, so two values differ only
		// when two sessions were used.
		ResultSet rs = connection.createStatement().executeQuery("select connection_id()");
		rs.next();
		return rs.getLong(1);
	}

	@Test
	public void aClosedConnectionIsReleased() throws Exception {
		Connection connection = service.getConnection();
		assertFalse(connection.isClosed());
		long id = connectionId(connection);
		connection.close();
		connection = service.getConnection();
		try {
			// A new session id shows that close() released the first connection and
			// getConnection() did not hand the same session back.
			assertTrue(id != connectionId(connection));
		} finally {
			connection.close();
		}
	}
}
