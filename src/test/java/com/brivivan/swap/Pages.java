package com.brivivan.swap;

import com.brivivan.swap.common.LoginBeanTest;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.system.SysdictBasicproperty;
import com.brivivan.swap.database.tools.SysDictGenRevEngine;
import com.brivivan.swap.tools.SpringUtils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Assert;
import org.springframework.mock.web.MockHttpSession;

/**
 * What the tests of the dictionary-driven pages share: an admin session, the dictionary of the
 * tables they show (written as the initialisation wizard writes it), and reading grids and trees
 * from the host's answers.
 */
public final class Pages {

	/** The data type of the system tables in the setup script. */
	public static final Long SYSTEM_TYPE = 9000100001L;

	private static final List<String> written = new ArrayList<String>();

	private Pages() {
	}

	/** A new session logged in as admin through the login page. */
	public static MockHttpSession admin() throws Exception {
		MockHttpSession session = new MockHttpSession(WebApplication.start());
		LoginBeanTest.login(session, "admin", "admin");
		return session;
	}

	/**
	 * Reverse-engineers the tables that are not in the dictionary yet and saves and caches them
	 * with their properties under the system data type, as the initialisation wizard does.
	 */
	public static synchronized void dictionary(String... tables) throws Exception {
		ApplicationContext context = SwapContext.getInstance().getApplicationContext();
		SwapService service = SpringUtils.getSwapService();
		Connection connection = service.getConnection();
		try {
			for (String table : tables) {
				if (context.getDictObject(table) != null) {
					continue;
				}
				SysdictBasicobject object = SysDictGenRevEngine.generateTable(connection, connection.getCatalog(), null,
						table, SysDictGenRevEngine.TABLE_TYPE);
				object.setTypeid(SYSTEM_TYPE);
				List<SysdictBasicproperty> properties = new ArrayList<SysdictBasicproperty>(object.getSysdictBasicproperties());
				service.save(object);
				service.bulkSave(properties);
				context.setDictObject(object);
				for (SysdictBasicproperty property : properties) {
					context.setDictProperty(property);
				}
				written.add(object.getObjectname());
			}
		} finally {
			connection.close();
		}
	}

	/** Takes the tables that dictionary() wrote, or that a test imported, out of the dictionary again. */
	public static synchronized void forget(String... imported) throws Exception {
		List<String> tables = new ArrayList<String>(written);
		for (String table : imported) {
			tables.add(table);
		}
		ApplicationContext context = SwapContext.getInstance().getApplicationContext();
		SwapService service = SpringUtils.getSwapService();
		for (String table : tables) {
			service.executeSQL("delete from sysdict_basicproperty where OBJECTNAME=?", new Object[] { table });
			service.executeSQL("delete from sysdict_basicobject where OBJECTNAME=?", new Object[] { table });
			SysdictBasicobject object = context.getDictObject(table);
			if (object != null) {
				for (SysdictBasicproperty property : new ArrayList<SysdictBasicproperty>(context.getDictProperties(object))) {
					context.removeDictProperty(property.getId());
				}
				context.removeDictObject(table);
			}
		}
		written.clear();
	}

	/** The bound members of an answer that has no error. */
	public static JSONObject bind(JSONObject answer) {
		Assert.assertNull(answer.get("error"));
		return (JSONObject) answer.get("bind");
	}

	/** The rows of a grid of the answer, each a list of its cells. */
	public static JSONArray rows(JSONObject answer, String grid) {
		return (JSONArray) ((JSONObject) bind(answer).get(grid)).get("rows");
	}

	/** The index of the first row of a grid whose first cells are these. */
	public static int row(JSONObject answer, String grid, Object... cells) {
		JSONArray rows = rows(answer, grid);
		for (int i = 0; i < rows.size(); i++) {
			JSONArray row = (JSONArray) rows.get(i);
			boolean same = true;
			for (int c = 0; c < cells.length; c++) {
				same &= String.valueOf(cells[c]).equals(String.valueOf(row.get(c)));
			}
			if (same) {
				return i;
			}
		}
		return -1;
	}

	/** The index of the first row of a grid with that value in that column, -1 when none has. */
	public static int rowWith(JSONObject answer, String grid, int column, Object value) {
		JSONArray rows = rows(answer, grid);
		for (int i = 0; i < rows.size(); i++) {
			if (String.valueOf(value).equals(String.valueOf(((JSONArray) rows.get(i)).get(column)))) {
				return i;
			}
		}
		return -1;
	}

	/** The node of a tree (a component of the answer) reached by the texts of a path, each below the last. */
	public static JSONObject node(Object tree, String... texts) {
		JSONObject node = (JSONObject) tree;
		for (String text : texts) {
			JSONObject found = find(node, text);
			if (found == null) {
				throw new AssertionError("no node '" + text + "' below " + node.get("id"));
			}
			node = found;
		}
		return node;
	}

	private static JSONObject find(JSONObject node, String text) {
		for (JSONObject child : children(node)) {
			JSONObject found = text.equals(child.get("text")) ? child : find(child, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts of the child nodes of a node. */
	public static List<Object> texts(JSONObject node) {
		List<Object> texts = new ArrayList<Object>();
		for (JSONObject child : children(node)) {
			texts.add(child.get("text"));
		}
		return texts;
	}

	private static List<JSONObject> children(JSONObject node) {
		List<JSONObject> children = new ArrayList<JSONObject>();
		JSONArray array = (JSONArray) node.get("children");
		for (int i = 0; array != null && i < array.size(); i++) {
			children.add((JSONObject) array.get(i));
		}
		return children;
	}

	/** The value of the component of that id in a component of the answer (e.g. an edit panel). */
	public static Object value(Object component, String id) {
		JSONObject c = (JSONObject) component;
		if (id.equals(c.get("id"))) {
			return c.get("value");
		}
		for (JSONObject child : children(c)) {
			Object value = value(child, id);
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	public static List<Object> scripts(JSONObject answer) {
		return new ArrayList<Object>((JSONArray) answer.get("scripts"));
	}

	/** Fails at a step where the page host did not play a part of the component runtime. */
	public static void assertHost(boolean supported, String gap) {
		Assert.assertTrue("page host lacks: " + gap, supported);
	}

	/** True when the answer carries an error whose text contains that. */
	public static boolean failed(JSONObject answer, String text) {
		return answer.get("error") != null && String.valueOf(answer.get("error")).contains(text);
	}
}
