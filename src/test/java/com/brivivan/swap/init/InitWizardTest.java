/*
 * Drives the initialisation wizard end to end, the way its pages are used. Before each test the
 * program is moved onto a scratch database: the name is derived from the JDBC URL and the database
 * is recreated and emptied. Pages are called through WebApplication.page with one mock session,
 * and each JSON answer is checked for an error entry. The results are then checked in the answers
 * and in the database through plain SQL. After each test the program is stopped, the original
 * jdbc.url property is restored, the scratch database is dropped and the uploaded file is deleted.
 */
package com.brivivan.swap.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.SwapContext;
import com.brivivan.swap.WebApplication;
import com.brivivan.swap.database.DataSourceFactoryBean;
import com.brivivan.swap.tools.SpringUtils;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * U10: the initialisation wizard sets up an empty database. The program is restarted on its own
 * database, "&lt;database of the settings&gt;_init" (scripts/mariadb.sh grants it), which the test
 * empties before the wizard and drops at the end.
 */
public class InitWizardTest {

	private String programUrl;
	private String database;
	private String url;
	private String user;
	private String password;
	private MockHttpSession session;

	@Before
	public void startOnAnEmptyDatabase() throws Exception {
		Properties settings = new Properties();
		InputStream in = WebApplication.class.getResourceAsStream("/jdbc.properties");
		settings.load(in);
		in.close();
		// The current system property is remembered so dropTheDatabase can put it back, or clear
		// it if there was none.
		programUrl = System.getProperty("jdbc.url");
		String settingsUrl = programUrl != null ? programUrl : settings.getProperty("jdbc.url");
		user = System.getProperty("jdbc.username", settings.getProperty("jdbc.username"));
		password = System.getProperty("jdbc.password", settings.getProperty("jdbc.password"));
		database = settingsUrl.replaceAll("^jdbc:mysql://[^/]+/([^?]+).*$", "$1") + "_init";
		url = settingsUrl.replaceAll("^(jdbc:mysql://[^/]+/)[^?]+", "$1" + database);
		WebApplication.stop();
		execute("drop database if exists " + database, "create database " + database + " default character set utf8");
		// Set before the restart, because the settings URL is read from this property first.
		System.setProperty("jdbc.url", url);
		// the program starts with the setup script loaded; the wizard then meets an empty database
		WebApplication.start();
		// The setup script ran at start, so the database is dropped and recreated once more to
		// leave it empty. The value returned by the next start serves as the servlet context of
		// the mock session.
		execute("drop database " + database, "create database " + database + " default character set utf8");
		session = new MockHttpSession(WebApplication.start());
	}

	@After
	public void dropTheDatabase() throws Exception {
		WebApplication.stop();
		if (programUrl == null) {
			System.clearProperty("jdbc.url");
		} else {
			System.setProperty("jdbc.url", programUrl);
		}
		execute("drop database if exists " + database);
		// Removes the file saved by the SQL upload in
		// uploadedScriptOrExistingTablesReplaceTheSetupScript.
		new File(SystemTableBean.getSavePath("initSqlFile")).delete();
	}

	private void execute(String... sqls) throws Exception {
		Connection connection = WebApplication.connect();
		try {
			Statement statement = connection.createStatement();
			for (String sql : sqls) {
				statement.execute(sql);
			}
		} finally {
			connection.close();
		}
	}

	private String query(String sql) throws Exception {
		Connection connection = WebApplication.connect();
		try {
			ResultSet rs = connection.createStatement().executeQuery(sql);
			// The first column of the first row, or null when there is no row.
			return rs.next() ? rs.getString(1) : null;
		} finally {
			connection.close();
		}
	}

	private JSONObject page(String page, String... params) throws Exception {
		JSONObject answer = WebApplication.page(session, "/init/" + page + ".jsf", params);
		// The error text becomes the assertion message, so a failing page shows why it failed.
		assertFalse(String.valueOf(answer.get("error")), answer.containsKey("error"));
		return answer;
	}

	private static JSONObject message(JSONObject answer) {
		JSONArray messages = (JSONArray) answer.get("messages");
		// Exactly one message is expected; the list itself is printed when there is another count.
		assertEquals(messages.toString(), 1, messages.size());
		return (JSONObject) messages.get(0);
	}

	/** The JDBC form as the page submits it (the JNDI name of the other form is required too). */
	private JSONObject jdbc(String password, String... params) throws Exception {
		// Parameters come as name and value pairs; "-" fills the required JNDI field of the other
		// form, and params are appended after this fixed part.
		String[] form = { "bean", "DatasourceBean", "jndiName", "-", "userName", user, "password", password };
		String[] all = new String[form.length + params.length];
		System.arraycopy(form, 0, all, 0, form.length);
		System.arraycopy(params, 0, all, form.length, params.length);
		return page("Datasource", all);
	}

	/** Runs the progress of the init page until it completes; the answer of the last tick. */
	private JSONObject run() throws Exception {
		JSONObject answer = page("Init", "bean", "InitBean", "progress", "START");
		// At most 1000 PROGRESS ticks after START, so a run that never completes fails instead of
		// looping.
		for (int i = 0; i < 1000; i++) {
			answer = page("Init", "bean", "InitBean", "progress", "PROGRESS");
			if ("COMPLETED".equals(((JSONObject) answer.get("progress")).get("state"))) {
				return answer;
			}
		}
		throw new AssertionError("the run did not complete");
	}

	@Test
	public void wizardSetsUpTheSystemOnAnEmptyDatabase() throws Exception {
		page("Wizard", "bean", "WizardBean");
		// After "next" only the "prev" control is updated.
		assertEquals("[\"prev\"]", page("Wizard", "bean", "WizardBean", "action", "next").get("updates").toString());

		// datasource: JDBC, MySQL (the URL template), a failing test, then the right password
		jdbc(password, "url", "-", "datasourceType", "jdbc", "action", "datasourceType");
		JSONObject answer = jdbc(password, "url", "-", "databaseType", "MySQL", "action", "jdbcDBType_onselect");
		assertEquals("jdbc:mysql://<hostname>[<:3306>]/<dbname>", ((JSONObject) answer.get("bind")).get("url"));
		// Differs from url, so the datasource can be seen to change only when the run installs the
		// chosen one.
		String chosen = url + "&connectTimeout=0";
		// A wrong password, so the test connection is refused and the error is tied to the url
		// field.
		JSONObject failed = message(jdbc(password + "-wrong", "url", chosen, "action", "hitTest"));
		assertEquals("ERROR", failed.get("severity"));
		assertEquals("jdbcFrm:url", failed.get("client"));
		assertTrue(failed.get("summary").toString(),
				failed.get("summary").toString().matches("The datasource test failed:.*Access denied.*"));
		// The "&" prefix asks Spring for the factory bean itself rather than the object it
		// produces.
		DataSourceFactoryBean swapDataSource = (DataSourceFactoryBean) SpringUtils.getSpringBean("&swapDataSource");
		// A failed test leaves the program's datasource unchanged.
		assertEquals(url, swapDataSource.getDefine().getUrl());
		assertEquals("INFO", message(jdbc(password, "url", chosen, "action", "hitTest")).get("severity"));

		// system tables: the setup script of the database type
		page("Wizard", "bean", "WizardBean", "action", "next");
		assertEquals("The setup script of the database type creates the system tables.", ((JSONObject) page(
				"SystemTable", "bean", "SystemTableBean", "get", "systemTableInfo").get("get")).get("systemTableInfo"));
		// The next step updates all three controls: next, finish and prev.
		assertEquals("[\"next\",\"finish\",\"prev\"]", page("Wizard", "bean", "WizardBean", "action", "next")
				.get("updates").toString());

		// the run: tables, dictionary with captions, caches; the chosen datasource is the program's
		answer = run();
		assertTrue(((JSONArray) answer.get("scripts")).contains("parent: progressDialog.close();"));
		JSONObject bind = (JSONObject) answer.get("bind");
		assertEquals(Boolean.TRUE, ((JSONObject) bind.get("confirmDialog")).get("shown"));
		assertEquals("Completed", ((JSONArray) bind.get("consoleView")).get(0));
		// Only after the run does the program's datasource carry the chosen URL.
		assertEquals(chosen, swapDataSource.getDefine().getUrl());
		assertEquals("17", query("select count(*) from sysdict_basicobject where typeid=9000100001"));
		assertEquals("Users", query("select objectcaption from sysdict_basicobject where objectname='USERS'"));
		assertEquals("1", query("select primarykey from sysdict_basicproperty where objectname='USERS' and propertyname='USER_ID'"));
		ApplicationContext cache = SwapContext.getInstance().getApplicationContext();
		assertEquals("Menus", cache.getDictObject("MENU").getObjectcaption());
		assertNotNull(cache.getDictProperty("MENU", "MENU_NAME"));

		// the admin password: two different entries are refused, equal ones are set
		JSONObject refused = message(page("Init", "bean", "InitBean", "action", "completed", "adminPassword", "secret",
				"passwordConfirm", "secreT"));
		assertEquals("completedFrm:adminPassword", refused.get("client"));
		assertEquals("The two passwords differ.", refused.get("summary"));
		// The refused entry leaves the stored admin password as it was.
		assertEquals("admin", query("select password from users where user_name='admin'"));
		answer = page("Init", "bean", "InitBean", "action", "completed", "adminPassword", "secret", "passwordConfirm", "secret");
		assertEquals("[]", answer.get("messages").toString());
		assertEquals(Boolean.FALSE, ((JSONObject) ((JSONObject) answer.get("bind")).get("confirmDialog")).get("shown"));
		assertEquals("secret", query("select password from users where user_name='admin'"));

		assertEquals("parent.wizardClosed();",
				((JSONObject) page("Wizard", "bean", "WizardBean", "action", "finish").get("bind")).get("scripter.script"));
	}

	@Test
	public void uploadedScriptOrExistingTablesReplaceTheSetupScript() throws Exception {
		// an uploaded SQL file, when "upload SQL file" is ticked, instead of the setup script
		page("SystemTable", "bean", "SystemTableBean", "upload", "initSqlFile", "upload.name", "C:\\work\\my tables.sql",
				"upload.content", "-- one table\ncreate table wizard_upload (ID int);\ninsert into wizard_upload values (7);");
		// The file is uploaded first; ticking uploadSqlFile then makes it the source of the
		// tables.
		assertEquals("The uploaded SQL file creates the tables.", ((JSONObject) page("SystemTable", "bean",
				"SystemTableBean", "uploadSqlFile", "true", "action", "uploadSqlFile", "get", "systemTableInfo").get("get"))
				.get("systemTableInfo"));
		jdbc(password, "url", url, "datasourceType", "jdbc", "action", "datasourceType");
		// a database type in other letter case finds its driver too
		jdbc(password, "url", url, "databaseType", "mysql", "action", "jdbcDBType_onselect");
		assertEquals("INFO", message(jdbc(password, "url", url, "action", "hitTest")).get("severity"));
		run();
		assertEquals("7", query("select ID from wizard_upload"));
		// The uploaded script's one table is the whole schema: no system tables and no dictionary
		// were created.
		assertEquals("1", query("select count(*) from information_schema.tables where table_schema='" + database + "'"));

		// tables that exist: neither a script nor the dictionary
		page("SystemTable", "bean", "SystemTableBean", "tableExist", "true", "action", "tableExist");
		// The table is dropped before the run, so an empty schema shows that the run created
		// nothing.
		execute("drop table wizard_upload");
		run();
		assertEquals("0", query("select count(*) from information_schema.tables where table_schema='" + database + "'"));
	}
}
