/*
 * Walks the two frames of the menu admin: the tree page, served by MenuManageBean, picks a menu
 * name, and the rows page, served by MenuBean, lists, adds, edits and deletes that menu's entries.
 * setUp loads the MENU dictionary, inserts three u5_colour rows and logs in as administrator;
 * tearDown removes every menu named like u5, including the Black and Crimson rows the tests add.
 * Each step is checked twice, through count against the database and through the grid of the
 * answer. The steps depend on each other: the row indexes used for selection come from the answer
 * just before.
 */
package com.brivivan.swap.admin.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivivan.swap.Pages;
import com.brivivan.swap.WebApplication;
import com.brivivan.swap.tools.SpringUtils;

import java.util.Arrays;
import java.util.List;

import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * U5: the tree of menu names picks a menu whose rows the right frame lists; rows are added, edited
 * and deleted through the editor dialog, in the database and the grid.
 */
public class MenuPagesTest {

	/**
	 * TREE is the left frame holding the tree; ROWS is the main frame the tree refreshes.
	 */
	private static final String TREE = "/admin/menu/MenuManage.jsf";
	private static final String ROWS = "/admin/menu/Menu.jsf";

	private MockHttpSession session;

	@Before
	public void setUp() throws Exception {
		WebApplication.start();
		Pages.dictionary("MENU");
		// Three rows numbered 0 to 2, each with an actual value equal to its number and the
		// display values Red, Green and Blue.
		for (int no = 0; no < 3; no++) {
			SpringUtils.getSwapService().executeSQL(
					"insert into menu (MENU_NAME, MENU_NO, ACTUAL_VALUE, DISPLAY_VALUE) values (?, ?, ?, ?)",
					new Object[] { "u5_colour", no, String.valueOf(no), new String[] { "Red", "Green", "Blue" }[no] });
		}
		session = Pages.admin();
	}

	@After
	public void tearDown() throws Exception {
		SpringUtils.getSwapService().executeSQL("delete from menu where MENU_NAME like 'u5%'");
	}

	@AfterClass
	public static void forget() throws Exception {
		Pages.forget();
	}

	private JSONObject rows(String... params) throws Exception {
		return WebApplication.next(session, ROWS, WebApplication.bean("MenuBean", params));
	}

	private static long count(String menuName, String displayValue) {
		// The query result is cast to Number and read with longValue, so the check does not depend
		// on the numeric type the count comes back as.
		return ((Number) SpringUtils.getSwapService().query(
				"select count(*) from Menu as m where m.id.menuName=? and m.displayValue=?", new Object[] { menuName, displayValue }).get(0)).longValue();
	}

	@Test
	public void aMenuChosenInTheTreeListsItsRowsToAddEditAndDelete() throws Exception {
		JSONObject tree = (JSONObject) Pages.bind(WebApplication.page(session, TREE, "bean", "MenuManageBean")).get("tree");
		// The tree's root node is found by its text "Menus"; its children include the dictionary
		// menu status and the one inserted here.
		JSONObject root = Pages.node(tree, "Menus");
		assertTrue(Pages.texts(root).containsAll(Arrays.asList("status", "u5_colour")));

		// Selecting a node posts its id as tree.selected with action tree, and the answer only
		// scripts a submit of the main frame's refresh action.
		JSONObject chosen = WebApplication.page(session, TREE, "bean", "MenuManageBean",
				"tree.selected", (String) Pages.node(root, "u5_colour").get("id"), "action", "tree");
		assertEquals(Arrays.asList("window.frames['mainFrame'].refreshAction.submit();"), Pages.scripts(chosen));
		// the main frame, refreshed, lists the chosen menu by number
		JSONObject listed = rows();
		// Each grid row holds name, number, actual value, display value and an empty last cell, in
		// number order.
		assertEquals("[[\"u5_colour\",\"0\",\"0\",\"Red\",\"\"],[\"u5_colour\",\"1\",\"1\",\"Green\",\"\"],"
				+ "[\"u5_colour\",\"2\",\"2\",\"Blue\",\"\"]]", Pages.rows(listed, "grid").toJSONString());

		// the next render lists every menu; delete a selected row
		int blue = Pages.row(rows(), "grid", "u5_colour", "2");
		// Deleting posts the index of the selected row, taken from the render just before.
		JSONObject deleted = rows("grid.selected", String.valueOf(blue), "action", "del");
		assertEquals(0, count("u5_colour", "Blue"));
		assertEquals(-1, Pages.row(deleted, "grid", "u5_colour", "2"));
		// After a delete the rows page asks its parent frame to refresh, so the tree stays in
		// step.
		assertEquals(Arrays.asList("window.parent.refreshAction.submit();"), Pages.scripts(deleted));

		// add: the dialog opens on an empty row, titled after the table
		JSONObject adding = rows("action", "add");
		JSONObject dialog = (JSONObject) Pages.bind(adding).get("editorDialog");
		assertEquals(Boolean.TRUE, dialog.get("shown"));
		assertEquals("Menus", dialog.get("title"));
		assertEquals("New Menus", Pages.bind(adding).get("editorTitle"));
		// Only editorTitle is listed as updated in the answer.
		assertEquals(Arrays.asList("editorTitle"), adding.get("updates"));
		Object panel = Pages.bind(adding).get("editPanel");
		// The new row is empty, so its displayValue is null.
		assertEquals(null, Pages.value(panel, "displayValue"));
		JSONObject added = rows("menuName", "u5_colour", "menuNo", "3", "actualValue", "3", "displayValue", "Black",
				"action", "ok_onclick");
		// Same host check as in the view test: a refusal here means the posted menuName was not
		// bound.
		Pages.assertHost(!Pages.scripts(added).contains("alert('Menu name can not be empty.');"),
				"the binding expressions of kept components (the editor fields) set on a postback");
		assertEquals(1, count("u5_colour", "Black"));
		// A successful ok closes the dialog, unlike the refused case below.
		assertEquals(Boolean.FALSE, ((JSONObject) Pages.bind(added).get("editorDialog")).get("shown"));
		assertTrue(Pages.row(added, "grid", "u5_colour", "3", "3", "Black") >= 0);

		// edit the selected row
		int red = Pages.row(added, "grid", "u5_colour", "0");
		JSONObject editing = rows("grid.selected", String.valueOf(red), "action", "modify");
		assertEquals("Modify Menus", Pages.bind(editing).get("editorTitle"));
		assertEquals("Red", Pages.value(Pages.bind(editing).get("editPanel"), "displayValue"));
		// Only displayValue is posted; the key of the selected row stays in the dialog, so Red is
		// replaced rather than a new row added.
		JSONObject edited = rows("displayValue", "Crimson", "action", "ok_onclick");
		assertEquals(1, count("u5_colour", "Crimson"));
		assertEquals(0, count("u5_colour", "Red"));
		assertTrue(Pages.row(edited, "grid", "u5_colour", "0", "0", "Crimson") >= 0);
	}

	@Test
	public void okRefusesARowWithoutItsKeyAndKeepsTheDialog() throws Exception {
		rows("action", "add");
		// No menuName is posted after add, so ok must refuse, keep the dialog open and store
		// nothing.
		JSONObject refused = rows("displayValue", "Nameless", "action", "ok_onclick");
		List<Object> scripts = Pages.scripts(refused);
		assertEquals(Arrays.asList("alert('Menu name can not be empty.');"), scripts);
		assertEquals(Boolean.TRUE, ((JSONObject) Pages.bind(refused).get("editorDialog")).get("shown"));
		assertEquals(0, count("u5_colour", "Nameless"));
		// No row numbered 3 may show up in the grid after the refusal.
		assertFalse(Pages.row(refused, "grid", "u5_colour", "3") >= 0);
	}
}
