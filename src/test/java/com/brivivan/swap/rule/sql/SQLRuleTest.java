/*
 * Checks SQLRule, an XML description of a where-condition on one table: fields, each with
 * conditions made of an operator and values. A rule read from a PrivRule's stored schema or from
 * XML text is rendered by wrapSQLString with column names and by wrapHQLString with property
 * names. The renderings are run through JDBC and HQL against the test database to see that they
 * select the expected users. Values are written by column type from the dictionary that the class
 * setup writes for USERS and USER_TASKS, and writeToStream produces XML that reads back to the
 * same SQL.
 */
package com.brivivan.swap.rule.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brivivan.swap.Pages;
import com.brivivan.swap.WebApplication;
import com.brivivan.swap.database.resource.PrivRule;
import com.brivivan.swap.database.resource.Users;
import com.brivivan.swap.tools.SpringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** U18: an XML SQL rule read, written back and rendered as SQL and HQL where-fragments. */
public class SQLRuleTest {

	@BeforeClass
	public static void writeDictionary() throws Exception {
		WebApplication.start();
		Pages.dictionary("USERS", "USER_TASKS");
	}

	@AfterClass
	public static void forgetDictionary() throws Exception {
		Pages.forget();
	}

	/**
	 * Builds a rule from XML text, for tests that write the rule inline.
	 */
	private static SQLRule rule(String xml) throws Exception {
		SQLRule rule = new SQLRule();
		rule.readFromReader(new StringReader(xml));
		return rule;
	}

	/** The first column of the rows of a query. */
	private static List<Object> select(String sql) throws Exception {
		// Runs raw SQL on a connection of its own, closed in finally even when the query fails.
		Connection connection = WebApplication.connect();
		try {
			ResultSet rs = connection.createStatement().executeQuery(sql);
			List<Object> values = new ArrayList<Object>();
			while (rs.next()) {
				values.add(rs.getObject(1));
			}
			return values;
		} finally {
			connection.close();
		}
	}

	@Test
	public void aPrivilegesRuleIsReadRenderedAndWrittenBack() throws Exception {
		// Privilege rule 2 stores its rule as XML bytes in its rule schema.
		PrivRule privilege = (PrivRule) SpringUtils.getSwapService().get(PrivRule.class, 2L);
		SQLRule rule = new SQLRule();
		rule.readFromStream(new ByteArrayInputStream(privilege.getRuleSchema()));
		assertEquals("Head office users", rule.getRuleName());
		assertEquals("USERS", rule.getObjectName());

		// The alias "u" prefixes each column; the in-list of department ids is written unquoted,
		// as numbers.
		String sql = rule.wrapSQLString("u");
		assertEquals("u.DEPT_ID in (1,2)", sql);
		assertEquals(Arrays.<Object> asList("admin", "user"), select("select u.USER_NAME from users u where " + sql + " order by u.USER_ID"));
		String hql = rule.wrapHQLString("u");
		// The HQL form uses the property name deptId for the same column.
		assertEquals("u.deptId in (1,2)", hql);
		List<?> users = SpringUtils.getSwapService().query("from Users as u where " + hql + " order by u.userId");
		assertEquals(2, users.size());
		assertEquals("user", ((Users) users.get(1)).getUserName());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		rule.writeToStream(out);
		// The writer uses attributes for names, child elements for operator and values, one-space
		// indentation, and ends with a blank line.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SQL-RULE NAME=\"Head office users\" OBJECT=\"USERS\">\n"
				+ " <FIELD NAME=\"DEPT_ID\">\n  <CONDITION>\n   <OPERATOR>in</OPERATOR>\n   <VALUE>1</VALUE>\n   <VALUE>2</VALUE>\n"
				+ "  </CONDITION>\n </FIELD>\n</SQL-RULE>\n\n", new String(out.toByteArray(), "UTF-8"));
		SQLRule again = new SQLRule();
		again.readFromStream(new ByteArrayInputStream(out.toByteArray()));
		// Reading the written XML back renders the same SQL, so the round trip loses nothing.
		assertEquals(sql, again.wrapSQLString("u"));
	}

	/**
	 * Builds a rule with one field and one condition on USER_TASKS; a null alias leaves columns
	 * without a prefix.
	 */
	private static String condition(String field, String operator, String... values) throws Exception {
		SQLRule rule = new SQLRule();
		rule.setObjectName("USER_TASKS");
		SQLRuleField f = new SQLRuleField(rule);
		f.setFieldName(field);
		FieldCondition c = new FieldCondition(f);
		c.setOperator(operator);
		for (String v : values) {
			c.addValue(v);
		}
		f.addCondition(c);
		rule.addField(f);
		return rule.wrapSQLString(null);
	}

	@Test
	public void eachOperatorRendersItsValuesByTheColumnType() throws Exception {
		// numbers as they are, every value of the list in its place
		assertEquals("STATUS = 2", condition("STATUS", "eq", "2"));
		// Operator codes: "ue" is not equal, "ni" not in, "nu" is null, "un" is not null.
		assertEquals("STATUS <> 2", condition("STATUS", "ue", "2"));
		assertEquals("STATUS > 1", condition("STATUS", "gt", "1"));
		assertEquals("STATUS < 1", condition("STATUS", "lt", "1"));
		assertEquals("STATUS >= 1", condition("STATUS", "ge", "1"));
		assertEquals("STATUS <= 1", condition("STATUS", "le", "1"));
		// between takes exactly two values, joined by and.
		assertEquals("STATUS between 1 and 3", condition("STATUS", "between", "1", "3"));
		assertEquals("STATUS not in (0,1)", condition("STATUS", "ni", "0", "1"));
		assertEquals("RESULT is null", condition("RESULT", "nu"));
		assertEquals("RESULT is not null", condition("RESULT", "un"));
		// text (a LONGTEXT column too) quoted with its quotes doubled; times as dates
		assertEquals("RESULT like '%it''s%'", condition("RESULT", "like", "%it's%"));
		assertEquals("RESULT in ('a','b')", condition("RESULT", "in", "a", "b"));
		// A time column's value is wrapped in to_date with a matching format instead of being
		// quoted as text.
		assertEquals("START_TIME >= to_date('2026-01-06 00:00:00', 'yyyy-mm-dd hh24:mi:ss')",
				condition("START_TIME", "ge", "2026-01-06 00:00:00"));
		try {
			// A column that is not in the dictionary has no property, and rendering fails with
			// this NullPointerException.
			condition("NO_SUCH_COLUMN", "eq", "1");
			fail("a column without dictionary property");
		} catch (NullPointerException e) {
			assertEquals("'Field.property' is null.", e.getMessage());
		}
	}

	@Test
	public void fieldsAndConditionsJoinByTheirConnectionsAndSymbols() throws Exception {
		// attributes or child elements, in any case; a field without a connection joins with and
		SQLRule rule = rule("<SQL-RULE NAME='names' OBJECT='USERS'>"
				+ "<FIELD NAME='USER_NAME'><CONDITION><OPERATOR>in</OPERATOR><VALUE>admin</VALUE><VALUE>nobody</VALUE></CONDITION></FIELD>"
				+ "<field><name>USER_ID</name><connection>or</connection>"
				+ "<condition><operator>eq</operator><value>2</value></condition>"
				+ "<condition SYMBOL='and'><operator>lt</operator><value>5</value></condition></field>"
				+ "<FIELD NAME='DEPT_ID'><CONDITION OPERATOR='un'/></FIELD>"
				+ "</SQL-RULE>");
		// Three fields are read, whatever the case of their tags and whether names come as
		// attributes or elements.
		assertEquals(3, rule.getFiledCount());
		String sql = rule.wrapSQLString("u");
		// The second field's or joins it to the first, its two conditions join by their SYMBOL
		// and, and the third field, without a connection, joins by and; each join wraps what came
		// before in parentheses.
		assertEquals("((u.USER_NAME in ('admin','nobody')) or ((u.USER_ID = 2) and (u.USER_ID < 5))) and (u.DEPT_ID is not null)", sql);
		// admin matches by name and user by USER_ID = 2; both have a department, so the third
		// field keeps them.
		assertEquals(Arrays.<Object> asList("admin", "user"), select("select u.USER_NAME from users u where " + sql + " order by u.USER_ID"));
		assertEquals("((u.userName in ('admin','nobody')) or ((u.userId = 2) and (u.userId < 5))) and (u.deptId is not null)",
				rule.wrapHQLString("u"));
	}
}
