/*
 * Covers DataSourceFactoryBean and DataSourceDefine. The application's swapDataSource and its
 * define must connect. A Spring context built from inline XML makes one factory bean by JNDI name
 * and one from jdbc.properties placeholders. The factory keeps its DataSource for an equal define
 * and switches for a different one. Broken defines fail with given exception types and messages.
 * JNDI is simulated with SimpleNamingContextBuilder, which tearDown clears and deactivates only in
 * tests that activated it.
 */
package com.brivivan.swap.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brivivan.swap.WebApplication;
import com.brivivan.swap.tools.SpringUtils;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

/** P9: datasources from defines, JDBC and JNDI; defines tested and opened. */
public class DataSourceFactoryBeanTest {

	/**
	 * The name under which the application's datasource is bound for the JNDI checks.
	 */
	private static final String JNDI_NAME = "java:comp/env/jdbc/swap";

	private DataSourceDefine define;
	/**
	 * Stays null unless a test activates a naming context; tearDown checks that before clearing
	 * it.
	 */
	private SimpleNamingContextBuilder jndi;

	@Before
	public void setUp() throws Exception {
		WebApplication.start();
		define = (DataSourceDefine) SpringUtils.getSpringBean("swapDataSourceDefine");
	}

	@After
	public void tearDown() {
		if (jndi != null) {
			jndi.clear();
			jndi.deactivate();
		}
	}

	/**
	 * isValid waits at most five seconds; the connection is closed in finally even when the check
	 * fails.
	 */
	private static void assertConnects(DataSource datasource) throws SQLException {
		Connection connection = datasource.getConnection();
		try {
			assertTrue(connection.isValid(5));
		} finally {
			connection.close();
		}
	}

	@Test
	public void theApplicationDatasourceComesFromItsDefine() throws Exception {
		assertConnects((DataSource) SpringUtils.getSpringBean("swapDataSource"));
		// testDefine returns normally when the define's connection works; the failing cases are in
		// the last test.
		DataSourceDefine.testDefine(define);
		Connection connection = DataSourceDefine.getConnection(define);
		assertTrue(connection.isValid(5));
		connection.close();
	}

	@Test
	public void springBuildsDatasourcesFromJndiOrJdbcProperties() throws Exception {
		DataSource bound = (DataSource) SpringUtils.getSpringBean("swapDataSource");
		// The empty activated builder serves JNDI lookups from here on; binding the application's
		// datasource gives byJndi something to find.
		jndi = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
		jndi.bind(JNDI_NAME, bound);

		GenericApplicationContext context = new GenericApplicationContext();
		// Placeholders come from jdbc.properties, and with SYSTEM_PROPERTIES_MODE_OVERRIDE a
		// system property of the same name wins over the file.
		new XmlBeanDefinitionReader(context).loadBeanDefinitions(new ByteArrayResource((
				"<beans xmlns='http://www.springframework.org/schema/beans'"
				+ " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
				+ " xsi:schemaLocation='http://www.springframework.org/schema/beans"
				+ " http://www.springframework.org/schema/beans/spring-beans-3.2.xsd'>"
				+ "<bean class='org.springframework.beans.factory.config.PropertyPlaceholderConfigurer'>"
				+ "<property name='location' value='classpath:jdbc.properties'/>"
				+ "<property name='systemPropertiesModeName' value='SYSTEM_PROPERTIES_MODE_OVERRIDE'/></bean>"
				+ "<bean id='byJndi' class='com.brivivan.swap.database.DataSourceFactoryBean'>"
				+ "<property name='jndiName' value='" + JNDI_NAME + "'/></bean>"
				+ "<bean id='byJdbc' class='com.brivivan.swap.database.DataSourceFactoryBean'>"
				+ "<property name='driverClassName' value='${jdbc.driverClassName}'/>"
				+ "<property name='url' value='${jdbc.url}'/>"
				+ "<property name='userName' value='${jdbc.username}'/>"
				+ "<property name='password' value='${jdbc.password}'/></bean>"
				+ "</beans>").getBytes("UTF-8")));
		context.refresh();
		try {
			// The JNDI factory must hand out the very object bound, not a copy or wrapper.
			assertSame(bound, context.getBean("byJndi"));
			assertConnects((DataSource) context.getBean("byJdbc"));
			// The "&" prefix makes Spring return the factory bean itself instead of the DataSource
			// it produces.
			DataSourceFactoryBean factory = (DataSourceFactoryBean) context.getBean("&byJdbc");
			assertEquals(DatabaseConstants.JDBC_DATASOURCE, factory.getDefine().getDatasourceType());
			assertEquals(define.getDriverClassName(), factory.getDefine().getDriverClassName());

			// an equal define keeps the datasource, another one replaces it
			Object datasource = factory.getObject();
			DataSourceDefine copy = new DataSourceDefine();
			copy.setDatasourceType(DatabaseConstants.JDBC_DATASOURCE);
			copy.setDriverClassName(factory.getDefine().getDriverClassName());
			copy.setUrl(factory.getDefine().getUrl());
			copy.setUserName(factory.getDefine().getUserName());
			copy.setPassword(factory.getDefine().getPassword());
			copy.setDatabaseType(factory.getDefine().getDatabaseType());
			factory.setDefine(copy);
			assertSame(datasource, factory.getObject());
			// A define of another type makes the factory build anew; here it resolves to the bound
			// datasource.
			copy = new DataSourceDefine();
			copy.setDatasourceType(DatabaseConstants.JNDI_DATASOURCE);
			copy.setJndiName(JNDI_NAME);
			factory.setDefine(copy);
			assertNotSame(datasource, factory.getObject());
			assertSame(bound, factory.getObject());
			DataSourceDefine.testDefine(copy);
		} finally {
			context.close();
		}
	}

	@Test
	public void brokenDefinesAreRefusedWithAReason() throws Exception {
		DataSourceDefine wrong = new DataSourceDefine();
		wrong.setDatasourceType(DatabaseConstants.JDBC_DATASOURCE);
		wrong.setDriverClassName(define.getDriverClassName());
		wrong.setUrl(define.getUrl());
		wrong.setUserName(define.getUserName());
		// Driver and URL stay valid, so the failure comes at connecting, with a message naming the
		// URL.
		wrong.setPassword(define.getPassword() + "-wrong");
		try {
			DataSourceDefine.testDefine(wrong);
			fail();
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Can not connect to '" + define.getUrl() + "'"));
		}
		// An unknown driver fails with ClassNotFoundException naming the class.
		wrong.setDriverClassName("no.such.Driver");
		try {
			DataSourceDefine.testDefine(wrong);
			fail();
		} catch (ClassNotFoundException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("no.such.Driver"));
		}
		// A blank URL counts as missing: getConnection refuses it with IllegalArgumentException.
		wrong.setUrl(" ");
		try {
			DataSourceDefine.getConnection(wrong);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("JDBC url is required.", e.getMessage());
		}
		// The new naming context is empty, so the lookup of this name fails with a NamingException
		// naming it.
		wrong.setDatasourceType(DatabaseConstants.JNDI_DATASOURCE);
		wrong.setJndiName("java:comp/env/jdbc/none");
		jndi = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
		try {
			DataSourceDefine.testDefine(wrong);
			fail();
		} catch (NamingException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Can not find datasource 'java:comp/env/jdbc/none'"));
		}

		DataSourceFactoryBean factory = new DataSourceFactoryBean();
		factory.setDriverClassName(define.getDriverClassName());
		factory.setUrl(define.getUrl());
		factory.setUserName(define.getUserName());
		// A blank password is refused when the properties are checked, before any connection is
		// made.
		factory.setPassword(" ");
		try {
			factory.afterPropertiesSet();
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("password is required", e.getMessage());
		}
	}
}
