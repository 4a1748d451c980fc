/*
 * Checks that GeneralGenerator picks the id strategy from the dialect and that the chosen
 * generator produces usable ids. save() builds a one-off session factory from an inline hbm
 * mapping of Hosts over a given connection, stores one host and returns its id. On the
 * application's database the id must match the stored row. On an in-memory H2 database in Oracle
 * mode, ids come from the sequence SEQ_HOSTS, which starts at 100. The second test maps dialects
 * to generator classes and checks how SEQTableGenerator names its sequence.
 */
package com.brivivan.swap.database.generator;

import static org.junit.Assert.assertEquals;

import com.brivivan.swap.WebApplication;
import com.brivivan.swap.database.dialect.KingbaseDialect;
import com.brivivan.swap.database.dialect.MySQLInnoDBDialect;
import com.brivivan.swap.database.dialect.OracleDialect;
import com.brivivan.swap.database.dialect.SQLServerDialect;
import com.brivivan.swap.database.system.Hosts;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.Environment;
import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.DmDialect;
import org.hibernate.dialect.H2Dialect;
import org.hibernate.dialect.HSQLDialect;
import org.hibernate.dialect.PostgreSQLDialect;
import org.hibernate.id.Assigned;
import org.hibernate.id.IdentityGenerator;
import org.hibernate.id.SequenceGenerator;
import org.junit.Test;

/** P10: ids by identity or by the table's sequence, as the dialect needs. */
public class GeneralGeneratorTest {

	/** Hosts mapped by hbm with the generator, as the javadoc of GeneralGenerator shows. */
	private static final String HOSTS_HBM = "<?xml version='1.0'?>"
			+ "<!DOCTYPE hibernate-mapping PUBLIC '-//Hibernate/Hibernate Mapping DTD 3.0//EN'"
			+ " 'http://hibernate.sourceforge.net/hibernate-mapping-3.0.dtd'>"
			+ "<hibernate-mapping><class name='com.brivivan.swap.database.system.Hosts' table='hosts'>"
			+ "<id name='computerId' column='COMPUTER_ID' type='long'>"
			+ "<generator class='com.brivivan.swap.database.generator.GeneralGenerator'/></id>"
			+ "<property name='computerName' column='COMPUTER_NAME'/>"
			+ "</class></hibernate-mapping>";

	/** Saves a host through a session factory of the dialect over the connection; returns its id. */
	private static Serializable save(Dialect dialect, Connection connection, String name) {
		// A new Configuration per call, with the dialect set by class name; the factory is closed
		// in finally after each save.
		SessionFactory factory = new Configuration().addXML(HOSTS_HBM)
				.setProperty(Environment.DIALECT, dialect.getClass().getName()).buildSessionFactory();
		try {
			// The session uses the caller's connection, so the stored row lands in the database
			// the caller then queries.
			Session session = factory.openSession(connection);
			Transaction tx = session.beginTransaction();
			Hosts host = new Hosts();
			host.setComputerName(name);
			Serializable id = session.save(host);
			tx.commit();
			session.close();
			// The generated id must also have been set on the entity.
			assertEquals(id, host.getComputerId());
			return id;
		} finally {
			factory.close();
		}
	}

	/**
	 * Reads the id of the first row with the given name; the caller has just stored it.
	 */
	private static long idOf(Connection connection, String name) throws Exception {
		PreparedStatement select = connection.prepareStatement("select COMPUTER_ID from hosts where COMPUTER_NAME=?");
		select.setString(1, name);
		ResultSet rs = select.executeQuery();
		rs.next();
		return rs.getLong(1);
	}

	@Test
	public void idsComeFromIdentityOnMariadbAndFromTheSequenceOnOracle() throws Exception {
		WebApplication.start();
		Connection mariadb = WebApplication.connect();
		try {
			Serializable id = save(new MySQLInnoDBDialect(), mariadb, "p10-identity");
			assertEquals(idOf(mariadb, "p10-identity"), id);
		} finally {
			// Rows whose names start with p10 are deleted in finally, even when an assertion
			// fails.
			mariadb.createStatement().executeUpdate("delete from hosts where COMPUTER_NAME like 'p10%'");
			mariadb.close();
		}

		// An H2 in-memory database lives only while a connection to it is open, so the table and
		// sequence last for this block.
		Connection oracle = DriverManager.getConnection("jdbc:h2:mem:p10;MODE=Oracle");
		try {
			oracle.createStatement().execute("create table hosts (COMPUTER_ID NUMBER(19) primary key, COMPUTER_NAME VARCHAR2(64))");
			// Starting at 100, the first save gets 100 and the second 101.
			oracle.createStatement().execute("create sequence SEQ_HOSTS start with 100");
			assertEquals(100L, save(new OracleDialect(), oracle, "p10-sequence-1"));
			assertEquals(101L, save(new OracleDialect(), oracle, "p10-sequence-2"));
			assertEquals(101L, idOf(oracle, "p10-sequence-2"));
		} finally {
			oracle.close();
		}
	}

	@Test
	public void theDialectChoosesTheGenerator() throws Exception {
		GeneralGenerator generator = new GeneralGenerator();
		assertEquals(SEQTableGenerator.class, generator.createGenerator(new OracleDialect()).getClass());
		assertEquals(SEQTableGenerator.class, generator.createGenerator(new KingbaseDialect()).getClass());
		assertEquals(IdentityGenerator.class, generator.createGenerator(new DmDialect()).getClass());
		assertEquals(IdentityGenerator.class, generator.createGenerator(new MySQLInnoDBDialect()).getClass());
		assertEquals(IdentityGenerator.class, generator.createGenerator(new H2Dialect()).getClass());
		// HSQL gets Assigned, so ids are not generated for it.
		assertEquals(Assigned.class, generator.createGenerator(new HSQLDialect()).getClass());
		// others: the dialect's native generator
		assertEquals(IdentityGenerator.class, generator.createGenerator(new SQLServerDialect()).getClass());
		assertEquals(SequenceGenerator.class, generator.createGenerator(new PostgreSQLDialect()).getClass());

		// SEQ_<table>, cut to 30 characters; without a table SEQ_hibernate_unique_key
		SEQTableGenerator sequence = new SEQTableGenerator();
		Properties params = new Properties();
		// The table name has 31 characters, so "SEQ_" plus the name makes 35, which is cut to the
		// first 30.
		params.setProperty("target_table", "ACQUIRE_CODEC_PARAMETER_HISTORY");
		sequence.configure(Hibernate.LONG, params, new OracleDialect());
		assertEquals("SEQ_ACQUIRE_CODEC_PARAMETER_HI", sequence.generatorKey());
		sequence = new SEQTableGenerator();
		// Without target_table the sequence is named SEQ_hibernate_unique_key.
		sequence.configure(Hibernate.LONG, new Properties(), new OracleDialect());
		assertEquals("SEQ_hibernate_unique_key", sequence.generatorKey());
	}
}
