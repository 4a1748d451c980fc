/*
 * Drives the role pages as an admin: RoleManage.jsf lists roles in a grid and edits them in a
 * dialog, and RoleFunction.jsf shows the functions not granted (unselectTree) and granted
 * (selectedTree) as trees. Tests move nodes between the trees, press the role dialog's OK, and
 * read back RoleFuncRelation rows to see what was granted. After each test, grants and roles with
 * ids above 2 are deleted, so Administrator and User remain for the next. The class setup starts
 * the application and writes the ROLES dictionary; the teardown forgets it.
 */
package com.brivivan.swap.rolemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.brivivan.swap.Pages;
import com.brivivan.swap.WebApplication;
import com.brivivan.swap.database.resource.RoleFuncRelation;
import com.brivivan.swap.database.resource.RoleFuncRelationId;
import com.brivivan.swap.database.resource.UserRole;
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

/**
 * U15: roles listed, added, edited, deleted; functions moved between the available and granted
 * trees are granted when the role dialog's OK is pressed.
 */
public class RoleManageBeanTest {

	private MockHttpSession session;

	@BeforeClass
	public static void writeDictionary() throws Exception {
		WebApplication.start();
		Pages.dictionary("ROLES");
	}

	@AfterClass
	public static void forgetDictionary() throws Exception {
		Pages.forget();
	}

	@After
	public void removeAdded() throws Exception {
		// Grants are removed before roles, as each grant's key holds a roleId.
		SpringUtils.getSwapService().executeHQL("delete from RoleFuncRelation as r where r.id.roleId > 2");
		SpringUtils.getSwapService().executeHQL("delete from UserRole as r where r.roleId > 2");
	}

	private void login() throws Exception {
		// Called again in the middle of a test to open the dialog in a new session, without the
		// state of the earlier view.
		session = Pages.admin();
	}

	private static JSONObject tree(JSONObject answer, String id) {
		// Each tree is a bound component keyed by its id in the answer.
		return (JSONObject) Pages.bind(answer).get(id);
	}

	private static String nodeId(JSONObject answer, String tree, String text) {
		// A node's id is what a selection posts, as "<tree>.selected".
		return (String) Pages.node(tree(answer, tree), text).get("id");
	}

	private static List<Object> texts(JSONObject answer, String tree, String text) {
		return Pages.texts(Pages.node(tree(answer, tree), text));
	}

	/** The role names (second column) of the grid. */
	private static List<Object> names(JSONObject answer) {
		List<Object> names = new ArrayList<Object>();
		for (Object row : Pages.rows(answer, "grid")) {
			names.add(((JSONArray) row).get(1));
		}
		return names;
	}

	private JSONObject roles(String... params) throws Exception {
		// Posts the name/value pairs to the role page under RoleManageBean in the current session.
		return WebApplication.next(session, "/rolemanager/RoleManage.jsf", WebApplication.bean("RoleManageBean", params));
	}

	private JSONObject functions(String... params) throws Exception {
		// With no pairs it reloads the function page and returns both trees.
		return WebApplication.next(session, "/rolemanager/RoleFunction.jsf", WebApplication.bean("RoleFunctionBean", params));
	}

	/** Opens the role of that grid row in the dialog, which loads the function page: its answer. */
	private JSONObject open(int row) throws Exception {
		// modify opens the dialog for the selected row; posting the editorDialog action then loads
		// the function page for that role in this session.
		JSONObject answer = roles("grid.selected", String.valueOf(row), "action", "modify");
		assertEquals(Boolean.TRUE, ((JSONObject) Pages.bind(answer).get("editorDialog")).get("shown"));
		roles("action", "editorDialog");
		return functions();
	}

	private static List<Long> grants(String role) {
		List<Long> ids = new ArrayList<Long>();
		// Grants are found by role name through a subquery on UserRole and ordered by function id,
		// so they compare with fixed lists.
		for (Object r : SpringUtils.getSwapService().query("from RoleFuncRelation as r where r.id.roleId"
				+ " in (select u.roleId from UserRole as u where u.roleName=?) order by r.id.sysfuncId", role)) {
			ids.add(((RoleFuncRelation) r).getId().getSysfuncId());
		}
		return ids;
	}

	@Test
	public void aRoleIsAddedGrantedFunctionsEditedAndDeleted() throws Exception {
		login();
		roles("action", "add");
		JSONObject answer = roles("roleName", "Auditor", "action", "ok_onclick");
		// The new role is appended as the third row and has no grants yet.
		assertEquals(Arrays.<Object> asList("Administrator", "User", "Auditor"), names(answer));
		assertEquals(Arrays.<Long> asList(), grants("Auditor"));

		JSONObject trees = open(2);
		// Both children of the top node are available, and nothing is granted.
		assertEquals(Arrays.<Object> asList("System management", "Workbench"), texts(trees, "unselectTree", "System functions"));
		assertEquals(Arrays.<Object> asList(), texts(trees, "selectedTree", "System functions"));
		// a function moves with its children and its missing parents; moved back, its parents go
		trees = functions("unselectTree.selected", nodeId(trees, "unselectTree", "Tasks"), "action", "select_onclick");
		assertEquals(Arrays.<Object> asList("Tasks"), texts(trees, "selectedTree", "System management"));
		assertEquals(Arrays.<Object> asList("Task results"), texts(trees, "selectedTree", "Tasks"));
		assertFalse(texts(trees, "unselectTree", "System management").contains("Tasks"));
		// Removing Task results leaves Tasks and System management with nothing granted below
		// them, so they leave the granted tree too.
		trees = functions("selectedTree.selected", nodeId(trees, "selectedTree", "Task results"), "action", "remove_onclick");
		// the tree's root (RoleRoot) stays when its last child goes, and OK saves the nodes below it
		Pages.assertHost("System functions".equals(((JSONObject) ((JSONArray) tree(trees, "selectedTree").get("children")).get(0)).get("text")),
				"a tree's root node is the provider's top node, not a node without user data above it");
		assertEquals(Arrays.<Object> asList(), texts(trees, "selectedTree", "System functions"));
		// Task results is back under Tasks in the available tree.
		assertEquals(Arrays.<Object> asList("Task results"), texts(trees, "unselectTree", "Tasks"));
		// Workbench moves with its three children.
		trees = functions("unselectTree.selected", nodeId(trees, "unselectTree", "Workbench"), "action", "select_onclick");
		assertEquals(Arrays.<Object> asList("Home page", "My tasks", "Navigation tree"), texts(trees, "selectedTree", "Workbench"));
		answer = roles("action", "ok_onclick");
		assertEquals(Boolean.FALSE, ((JSONObject) Pages.bind(answer).get("editorDialog")).get("shown"));
		// OK saves four grants, Workbench and its three children; nothing from the removed Tasks
		// branch.
		assertEquals(Arrays.asList(20L, 21L, 22L, 23L), grants("Auditor"));

		// edited without touching the trees: the grants stay
		login();
		trees = open(2);
		assertEquals(Arrays.<Object> asList("Home page", "My tasks", "Navigation tree"), texts(trees, "selectedTree", "Workbench"));
		// Only the name changes; the trees were not touched, so the same four grants stay under
		// the new name.
		roles("roleName", "Auditors", "action", "ok_onclick");
		assertEquals(Arrays.asList(20L, 21L, 22L, 23L), grants("Auditors"));

		// deleted: its grants go too
		answer = roles("grid.selected", "2", "action", "del");
		assertEquals(Arrays.<Object> asList("Administrator", "User"), names(answer));
		assertEquals(0, SpringUtils.getSwapService().query("from RoleFuncRelation as r where r.id.roleId > 2").size());
	}

	/** A third role, granted the workbench and its home page. */
	private static void auditor() throws Exception {
		UserRole role = new UserRole();
		role.setRoleName("Auditor");
		// save gives the role its id, which the grants' keys then use.
		SpringUtils.getSwapService().save(role);
		for (long function : new long[] { 20, 21 }) {
			SpringUtils.getSwapService().save(new RoleFuncRelation(new RoleFuncRelationId(role.getRoleId(), function)));
		}
	}

	@Test
	public void grantsStayWhenTheTreesAreUntouchedAndGoWithTheRole() throws Exception {
		auditor();
		login();
		JSONObject trees = open(2);
		// The granted tree shows the stored grants, Workbench with only its home page.
		assertEquals(Arrays.<Object> asList("Workbench"), texts(trees, "selectedTree", "System functions"));
		assertEquals(Arrays.<Object> asList("Home page"), texts(trees, "selectedTree", "Workbench"));
		// Workbench's other children stay available, so Workbench appears in both trees.
		assertEquals(Arrays.<Object> asList("My tasks", "Navigation tree"), texts(trees, "unselectTree", "Workbench"));
		JSONObject answer = roles("action", "ok_onclick");
		assertEquals(Boolean.FALSE, ((JSONObject) Pages.bind(answer).get("editorDialog")).get("shown"));
		// OK without touching the trees keeps exactly the two stored grants.
		assertEquals(Arrays.asList(20L, 21L), grants("Auditor"));

		answer = roles("grid.selected", "2", "action", "del");
		// The delete leaves no "error" entry in the answer.
		assertNull(answer.get("error"));
		assertEquals(Arrays.<Object> asList("Administrator", "User"), names(answer));
		assertEquals(0, SpringUtils.getSwapService().query("from RoleFuncRelation as r where r.id.roleId > 2").size());
	}
}
