/*
 * Tests the engine that reads database tables through JDBC metadata into dictionary objects,
 * record sets and row iterators. setUp opens a connection and recreates a parent table and a child
 * table with a foreign key and a commented CHAR column. It then inserts two child rows, one with a
 * null reference, and tearDown drops both tables and closes the connection. Each lookup passes the
 * connection's catalog, a null schema, a table name or pattern, and TABLE_TYPE.
 */
package com.brivivan.swap.database.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivivan.swap.WebApplication;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.system.SysdictBasicproperty;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** P12: MariaDB tables read into dictionary objects; record sets and row iterators. */
public class SysDictGenRevEngineTest {

	private Connection connection;
	private String catalog;

	@Before
	public void setUp() throws Exception {
		WebApplication.start();
		connection = WebApplication.connect();
		catalog = connection.getCatalog();
		Statement statement = connection.createStatement();
		// The child goes first because its foreign key would stop the parent from being dropped.
		statement.execute("drop table if exists p12_child");
		statement.execute("drop table if exists p12_parent");
		// InnoDB keeps the foreign key, so the metadata the engine reads reports the reference.
		statement.execute("create table p12_parent (ID BIGINT NOT NULL PRIMARY KEY, NAME VARCHAR(32)) ENGINE=InnoDB");
		statement.execute("create table p12_child (ID BIGINT NOT NULL PRIMARY KEY, PARENT_REF BIGINT,"
				+ " LABEL CHAR(4) NOT NULL COMMENT 'label of the child',"
				+ " FOREIGN KEY (PARENT_REF) REFERENCES p12_parent (ID)) ENGINE=InnoDB");
		statement.execute("insert into p12_parent values (1, 'one')");
		statement.execute("insert into p12_child values (10, 1, 'ab')");
		// A row with a NULL reference, which the record set leaves out of that row's record.
		statement.execute("insert into p12_child values (11, NULL, 'cd')");
	}

	@After
	public void tearDown() throws Exception {
		Statement statement = connection.createStatement();
		statement.execute("drop table if exists p12_child");
		statement.execute("drop table if exists p12_parent");
		// Closed last, after the drops that still use it.
		connection.close();
	}

	/**
	 * Checks what the engine builds for the child table: upper-case names and three columns in
	 * table order, with the key, the reference, and the CHAR column's type, width, nullability and
	 * comment.
	 */
	private static void assertChild(SysdictBasicobject child) {
		assertEquals("P12_CHILD", child.getObjectname());
		List<SysdictBasicproperty> properties = child.getSysdictBasicproperties();
		assertEquals(3, properties.size());

		SysdictBasicproperty id = properties.get(0);
		assertEquals("P12_CHILD", id.getId().getObjectname());
		assertEquals("ID", id.getId().getPropertyname());
		// The key column is marked primary and not editable, and a column without a foreign key
		// has no referenced object.
		assertEquals(Short.valueOf((short) 1), id.getPrimarykey());
		assertEquals(Short.valueOf((short) 0), id.getIsEditable());
		assertNull(id.getRefObject());

		SysdictBasicproperty ref = properties.get(1);
		assertEquals("PARENT_REF", ref.getId().getPropertyname());
		assertEquals(Short.valueOf((short) 0), ref.getPrimarykey());
		// The referenced table's name is compared ignoring case.
		assertTrue(ref.getRefObject(), "P12_PARENT".equalsIgnoreCase(ref.getRefObject()));
		assertEquals("ID", ref.getRefProperty());
		assertEquals("YES", ref.getIsNullable());

		SysdictBasicproperty label = properties.get(2);
		assertEquals("LABEL", label.getId().getPropertyname());
		// Columns are numbered from 1 in table order, so the third one gets 3.
		assertEquals(Short.valueOf((short) 3), label.getPropertyno());
		// The JDBC type code and declared length of CHAR(4).
		assertEquals(Long.valueOf(Types.CHAR), label.getDatatype());
		assertEquals(Long.valueOf(4), label.getDatawidth());
		assertEquals("NO", label.getIsNullable());
		assertEquals("label of the child", label.getComments());
		// A column outside the key is editable.
		assertEquals(Short.valueOf((short) 1), label.getIsEditable());
	}

	@Test
	public void aTableComesBackWithPropertiesKeysAndReferences() throws Exception {
		// The table was created in lower case but is found by its upper-case name and also by a
		// LIKE pattern.
		assertChild(SysDictGenRevEngine.generateTable(connection, catalog, null, "P12_CHILD", SysDictGenRevEngine.TABLE_TYPE));
		// a pattern: the names are those of the table found
		assertChild(SysDictGenRevEngine.generateTable(connection, catalog, null, "p12_chil%", SysDictGenRevEngine.TABLE_TYPE));

		int found = 0;
		// Reading every table must still yield the child exactly once.
		for (SysdictBasicobject table : SysDictGenRevEngine.generateTables(connection, catalog, null, SysDictGenRevEngine.TABLE_TYPE)) {
			if (table.getObjectname().equals("P12_CHILD")) {
				assertChild(table);
				found++;
			}
		}
		assertEquals(1, found);

		// A name matching no table gives an object without a name, while the record set and the
		// iterator come back as null.
		assertNull(SysDictGenRevEngine.generateTable(connection, catalog, null, "P12_NONE", SysDictGenRevEngine.TABLE_TYPE).getObjectname());
		assertNull(SysDictGenRevEngine.generateRecordSet(connection, catalog, null, "P12_NONE", SysDictGenRevEngine.TABLE_TYPE));
		assertNull(SysDictGenRevEngine.generateResultSetIterator(connection, catalog, null, "P12_NONE", SysDictGenRevEngine.TABLE_TYPE));
	}

	@Test
	public void rowsComeAsRecordSetsAndThroughTheIterator() throws Exception {
		// The lower-case name finds the same table, whose structure carries the upper-case name.
		RecordSet records = SysDictGenRevEngine.generateRecordSet(connection, catalog, null, "p12_child", SysDictGenRevEngine.TABLE_TYPE);
		assertEquals("P12_CHILD", records.getTableStruction().getObjectname());
		assertEquals(2, records.size());
		// Numbers are compared as longs, whatever Number type the record holds.
		assertEquals(10L, ((Number) records.get(0).getValue("ID")).longValue());
		assertEquals(1L, ((Number) records.get(0).getValue("PARENT_REF")).longValue());
		assertEquals("ab", records.get(0).getValue("LABEL"));
		// The second row's NULL reference is absent from its record rather than stored as a key.
		assertFalse(records.get(1).containsKey("PARENT_REF"));

		ResultSetIterator rows = SysDictGenRevEngine.generateResultSetIterator(connection, catalog, null, "p12_child", SysDictGenRevEngine.TABLE_TYPE);
		try {
			// The iterator must give the same records in the same order as the record set, and
			// then stop.
			for (Record record : records) {
				assertTrue(rows.hasNext());
				assertEquals(record, rows.next());
			}
			assertFalse(rows.hasNext());
		} finally {
			// Closed even when an assertion fails.
			rows.close();
		}
	}
}
