/*
 * Logs in as admin and as user and reads IndexBean's main menu, home page and init script, then
 * posts menuChanged and HeaderBean's subMenuChanged actions and compares the scripts the answers
 * carry. The admin sees two main menus, the user only the Workbench, with id 20. Choosing a main
 * menu collapses the menu panel, submits the header and opens its first sub menu; the header page,
 * read next, then shows sub menus 21 to 23 with the first styled as chosen. The helpers each and
 * list turn JSON answers into plain lists for comparison.
 */
package com.brivivan.swap.common;

import static org.junit.Assert.assertEquals;

import com.brivivan.swap.WebApplication;
import com.brivivan.swap.common.model.SystemMenuUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * U3: the portal's main menu holds the functions of the user's roles; choosing a main menu shows
 * its sub menus in the header and opens the first, choosing a sub menu opens its page.
 */
public class IndexBeanTest {

	private static final String INDEX = "/common/Index.jsf";

	/** One property of each menu of a list. */
	private static List<Object> each(Object menus, String property) {
		List<Object> values = new ArrayList<Object>();
		// A ClassCastException here means the property was not a JSON array of menus.
		for (Object menu : (JSONArray) menus) {
			values.add(((JSONObject) menu).get(property));
		}
		return values;
	}

	private static List<Object> list(Object... values) {
		// An ArrayList compares equal to any List with the same elements in order, which covers
		// the JSONArray of the answer's scripts.
		List<Object> list = new ArrayList<Object>();
		for (Object value : values) {
			list.add(value);
		}
		return list;
	}

	@Test
	public void menusFollowTheRolesAndOpenTheirPages() throws Exception {
		MockHttpSession admin = new MockHttpSession(WebApplication.start());
		LoginBeanTest.login(admin, "admin", "admin");
		JSONObject read = (JSONObject) WebApplication.page(admin, INDEX, "bean", "IndexBean", "get", "mainMenu").get("get");
		// The admin's roles give two main menus in this order.
		assertEquals(list("System management", "Workbench"), each(read.get("mainMenu"), "name"));

		MockHttpSession user = new MockHttpSession(WebApplication.start());
		LoginBeanTest.login(user, "user", "user");
		read = (JSONObject) WebApplication.page(user, INDEX, "bean", "IndexBean", "get", "mainMenu", "get", "homePage",
				"get", "init").get("get");
		JSONArray mainMenu = (JSONArray) read.get("mainMenu");
		// The user's roles give only main menu 20, the Workbench.
		assertEquals(list("20"), each(mainMenu, "id"));
		Object workbench = ((JSONObject) mainMenu.get(0)).get("children");
		assertEquals(list("Home page", "My tasks", "Navigation tree"), each(workbench, "name"));
		assertEquals(list("/common/blank.jsf", "/user/TaskResult.jsf", "/common/NaviTree.jsf"), each(workbench, "url"));
		JSONObject home = (JSONObject) read.get("homePage");
		assertEquals("Home", home.get("name"));
		assertEquals("/common/blank.jsf", home.get("url"));
		// The init script opens the home page at load, with the home icon as its tab label.
		assertEquals("insertPage('/common/blank.jsf', '<img src=\"../images/ico/16x16/home.png\"/>');", read.get("init"));

		JSONObject answer = WebApplication.page(user, INDEX, "bean", "IndexBean", "action", "menuChanged", "param.menuId", "20");
		// Page urls are prefixed with "../", which gives "..//" for urls that start with a slash.
		assertEquals(list("menuPanel.collapse();", "headerActionSubmit();", "insertPage('..//common/blank.jsf', 'Home page');"),
				answer.get("scripts"));
		// the header, submitted next, shows the sub menus with the first one chosen
		read = (JSONObject) WebApplication.page(user, "/common/Header.jsf", "bean", "HeaderBean", "get", "subMenu").get("get");
		assertEquals(list("21", "22", "23"), each(read.get("subMenu"), "id"));
		// Only the first sub menu, the one opened, gets SUBMENU_STYLE; the others have no style.
		assertEquals(list(SystemMenuUtils.SUBMENU_STYLE, null, null), each(read.get("subMenu"), "style"));
		// a sub menu chosen in the header opens its page
		WebApplication.page(user, INDEX, "bean", "IndexBean", "action", "menuChanged", "param.menuId", "20");
		answer = WebApplication.page(user, "/common/Header.jsf", "bean", "HeaderBean", "action", "subMenuChanged",
				"param.menuId", "22");
		// The header runs in a frame, so its script opens the page through window.parent.
		assertEquals(list("window.parent.insertPage('..//user/TaskResult.jsf', 'My tasks');"), answer.get("scripts"));

		// HOME_PAGE is a menu id of its own: the menu is expanded instead of collapsed and the
		// page opens under the name "Home".
		answer = WebApplication.page(user, INDEX, "bean", "IndexBean", "action", "menuChanged", "param.menuId", "HOME_PAGE");
		assertEquals(list("expandMenu();", "headerActionSubmit();", "insertPage('..//common/blank.jsf', 'Home');"),
				answer.get("scripts"));
	}
}
