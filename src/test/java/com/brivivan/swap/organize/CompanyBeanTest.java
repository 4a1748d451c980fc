/*
 * Drives the organisation pages through WebApplication as an admin session: the Organization
 * page's tree and its node selection, and the Company page's actions that add, edit and delete
 * companies and their departments. Each request posts bean parameters and an action name, and the
 * tests read the grids, dialogs, tree and scripts of the JSON answer through Pages. After each
 * test, every department with an id above 2 and every company with an id above 1 is deleted, so
 * each test starts from Head Office and its two departments. The class setup starts the
 * application and writes the dictionary for both tables; the class teardown forgets it.
 */
package com.brivivan.swap.organize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brivivan.swap.Pages;
import com.brivivan.swap.WebApplication;
import com.brivivan.swap.database.resource.Companys;
import com.brivivan.swap.database.resource.Department;
import com.brivivan.swap.tools.SpringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** U13: the company tree; a node's child companies; companies and departments added, edited, deleted. */
public class CompanyBeanTest {

	/**
	 * Reassigned by logIn and by selectNode, so later company() calls post to the session in which
	 * the node was selected.
	 */
	private MockHttpSession session;

	@BeforeClass
	public static void writeDictionary() throws Exception {
		WebApplication.start();
		Pages.dictionary("COMPANYS", "DEPARTMENT");
	}

	@AfterClass
	public static void forgetDictionary() throws Exception {
		Pages.forget();
	}

	@Before
	public void logIn() throws Exception {
		// A fresh admin session per test keeps page state, such as grid selections, from carrying
		// over.
		session = Pages.admin();
	}

	@After
	public void removeAdded() throws Exception {
		// Departments are removed first, as they carry the companyId of a company.
		SpringUtils.getSwapService().executeHQL("delete from Department as d where d.deptId > 2");
		SpringUtils.getSwapService().executeHQL("delete from Companys as c where c.companyId > 1");
	}

	private JSONObject company(String... params) throws Exception {
		// Posts the name/value pairs to Company.jsf under CompanyBean in the current session. With
		// no pairs it only reloads the page, which the tests use to read the current grids.
		return WebApplication.next(session, "/organize/Company.jsf", WebApplication.bean("CompanyBean", params));
	}

	private static JSONObject tree(JSONObject answer) {
		// The tree is the bound component with the id "tree"; its nodes are found by text with
		// Pages.node.
		return (JSONObject) Pages.bind(answer).get("tree");
	}

	/**
	 * The organisation page opened anew (its tree shows the companies of now): the node of that
	 * text selected, then the company frame refreshed in the same session; its answer.
	 */
	private JSONObject selectNode(String text) throws Exception {
		// The page is opened in a new session so its tree is built from the companies as they are
		// now, after earlier adds or deletes.
		session = Pages.admin();
		JSONObject page = WebApplication.page(session, "/organize/Organization.jsf", "bean", "OrganizationBean");
		// Selecting posts the node's id as tree.selected with the tree_onselect action.
		JSONObject answer = WebApplication.page(session, "/organize/Organization.jsf", "bean", "OrganizationBean",
				"tree.selected", (String) Pages.node(tree(page), text).get("id"), "action", "tree_onselect");
		// The selection's only answer is a script that refreshes the main frame, so the company
		// frame is fetched separately by company() in the same session.
		assertEquals(Arrays.asList("window.frames['mainFrame'].refreshAction.submit();"), Pages.scripts(answer));
		return company();
	}

	/** The names (second column) of a grid's rows. */
	private static List<Object> names(JSONObject answer, String grid) {
		List<Object> names = new ArrayList<Object>();
		for (Object row : Pages.rows(answer, grid)) {
			// Column 1 of a row holds the name; column 0 is not used here.
			names.add(((JSONArray) row).get(1));
		}
		return names;
	}

	private static Companys companyNamed(String name) {
		// The name is bound as a positional parameter; get(0) requires that such a company exists.
		return (Companys) SpringUtils.getSwapService().query("from Companys as c where c.companyName=?", name).get(0);
	}

	@Test
	public void companiesAreListedByTheTreeAddedEditedAndDeleted() throws Exception {
		// Before any action the grid lists only Head Office.
		assertEquals(Arrays.<Object> asList("Head Office"), names(company(), "companyGrid"));
		JSONObject answer = company("action", "companyAdd");
		// companyAdd opens the editor dialog; OK with a name closes it and appends the new company
		// to the grid.
		assertEquals(Boolean.TRUE, ((JSONObject) Pages.bind(answer).get("companyEditorDialog")).get("shown"));
		answer = company("companyName", "Branch", "action", "companyOk_onclick");
		assertEquals(Boolean.FALSE, ((JSONObject) Pages.bind(answer).get("companyEditorDialog")).get("shown"));
		assertEquals(Arrays.<Object> asList("Head Office", "Branch"), names(answer, "companyGrid"));
		Companys branch = companyNamed("Branch");
		// No parentCompanyId was posted, so Branch is a top-level company.
		assertNull(branch.getParentCompanyId());

		// the tree has it at the top, as the grid does; selecting it lists its children
		JSONObject page = WebApplication.page(Pages.admin(), "/organize/Organization.jsf", "bean", "OrganizationBean");
		// The root node "Organization" has the top-level companies as its children, in the same
		// order as the grid.
		assertEquals(Arrays.<Object> asList("Head Office", "Branch"), Pages.texts(Pages.node(tree(page), "Organization")));
		// Selecting Branch lists its child companies in the grid, of which there are none yet.
		assertEquals(0, names(selectNode("Branch"), "companyGrid").size());
		company("action", "companyAdd");
		// The parentCompanyId posted with OK makes East a child of Branch.
		company("companyName", "East", "parentCompanyId", branch.getCompanyId().toString(), "action", "companyOk_onclick");
		assertEquals(Arrays.<Object> asList("East"), names(selectNode("Branch"), "companyGrid"));

		company("companyGrid.selected", "0", "action", "companyModify");
		company("companyName", "East Office", "action", "companyOk_onclick");
		assertEquals(branch.getCompanyId(), companyNamed("East Office").getParentCompanyId());

		assertEquals(Arrays.<Object> asList("East Office"), names(selectNode("Branch"), "companyGrid"));
		// Deleting East leaves Branch without children, while the Organization node still lists
		// both top-level companies.
		company("companyGrid.selected", "0", "action", "companyDel");
		assertEquals(0, names(selectNode("Branch"), "companyGrid").size());
		assertEquals(Arrays.<Object> asList("Head Office", "Branch"), names(selectNode("Organization"), "companyGrid"));
		// Under Organization, row 1 is Branch; deleting it leaves only Head Office in the table.
		company("companyGrid.selected", "1", "action", "companyDel");
		assertEquals(1, SpringUtils.getSwapService().query("from Companys").size());
	}

	@Test
	public void theDepartmentsOfTheSelectedCompanyAreAddedEditedAndDeleted() throws Exception {
		// Selecting row 0, Head Office, loads its departments into the department grid.
		JSONObject answer = company("companyGrid.selected", "0", "action", "companyGrid_onrowselect");
		assertEquals(Arrays.<Object> asList("Administration", "Operations"), names(answer, "departmentGrid"));
		company("action", "departmentAdd");
		// companyId 1 is Head Office, so Sales joins its department list after the two existing
		// ones.
		company("deptName", "Sales", "companyId", "1", "action", "departmentOk_onclick");
		answer = company("companyGrid.selected", "0", "action", "companyGrid_onrowselect");
		assertEquals(Arrays.<Object> asList("Administration", "Operations", "Sales"), names(answer, "departmentGrid"));

		// the stand-alone department page lists the same company's departments
		answer = WebApplication.page(session, "/organize/Department.jsf", "bean", "DepartmentBean");
		// The department page shows the departments of the company selected in the same session,
		// here Head Office.
		assertEquals(Arrays.<Object> asList("Administration", "Operations", "Sales"), names(answer, "grid"));

		company("companyGrid.selected", "0", "action", "companyGrid_onrowselect");
		// Row 2 is Sales, the third row after Administration and Operations.
		company("departmentGrid.selected", "2", "action", "departmentModify");
		company("deptName", "Sales and Marketing", "action", "departmentOk_onclick");
		// Sales is the only department with an id above 2, as removeAdded keeps it so.
		Department sales = (Department) SpringUtils.getSwapService().query("from Department as d where d.deptId > 2").get(0);
		assertEquals("Sales and Marketing", sales.getDeptName());
		// The edit keeps the department's companyId, though OK posted none.
		assertEquals(Long.valueOf(1), sales.getCompanyId());
		// The company row is selected again so the department grid is loaded before its row 2 is
		// deleted.
		company("companyGrid.selected", "0", "action", "companyGrid_onrowselect");
		answer = company("departmentGrid.selected", "2", "action", "departmentDel");
		assertEquals(Arrays.<Object> asList("Administration", "Operations"), names(answer, "departmentGrid"));
		// the view continued after the delete: the reloaded grid holds no selection of a gone row
		assertEquals(Arrays.<Object> asList("Head Office"), names(company(), "companyGrid"));
	}

	@Test
	public void aQualifiedIdReachesTheDepartmentEditorThoughTheCompanyEditorHasTheSameId() throws Exception {
		// Both editors are opened, and each has a companyId field.
		company("action", "companyAdd");
		company("action", "departmentAdd");
		company("deptName", "Sales", "departmentEditPanel:companyId", "1", "action", "departmentOk_onclick");
		Department sales = (Department) SpringUtils.getSwapService().query("from Department as d where d.deptName='Sales'").get(0);
		assertEquals(Long.valueOf(1), sales.getCompanyId());
	}

	@Test
	public void aCompanyWithoutNameIsRejectedAndNoCompanyListsNoDepartments() throws Exception {
		company("action", "companyAdd");
		// A name of a single blank is refused like an empty one: an alert script comes back, the
		// dialog stays shown and the company count stays 1.
		JSONObject answer = company("companyName", " ", "action", "companyOk_onclick");
		assertEquals(Arrays.<Object> asList("alert('Company name can not be empty.');"), Pages.scripts(answer));
		assertEquals(Boolean.TRUE, ((JSONObject) Pages.bind(answer).get("companyEditorDialog")).get("shown"));
		assertEquals(1, SpringUtils.getSwapService().query("from Companys").size());

		// In a fresh session no company is selected, so both the department grid and the
		// stand-alone department page list nothing.
		assertEquals(0, names(company(), "departmentGrid").size());
		assertEquals(0, names(WebApplication.page(session, "/organize/Department.jsf", "bean", "DepartmentBean"), "grid").size());
	}

	@Test
	public void theTreeHasCompaniesWithoutParentAtTheTopAndANodeListsItsChildren() throws Exception {
		Companys branch = new Companys();
		branch.setCompanyName("Branch");
		// Saved directly through the service; the id that save gives branch is read back as east's
		// parent.
		SpringUtils.getSwapService().save(branch);
		Companys east = new Companys();
		east.setCompanyName("East");
		east.setParentCompanyId(branch.getCompanyId());
		SpringUtils.getSwapService().save(east);

		// The page reads the new companies because the tree is built when the page is opened.
		JSONObject page = WebApplication.page(session, "/organize/Organization.jsf", "bean", "OrganizationBean");
		assertEquals(Arrays.<Object> asList("Head Office", "Branch"), Pages.texts(Pages.node(tree(page), "Organization")));
		// Branch has East under it, while East, having a parent, is not at the top.
		assertEquals(Arrays.<Object> asList("East"), Pages.texts(Pages.node(tree(page), "Branch")));
		assertEquals(Arrays.<Object> asList("East"), names(selectNode("Branch"), "companyGrid"));
		assertEquals(Arrays.<Object> asList("Head Office", "Branch"), names(selectNode("Organization"), "companyGrid"));
	}
}
