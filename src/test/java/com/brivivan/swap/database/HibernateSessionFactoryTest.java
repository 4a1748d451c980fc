/*
 * Runs Test.main, which stores a host through a stand-alone Hibernate session. It then checks that
 * the hosts table holds exactly one row: a positive id, the name "test" and the APPLICATION_SERVER
 * type value. One JDBC connection is opened in setUp, used by the test and closed in tearDown, and
 * the table is emptied before and after. It finally checks that the thread's next Hibernate
 * session is open.
 */
package com.brivivan.swap.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivivan.swap.WebApplication;
import com.brivivan.swap.constants.EComputerType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;

/** P13: a stand-alone Hibernate session from hibernate.cfg.xml; Test.main stores a host. */
public class HibernateSessionFactoryTest {

	private Connection connection;

	@Before
	public void setUp() throws Exception {
		WebApplication.start();
		connection = WebApplication.connect();
		// The table is emptied first, so the single row read later is the one main stored.
		connection.createStatement().executeUpdate("delete from hosts");
	}

	@After
	public void tearDown() throws Exception {
		connection.createStatement().executeUpdate("delete from hosts");
		connection.close();
	}

	/**
	 * Written fully qualified because, in this package, the simple name Test refers to
	 * com.brivivan.swap.database.Test.
	 */
	@org.junit.Test
	public void testMainStoresAHost() throws Exception {
		com.brivivan.swap.database.Test.main(new String[0]);

		Statement statement = connection.createStatement();
		ResultSet rs = statement.executeQuery("select COMPUTER_ID, COMPUTER_NAME, COMPUTER_TYPE from hosts");
		assertTrue(rs.next());
		assertTrue(rs.getLong(1) > 0);
		assertEquals("test", rs.getString(2));
		assertEquals(EComputerType.APPLICATION_SERVER.getValue().intValue(), rs.getInt(3));
		assertFalse(rs.next());

		// the session of the thread was closed by Test.main: the next one is new and open
		assertTrue(HibernateSessionFactory.getSession().isOpen());
		// The session obtained for the check is closed so the thread does not keep it open.
		HibernateSessionFactory.getSession().close();
	}
}
