/*
 * Drives the user management pages through WebApplication under a mock admin login. A node picked
 * in the organisation tree of UserManage.jsf makes User.jsf list that node's users, and the
 * UserEdit.jsf wizard adds, edits and deletes a user with its role and privilege links. Each
 * helper posts one page's bean within the shared session field, so open must run first because it
 * replaces that session. After each test, rows added above the seeded ids are deleted again.
 */
package com.brivivan.swap.user;

import static org.junit.Assert.assertEquals;

import com.brivivan.swap.Pages;
import com.brivivan.swap.WebApplication;
import com.brivivan.swap.database.resource.Companys;
import com.brivivan.swap.database.resource.Department;
import com.brivivan.swap.database.resource.Users;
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
 * U14: the organisation tree picks the users listed; the 3-step wizard saves a new or edited user
 * with its roles and privileges; delete removes the user's links.
 */
public class UserBeanTest {

	/**
	 * The login of the current test; open replaces it, and every later post reuses it so the pages
	 * share session state.
	 */
	private MockHttpSession session;

	/**
	 * Runs once for the class, so all tests share one started application.
	 */
	@BeforeClass
	public static void writeDictionary() throws Exception {
		WebApplication.start();
		Pages.dictionary("USERS");
	}

	@AfterClass
	public static void forgetDictionary() throws Exception {
		Pages.forget();
	}

	@After
	public void removeAdded() throws Exception {
		// Link rows go before users, and departments before companies, so no remaining row points
		// at a deleted one; the rows kept are those the tests start from, such as the two users
		// the last test counts.
		SpringUtils.getSwapService().executeHQL("delete from RoleUserRelation as r where r.id.userId > 2");
		SpringUtils.getSwapService().executeHQL("delete from UserPrivRelation as r where r.id.userId > 2");
		SpringUtils.getSwapService().executeHQL("delete from Users as u where u.userId > 2");
		SpringUtils.getSwapService().executeHQL("delete from Department as d where d.deptId > 2");
		SpringUtils.getSwapService().executeHQL("delete from Companys as c where c.companyId > 1");
	}

	/**
	 * Posts the bean's params, given as name/value pairs, to the page within the session and
	 * returns the JSON answer.
	 */
	private JSONObject page(String path, String bean, String... params) throws Exception {
		return WebApplication.next(session, path, WebApplication.bean(bean, params));
	}

	private JSONObject users(String... params) throws Exception {
		return page("/user/User.jsf", "UserBean", params);
	}

	private JSONObject wizard(String... params) throws Exception {
		return page("/user/UserEdit.jsf", "UserEditBean", params);
	}

	private static JSONObject tree(JSONObject answer) {
		return (JSONObject) Pages.bind(answer).get("tree");
	}

	/** A new login opens the user page; a node of its tree picks the users the grid lists. */
	private JSONObject open(String node) throws Exception {
		// A fresh admin session; the first post renders the tree so the node's id can be found by
		// its label, and the second selects it with tree_onselect.
		session = Pages.admin();
		JSONObject page = page("/user/UserManage.jsf", "UserManageBean");
		JSONObject answer = page("/user/UserManage.jsf", "UserManageBean", "tree.selected",
				(String) Pages.node(tree(page), node).get("id"), "action", "tree_onselect");
		// Selecting only asks the main frame to refresh, so the filtered grid is read by posting
		// User.jsf again.
		assertEquals(Arrays.<Object> asList("window.frames['mainFrame'].refreshAction.submit();"), Pages.scripts(answer));
		return users();
	}

	/** The user names (second column) of the grid. */
	private static List<Object> names(JSONObject answer) {
		List<Object> names = new ArrayList<Object>();
		for (Object row : Pages.rows(answer, "grid")) {
			// Index 1 is the second column, so a row whose second cell is "admin" adds "admin".
			names.add(((JSONArray) row).get(1));
		}
		return names;
	}

	private static String labels(Object items) {
		StringBuilder text = new StringBuilder();
		for (Object item : (JSONArray) items) {
			// The comma goes only before later labels, so Administrator and User give
			// "Administrator,User" and an empty list gives "".
			text.append(text.length() > 0 ? "," : "").append(((JSONObject) item).get("label"));
		}
		return text.toString();
	}

	/** The wizard's lists as its page reads them: roles | selected roles | privileges | selected. */
	private String lists() throws Exception {
		// Repeated "get" names read all four lists in one post;
		// "Administrator,User||Administration users,Head office users|" means both roles and both
		// privileges are offered and none is selected.
		JSONObject get = (JSONObject) wizard("get", "roles", "get", "selectedRoles", "get", "privs", "get", "selectedPrivs").get("get");
		return labels(get.get("roles")) + "|" + labels(get.get("selectedRoles")) + "|" + labels(get.get("privs")) + "|"
				+ labels(get.get("selectedPrivs"));
	}

	private static Users user(String name) {
		// get(0) throws if no user has the name, so callers use it only after a save.
		return (Users) SpringUtils.getSwapService().query("from Users as u where u.userName=?", name).get(0);
	}

	private static int links(String entity, Users user) {
		// The entity name is joined into the HQL, so it must be an entity such as RoleUserRelation
		// or UserPrivRelation.
		return SpringUtils.getSwapService().query("from " + entity + " as r where r.id.userId=?", user.getUserId()).size();
	}

	@Test
	public void aUserIsAddedEditedAndDeletedWithItsRolesAndPrivileges() throws Exception {
		// Operations lists only user, while the Head Office company node lists the users of its
		// departments too.
		assertEquals(Arrays.<Object> asList("user"), names(open("Operations")));
		assertEquals(Arrays.<Object> asList("admin", "user"), names(open("Head Office")));

		// new: the wizard starts with no role or privilege selected
		users("action", "add");
		assertEquals("New user", ((JSONObject) wizard().get("bind")).get("editorTitle"));
		assertEquals("Administrator,User||Administration users,Head office users|", lists());
		wizard("action", "next_onclick");
		// Role 2 and privilege 1 pick User and Administration users, as the lists on the next
		// assertion show.
		wizard("role", "2", "action", "selectRole_onclick");
		wizard("action", "next_onclick");
		wizard("priv", "1", "action", "selectPriv_onclick");
		assertEquals("Administrator|User|Head office users|Administration users", lists());
		// The answer only asks the parent page to refresh, and the user page then hides its editor
		// dialog.
		JSONObject answer = wizard("userName", "clerk", "password", "clerk", "deptId", "2", "action", "finish_onclick");
		assertEquals(Arrays.<Object> asList("window.parent.refreshAction.submit();"), Pages.scripts(answer));
		answer = users("action", "refresh");
		assertEquals(Boolean.FALSE, ((JSONObject) Pages.bind(answer).get("editorDialog")).get("shown"));
		assertEquals(Arrays.<Object> asList("admin", "clerk", "user"), names(open("Head Office")));
		Users clerk = user("clerk");
		assertEquals(Long.valueOf(2), clerk.getDeptId());
		assertEquals(1, links("RoleUserRelation", clerk));
		assertEquals(1, links("UserPrivRelation", clerk));

		// edited: the wizard shows its links; a privilege removed is gone after finish
		open("Operations");
		// Operations now lists clerk before user, so row 0 is clerk.
		users("grid.selected", "0", "action", "modify");
		assertEquals("Administrator|User|Head office users|Administration users", lists());
		wizard("selectedPriv", "1", "action", "removePriv_onclick");
		// Only the password is posted; the role link kept by the view stays, so one role link
		// remains and no privilege link.
		wizard("password", "secret", "action", "finish_onclick");
		clerk = user("clerk");
		assertEquals("secret", clerk.getPassword());
		assertEquals(1, links("RoleUserRelation", clerk));
		assertEquals(0, links("UserPrivRelation", clerk));

		// deleted with its links
		open("Operations");
		// Row 0 is clerk again; the held clerk object still supplies its id for counting links
		// after the delete.
		users("grid.selected", "0", "action", "del");
		assertEquals(0, SpringUtils.getSwapService().query("from Users as u where u.userName='clerk'").size());
		assertEquals(0, links("RoleUserRelation", clerk));
	}

	@Test
	public void theWizardKeepsItsUserWithinItsViewAndANewUserOpenedAfterItStartsEmpty() throws Exception {
		open("Head Office");
		users("grid.selected", "0", "action", "modify");
		String admin = lists();
		// Row 0 of Head Office is admin, whose wizard shows Administrator selected and no
		// privilege.
		assertEquals("User|Administrator|Administration users,Head office users|", admin);
		// continued: the view keeps the user, though the flash that brought it is gone
		assertEquals(admin, lists());
		// the page loaded anew for a new user is a new view: nothing of the edited one
		users("action", "add");
		// WebApplication.page loads the page anew instead of posting to the open view, so the
		// selected roles start empty.
		JSONObject get = (JSONObject) WebApplication.page(session, "/user/UserEdit.jsf", "bean", "UserEditBean",
				"get", "selectedRoles").get("get");
		assertEquals("", labels(get.get("selectedRoles")));
	}

	@Test
	public void theTreeHoldsCompaniesThenDepartmentsAndANewUserStartsWithNoLinks() throws Exception {
		Companys branch = new Companys();
		branch.setCompanyName("Branch");
		// Branch is saved first so its generated id can be given to the department.
		SpringUtils.getSwapService().save(branch);
		Department desk = new Department();
		desk.setDeptName("Desk");
		desk.setCompanyId(branch.getCompanyId());
		SpringUtils.getSwapService().save(desk);

		// the root label lists every user, by department then name
		assertEquals(Arrays.<Object> asList("admin", "user"), names(open("Organization")));
		JSONObject tree = tree(page("/user/UserManage.jsf", "UserManageBean"));
		assertEquals(Arrays.<Object> asList("Head Office", "Branch"), Pages.texts(Pages.node(tree, "Organization")));
		assertEquals(Arrays.<Object> asList("Administration", "Operations"), Pages.texts(Pages.node(tree, "Head Office")));
		assertEquals(Arrays.<Object> asList("Desk"), Pages.texts(Pages.node(tree, "Branch")));
		// Desk has no users, so its grid is empty.
		assertEquals(Arrays.<Object> asList(), names(open("Desk")));

		// a new user: no role or privilege selected; finished without a name it is rejected
		users("action", "add");
		// The reads and finish_onclick go in one post; finishing with no name gives an alert and
		// the user count stays at 2.
		JSONObject answer = wizard("get", "roles", "get", "selectedRoles", "get", "privs", "get", "selectedPrivs", "action",
				"finish_onclick");
		JSONObject get = (JSONObject) answer.get("get");
		assertEquals("Administrator,User||Administration users,Head office users|", labels(get.get("roles")) + "|" + labels(get.get("selectedRoles"))
				+ "|" + labels(get.get("privs")) + "|" + labels(get.get("selectedPrivs")));
		assertEquals(Arrays.<Object> asList("alert('User name can not be empty.');"), Pages.scripts(answer));
		assertEquals(2, SpringUtils.getSwapService().query("from Users").size());
	}
}
