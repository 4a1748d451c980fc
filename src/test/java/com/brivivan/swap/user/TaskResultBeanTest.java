/*
 * Opens the task result page with a new admin session before each test and keeps its function
 * tree. Selecting a node returns the task grid for that node, with a result cell that carries the
 * task id and a colour. A separate session opens the trace popup and reads its HTML table. The
 * checks cover categories, types, state colours and the empty table returned for a task without a
 * trace.
 */
package com.brivivan.swap.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivivan.swap.Pages;
import com.brivivan.swap.WebApplication;

import java.util.Arrays;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** U17: task types tree, the tasks of a type with their results, one task's trace. */
public class TaskResultBeanTest {

	private MockHttpSession session;

	private JSONObject tree;

	@Before
	public void logIn() throws Exception {
		session = Pages.admin();
		// The tree comes from the bind data of the page's first answer. Node ids for later
		// selections are taken from it.
		tree = (JSONObject) Pages.bind(WebApplication.page(session, "/user/TaskResult.jsf", "bean", "TaskResultBean")).get("tree");
	}

	private JSONArray tasks(String node) throws Exception {
		// Each selection is a new request in the same session, so the grid reflects only the node
		// selected last.
		return Pages.rows(WebApplication.page(session, "/user/TaskResult.jsf", "bean", "TaskResultBean", "tree.selected",
				(String) Pages.node(tree, node).get("id"), "action", "tree_onselect"), "grid");
	}

	private String trace(String taskId) throws Exception {
		// A separate mock session on the same servlet context, as a popup window would have.
		MockHttpSession popup = new MockHttpSession(WebApplication.start());
		JSONObject answer = WebApplication.page(popup, "/user/UserTaskResult.jsf", "bean", "user.userTaskResultBean",
				"taskId", taskId, "get", "tableString");
		// The bean's tableString is requested with get and read from the get part of the answer.
		return (String) ((JSONObject) answer.get("get")).get("tableString");
	}

	@Test
	public void theTasksOfATypeWithTheirResultsAndOneTasksTrace() throws Exception {
		assertEquals(Arrays.<Object> asList("Acquisition", "Calculation", "Editing", "Validation"), Pages.texts(Pages.node(tree, "All tasks")));
		assertEquals("Acquire task", Pages.texts(Pages.node(tree, "Acquisition")).get(0));
		assertEquals("type1", Pages.node(tree, "Acquire task").get("id"));

		assertEquals(Arrays.asList(Arrays.asList("Meter 12", "Acquire task", "2026-01-05 10:00:00", "2026-01-05 10:02:00",
				"new cellValue(1, 'Success', 'cursor:hand;color:green')")), tasks("Acquire task"));

		String table = trace("1");
		// Splitting on "<tr" gives one more piece than there are rows, so 2 means exactly two
		// rows.
		assertEquals(2, table.split("<tr").length - 1);
		assertTrue(table, table.contains(">2026-01-05 10:00:00</td><td "));
		// The expected text contains backslash-escaped quotes, because the table string itself
		// carries them escaped.
		assertTrue(table, table.contains(">Connected to the meter</td></tr><tr style=\\\"width:100%;background-color:#EBF3FD\\\">"));
		assertTrue(table, table.contains(">96 readings acquired</td></tr></table>"));
	}

	@Test
	public void categoriesListTheirTypesAndResultsShowTheirState() throws Exception {
		// the root lists every task by start time; failed red, running and ready blue
		JSONArray all = tasks("All tasks");
		assertEquals(4, all.size());
		// Column 4 is the result cell: task id, state and style. Failure is red, while Running and
		// Ready are blue.
		assertEquals("new cellValue(2, 'Failure', 'cursor:hand;color:red')", ((JSONArray) all.get(1)).get(4));
		assertEquals("new cellValue(3, 'Running', 'cursor:hand;color:blue')", ((JSONArray) all.get(2)).get(4));
		assertEquals(Arrays.asList(null, "Comparison validation", "2026-01-07 09:00:00", null,
				"new cellValue(4, 'Ready', 'cursor:hand;color:blue')"), all.get(3));
		// a category: the tasks of its types only
		JSONArray calculated = tasks("Calculation");
		assertEquals(1, calculated.size());
		assertEquals("Substation A", ((JSONArray) calculated.get(0)).get(0));
		// A type with no tasks yields an empty grid.
		assertEquals(0, tasks("Diagnose channel").size());

		// a task without a result, or none at all: an empty table
		String empty = "<table  border=\\\"1\\\" align=\\\"center\\\" cellpadding=\\\"0\\\" cellspacing=\\\"0\\\"></table>";
		// Task 4 has no result and task 999 does not exist, yet both give the same empty table.
		assertEquals(empty, trace("4"));
		assertEquals(empty, trace("999"));
	}
}
