/*
 * Logs in as admin and drives the AdminBean page through WebApplication.page. It reads the
 * navigator panel and the title, selects tree nodes through each panel's action and asks for a
 * refresh. The answers are JSON: get holds the properties that were read, and bind holds changed
 * ones, such as the script the browser runs. The last part renames the SYSTEM_MANAGE function row
 * in the database and renames it back in a finally block, so later tests still find it.
 */
package com.brivivan.swap.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brivivan.swap.SwapService;
import com.brivivan.swap.WebApplication;
import com.brivivan.swap.common.LoginBeanTest;
import com.brivivan.swap.tools.SpringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * U4: the admin console shows one function tree per child of SYSTEM_MANAGE; a selected node opens
 * the view of its function as a tab.
 */
public class AdminBeanTest {

	private static final String ADMIN = "/admin/Admin.jsf";

	/**
	 * Collects one property from each component of a JSON array, in order; a component without it
	 * adds a null entry.
	 */
	private static List<Object> each(Object components, String property) {
		List<Object> values = new ArrayList<Object>();
		for (Object component : (JSONArray) components) {
			values.add(((JSONObject) component).get(property));
		}
		return values;
	}

	/**
	 * Returns the first child of the given component type, or fails the test with the component's
	 * JSON when there is none.
	 */
	private static JSONObject child(Object component, String type) {
		for (Object child : (JSONArray) ((JSONObject) component).get("children")) {
			if (type.equals(((JSONObject) child).get("type"))) {
				return (JSONObject) child;
			}
		}
		throw new AssertionError("no " + type + " in " + component);
	}

	/** Selects a node of a panel's tree, as its onselect action does: the script of the answer. */
	private static Object select(MockHttpSession session, String code, String node) throws Exception {
		JSONObject answer = WebApplication.page(session, ADMIN, "bean", "AdminBean", "get", "navigatorPanel",
				code + "_Tree.selected", node, "action", code + "_Action");
		return ((JSONObject) answer.get("bind")).get("scripter.script");
	}

	@Test
	public void consoleHasATreePerPanelAndOpensTheViewOfANode() throws Exception {
		// The session is bound to the running servlet context, so the login and the page requests
		// share one session.
		MockHttpSession session = new MockHttpSession(WebApplication.start());
		LoginBeanTest.login(session, "admin", "admin");
		JSONObject read = (JSONObject) WebApplication.page(session, ADMIN, "bean", "AdminBean", "get", "navigatorPanel",
				"get", "systemFuncTitle").get("get");
		assertEquals("System management", read.get("systemFuncTitle"));
		JSONArray panels = (JSONArray) ((JSONObject) read.get("navigatorPanel")).get("children");
		List<Object> titles = new ArrayList<Object>();
		titles.add("System settings");
		titles.add("Data dictionary");
		titles.add("Organization and users");
		titles.add("Tasks");
		assertEquals(titles, each(panels, "title"));
		JSONObject tree = child(panels.get(0), "UITree");
		assertEquals("SYSTEM_SETTINGS_Tree", tree.get("id"));
		JSONObject panelNode = child(tree, "UITreeNode");
		assertEquals("System settings", panelNode.get("text"));
		// Function node texts are in tree order, so index 1 is the second function of the settings
		// panel.
		List<Object> functions = each(panelNode.get("children"), "text");
		assertEquals("View definitions", functions.get(1));

		// The second function node's id is the panel node's id followed by '_1', matching index 1
		// in the list above.
		Object script = select(session, "SYSTEM_SETTINGS", panelNode.get("id") + "_1");
		assertEquals("addTab('View definitions','http://localhost//admin/ViewDefine.jsf','');", script);
		// a function without a view opens nothing
		assertNull(select(session, "SYSTEM_SETTINGS", (String) panelNode.get("id")));

		// The refresh action answers only with a script for the browser to run.
		JSONObject answer = WebApplication.page(session, ADMIN, "bean", "AdminBean", "action", "refresh");
		assertEquals("refreshTag();", ((JSONObject) answer.get("bind")).get("scripter.script"));

		// without the root function SYSTEM_MANAGE the console has no panels and no title
		SwapService service = SpringUtils.getSwapService();
		// Renames the root function so the console finds no SYSTEM_MANAGE row; the finally block
		// restores it even when an assertion fails.
		service.executeSQL("update system_function set SYSFUNC_CODE='U4_MANAGE' where SYSFUNC_CODE='SYSTEM_MANAGE'");
		try {
			read = (JSONObject) WebApplication.page(session, ADMIN, "bean", "AdminBean", "get", "navigatorPanel",
					"get", "systemFuncTitle").get("get");
			assertNull(read.get("systemFuncTitle"));
			assertNull(((JSONObject) read.get("navigatorPanel")).get("children"));
		} finally {
			service.executeSQL("update system_function set SYSFUNC_CODE='SYSTEM_MANAGE' where SYSFUNC_CODE='U4_MANAGE'");
		}
	}
}
