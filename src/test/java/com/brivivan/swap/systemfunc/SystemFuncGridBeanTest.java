/*
 * Drives the function manager pages through WebApplication, each time with a new admin session.
 * Selecting a tree node makes the grid frame list that node's children, and the grid's add, modify
 * and del actions change those children. The SYSTEM_FUNCTION dictionary is written once for the
 * class and forgotten afterwards. After each test, functions with ids above 23 are deleted.
 */
package com.brivivan.swap.systemfunc;

import static org.junit.Assert.assertEquals;

import com.brivivan.swap.Pages;
import com.brivivan.swap.WebApplication;
import com.brivivan.swap.database.resource.SystemFunc;
import com.brivivan.swap.tools.SpringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** U16: the function tree; the children of a node listed, added, edited, deleted. */
public class SystemFuncGridBeanTest {

	/**
	 * The script the grid returns after a successful OK or delete.
	 */
	private static final String REFRESH = "window.parent.refreshAction.submit();";

	private MockHttpSession session;

	@BeforeClass
	public static void writeDictionary() throws Exception {
		WebApplication.start();
		Pages.dictionary("SYSTEM_FUNCTION");
	}

	@AfterClass
	public static void forgetDictionary() throws Exception {
		Pages.forget();
	}

	@After
	public void removeAdded() throws Exception {
		// Deletes every function with an id above 23, where the tests' additions are expected to
		// land.
		SpringUtils.getSwapService().executeHQL("delete from SystemFunc as s where s.sysfuncId > 23");
	}

	private JSONObject page(String path, String bean, String... params) throws Exception {
		// Uses the session set by open, so open must come first. params are alternating name and
		// value strings.
		return WebApplication.next(session, path, WebApplication.bean(bean, params));
	}

	private JSONObject grid(String... params) throws Exception {
		return page("/systemfunc/SystemFuncGrid.jsf", "SystemFuncGridBean", params);
	}

	/** A new login opens the page; selecting a node of its function tree refreshes the grid frame: the tree. */
	private JSONObject open(String node) throws Exception {
		// A new login each time, so the beans start free of state left by earlier requests.
		session = Pages.admin();
		JSONObject tree = tree(page("/systemfunc/SystemFuncManager.jsf", "SystemFuncManagerBean"));
		JSONObject answer = page("/systemfunc/SystemFuncManager.jsf", "SystemFuncManagerBean", "tree.selected",
				(String) Pages.node(tree, node).get("id"), "action", "tree_onselect");
		// Selecting a node only returns the script that resubmits mainFrame. The grid is fetched
		// by a separate request.
		assertEquals(Arrays.<Object> asList("window.frames['mainFrame'].refreshAction.submit();"), Pages.scripts(answer));
		return tree;
	}

	private static JSONObject tree(JSONObject answer) {
		return (JSONObject) Pages.bind(answer).get("tree");
	}

	/** The function names (second column) of the grid. */
	private static List<Object> names(JSONObject answer) {
		List<Object> names = new ArrayList<Object>();
		for (Object row : Pages.rows(answer, "grid")) {
			// Column 1 of each grid row holds the function name.
			names.add(((JSONArray) row).get(1));
		}
		return names;
	}

	@Test
	public void theChildrenOfAFunctionAreListedAddedEditedAndDeleted() throws Exception {
		JSONObject tree = open("Workbench");
		assertEquals(Arrays.<Object> asList("System management", "Workbench"), Pages.texts(Pages.node(tree, "System functions")));
		assertEquals(Arrays.<Object> asList("Home page", "My tasks", "Navigation tree"), names(grid()));

		// add opens the form. The next request fills it in and submits ok_onclick with parent 20,
		// which the assertions show is Workbench.
		grid("action", "add");
		JSONObject answer = grid("sysfuncName", "Reports", "sysfuncCode", "REPORTS", "sysfuncNo", "4", "parentSysfuncId", "20",
				"action", "ok_onclick");
		assertEquals(Arrays.<Object> asList(REFRESH), Pages.scripts(answer));
		// Reopening builds a new tree, which shows the new child under Workbench.
		assertEquals(Arrays.<Object> asList("Home page", "My tasks", "Navigation tree", "Reports"),
				Pages.texts(Pages.node(open("Workbench"), "Workbench")));
		assertEquals(Arrays.<Object> asList("Home page", "My tasks", "Navigation tree", "Reports"), names(grid()));

		// Row index 3 is the fourth row, Reports, after the three existing children. Only the name
		// is changed, so the parent stays 20.
		grid("grid.selected", "3", "action", "modify");
		grid("sysfuncName", "Monthly reports", "action", "ok_onclick");
		SystemFunc reports = (SystemFunc) SpringUtils.getSwapService().query("from SystemFunc as s where s.sysfuncCode='REPORTS'").get(0);
		assertEquals("Monthly reports", reports.getName());
		assertEquals(20L, reports.getParentSysfuncId());

		// Reopen and reload the grid, so the selection index refers to the current rows.
		open("Workbench");
		grid();
		answer = grid("grid.selected", "3", "action", "del");
		assertEquals(Arrays.<Object> asList(REFRESH), Pages.scripts(answer));
		open("Workbench");
		assertEquals(Arrays.<Object> asList("Home page", "My tasks", "Navigation tree"), names(grid()));

	}

	@Test
	public void theRootLabelListsTheTopLevelFunctions() throws Exception {
		JSONObject tree = open("Workbench");
		assertEquals(Arrays.<Object> asList("Home page", "My tasks", "Navigation tree"), names(grid()));
		// Selecting the root label switches the grid to the top-level functions.
		page("/systemfunc/SystemFuncManager.jsf", "SystemFuncManagerBean", "tree.selected",
				(String) Pages.node(tree, "System functions").get("id"), "action", "tree_onselect");
		assertEquals(Arrays.<Object> asList("System management", "Workbench"), names(grid()));
	}
}
