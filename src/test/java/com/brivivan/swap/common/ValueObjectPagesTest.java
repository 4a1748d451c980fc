/*
 * Exercises three generic entity pages through one session from Pages.admin(). The first page is a
 * grid with an editor dialog, tested through cut, paste, edit, delete and new. The second is an
 * editable MENU grid whose added, modified and removed rows arrive as JSON arrays. The third is a
 * form that saves an uploaded file, offers it as a download and refuses an over-long name. setUp
 * seeds rows prefixed U9 in view_define and priv_rule, and tearDown deletes rows by prefix. Bean
 * state lives in session attributes named "org.operamasks.bean." plus the bean name, which the
 * tests read and set directly between requests.
 */
package com.brivivan.swap.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivivan.swap.Pages;
import com.brivivan.swap.WebApplication;
import com.brivivan.swap.database.resource.PrivRule;
import com.brivivan.swap.database.resource.ViewDefine;
import com.brivivan.swap.tools.SpringUtils;

import java.util.List;

import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * U9: the generic pages of any dictionary-described entity: the grid with its editor dialog, the
 * editable grid, and the single-record form whose file field is uploaded and read back.
 */
public class ValueObjectPagesTest {

	private static final String EDITOR = "/common/ValueObjectEditor.jsf";
	private static final String MANAGE = "/common/ValueObjectManage.jsf";
	private static final String VIEW = "/common/ValueObjectView.jsf";
	/**
	 * Messages handed to Pages.assertHost together with conditions: whether a page failed with a
	 * NullPointerException, and whether an EL-bound grid rendered any rows.
	 */
	private static final String GAP_NULL = "null bound attributes (addedData...) of a session bean's component";
	private static final String GAP_EL = "grid attributes bound by EL (value=\"#{bean.tableModel}\")";

	/**
	 * Shared by every request of one test and replaced in setUp, so each test starts from a new
	 * session with no beans left from another test.
	 */
	private MockHttpSession session;

	@Before
	public void setUp() throws Exception {
		WebApplication.start();
		Pages.dictionary("VIEW_DEFINE", "MENU", "PRIV_RULE");
		// Seeds the view that the grid test cuts, pastes, edits and deletes, and the rule that the
		// form test edits.
		SpringUtils.getSwapService().executeSQL("insert into view_define (VIEW_CODE, FILE_PATH, VIEW_TYPE) values ('U9_VIEW', '/u9/Page', 0)");
		SpringUtils.getSwapService().executeSQL("insert into priv_rule (priv_name, PRIV_CODE, objectname) values ('U9 rule', 'U9', 'USERS')");
		session = Pages.admin();
	}

	@After
	public void tearDown() throws Exception {
		// Deletes by prefix with like, so rows created during a test, such as the u9_size menu
		// items or a re-pasted U9_VIEW, go as well.
		SpringUtils.getSwapService().executeSQL("delete from view_define where VIEW_CODE like 'U9%'");
		SpringUtils.getSwapService().executeSQL("delete from priv_rule where PRIV_CODE like 'U9%'");
		SpringUtils.getSwapService().executeSQL("delete from menu where MENU_NAME like 'u9%'");
	}

	@AfterClass
	public static void forget() throws Exception {
		Pages.forget();
	}

	/**
	 * Every page request of these tests goes through here: the named bean and its parameters are
	 * sent on the shared session, and the answer is checked against a NullPointerException before
	 * it is returned.
	 */
	private JSONObject page(String path, String bean, String... params) throws Exception {
		JSONObject answer = WebApplication.page(session, path, WebApplication.bean(bean, params));
		Pages.assertHost(!Pages.failed(answer, "NullPointerException"), GAP_NULL);
		return answer;
	}

	private JSONObject editor(String... params) throws Exception {
		return page(EDITOR, "ValueObjectEditorBean", params);
	}

	/**
	 * An HQL query for the seeded view code; the tests expect zero or one row depending on whether
	 * the row is currently stored.
	 */
	private static List<?> views() {
		return SpringUtils.getSwapService().query("from ViewDefine as v where v.viewCode='U9_VIEW'");
	}

	@Test
	public void theEditorGridOfAnEntityCutsPastesEditsAndDeletesRows() throws Exception {
		// The same table model is bound as the grid's value, view provider and row data provider,
		// so one expression serves all three.
		String model = "#{ValueObjectEditorBean.tableModel}";
		JSONObject listed = editor("entityClass", ViewDefine.class.getName(), "grid.value", model, "grid.viewProvider", model,
				"grid.rowDataProvider", model, "get", "title");
		Pages.assertHost(!Pages.failed(listed, "java.lang.Class"), "a bean property of type Class set from its name");
		Pages.assertHost(Pages.rows(listed, "grid").size() > 0, GAP_EL);
		assertEquals("View definitions", ((JSONObject) listed.get("get")).get("title"));
		// Index of the grid row whose column 1 holds U9_VIEW; the checks below read -1 as "no such
		// row".
		int row = Pages.rowWith(listed, "grid", 1, "U9_VIEW");

		// cut deletes the row at once (the grid is not an editable one); paste stores it again
		JSONObject cut = editor("grid.selected", String.valueOf(row), "action", "cut_onclick");
		assertEquals(0, views().size());
		assertEquals(-1, Pages.rowWith(cut, "grid", 1, "U9_VIEW"));
		// Pasting with row 0 selected stores the cut entity again, after which its row index is
		// looked up anew.
		JSONObject pasted = editor("grid.selected", "0", "action", "paste_onclick");
		assertEquals(1, views().size());
		row = Pages.rowWith(pasted, "grid", 1, "U9_VIEW");
		assertTrue(row >= 0);

		// the dialog edits the double-clicked row and OK stores it
		JSONObject editing = editor("grid.selected", String.valueOf(row), "action", "grid_ondblclick", "get", "fieldModel");
		assertTrue(editing.get("get").toString().contains("\"nullErrorMessage\":\"View id must not be empty.\""));
		assertEquals(Boolean.TRUE, ((JSONObject) Pages.bind(editing).get("editorDlg")).get("shown"));
		// OK is sent without grid.selected; the edited entity is the one the double-click put in
		// the dialog.
		JSONObject stored = editor("action", "ok_onclick");
		assertEquals(Boolean.FALSE, ((JSONObject) Pages.bind(stored).get("editorDlg")).get("shown"));
		assertEquals("/u9/Page", ((ViewDefine) views().get(0)).getFilePath());

		JSONObject deleted = editor("grid.selected", String.valueOf(row), "action", "delete_onclick");
		assertEquals(0, views().size());
		assertEquals(-1, Pages.rowWith(deleted, "grid", 1, "U9_VIEW"));

		// no row is selected now: a new entity from the dialog is stored all the same, as the first row
		editor("action", "new_onclick");
		// Field values are set on the session's bean directly, so the following OK request stores
		// what they hold.
		ValueObjectEditorBean bean = (ValueObjectEditorBean) session.getAttribute("org.operamasks.bean.ValueObjectEditorBean");
		bean.getFieldModel().getItem("viewCode").setValue("U9_VIEW");
		bean.getFieldModel().getItem("filePath").setValue("/u9/New");
		JSONObject added = editor("action", "ok_onclick");
		assertEquals("/u9/New", ((ViewDefine) views().get(0)).getFilePath());
		// With no row selected, the new entity appears at row 0.
		assertEquals(0, Pages.rowWith(added, "grid", 1, "U9_VIEW"));
	}

	@Test
	public void theEditableGridOfATableSavesItsChanges() throws Exception {
		String model = "#{ValueObjectManageBean.tableModel}";
		// "table" picks the MENU table, and the "query" action loads its rows; bindBeanClass is
		// returned to check the mapped entity.
		JSONObject listed = page(MANAGE, "ValueObjectManageBean", "table", "MENU", "tableGrid.value", model,
				"tableGrid.viewProvider", model, "tableGrid.rowDataProvider", model, "action", "query", "get", "bindBeanClass");
		Pages.assertHost(Pages.rows(listed, "tableGrid").size() > 0, GAP_EL);
		assertEquals("com.brivivan.swap.database.system.Menu", ((JSONObject) listed.get("get")).get("bindBeanClass"));
		// Index of the status row numbered 0, kept to address that row in the edit below.
		int unknown = Pages.row(listed, "tableGrid", "status", "0");

		// All three change lists are sent on every save, and an empty array stands for "no changes
		// of this kind".
		JSONObject saved = page(MANAGE, "ValueObjectManageBean",
				"tableGrid.addedData", "[{\"MENU_NAME\":\"u9_size\",\"MENU_NO\":\"0\",\"ACTUAL_VALUE\":\"S\",\"DISPLAY_VALUE\":\"Small\"},"
						+ "{\"MENU_NAME\":\"u9_size\",\"MENU_NO\":\"1\",\"ACTUAL_VALUE\":\"L\",\"DISPLAY_VALUE\":\"Large\"}]",
				"tableGrid.modifiedData", "[]", "tableGrid.removedData", "[]", "action", "save");
		Pages.assertHost(!Pages.failed(saved, "Unknown entity: java.lang.String"),
				"the changed rows of an edit grid handed to the bean as the library's JSON rows");
		assertEquals(2, SpringUtils.getSwapService().query("from Menu as m where m.id.menuName='u9_size'").size());
		assertTrue(Pages.row(saved, "tableGrid", "u9_size", "1", "L", "Large") >= 0);

		// two rows added above it: the edited row is now two rows further down
		JSONObject edited = page(MANAGE, "ValueObjectManageBean", "tableGrid.addedData", "[]",
				"tableGrid.modifiedData", "[{\"_serverRowIndex\":" + (unknown + 2) + ",\"DISPLAY_VALUE\":\"Not known\"}]",
				"tableGrid.removedData", "[{\"MENU_NAME\":\"u9_size\",\"MENU_NO\":\"0\"}]", "action", "save");
		assertTrue(Pages.row(edited, "tableGrid", "status", "0", "0", "Not known") >= 0);
		assertEquals(1, SpringUtils.getSwapService().query("from Menu as m where m.id.menuName='u9_size'").size());
		assertEquals(1, SpringUtils.getSwapService().query(
				"from Menu as m where m.id.menuName='status' and m.id.menuNo=0 and m.displayValue='Not known' and m.actualValue='0'").size());
		// Puts the edited status row back, since tearDown deletes only u9 menu rows.
		SpringUtils.getSwapService().executeSQL("update menu set DISPLAY_VALUE='Unknown' where MENU_NAME='status' and MENU_NO=0");
	}

	@Test
	public void theFormStoresAnUploadedFileAndDownloadsIt() throws Exception {
		// The first request creates the form bean in the session so the record can be handed to
		// it.
		page(VIEW, "ValueObjectViewBean");
		// the page that shows a record hands it to the form bean (in the session, where the host keeps it)
		PrivRule rule = (PrivRule) SpringUtils.getSwapService().query("from PrivRule as r where r.privCode='U9'").get(0);
		((ValueObjectViewBean) session.getAttribute("org.operamasks.bean.ValueObjectViewBean")).setEntity(rule);

		// Checking "editable" switches the form to editing; the form panel then shows the rule's
		// current name.
		JSONObject editing = page(VIEW, "ValueObjectViewBean", "editable", "true", "action", "editable_oncheck");
		Object form = Pages.bind(editing).get("formPanel");
		assertEquals("U9 rule", Pages.value(form, "PRIV_NAME"));
		// The new name and the file for the RULE_SCHEMA field go in one request, and the save
		// action follows in another.
		page(VIEW, "ValueObjectViewBean", "PRIV_NAME", "U9 own rows", "upload", "RULE_SCHEMA", "upload.name", "rule.xml",
				"upload.content", "<rule table=\"USERS\"/>");
		page(VIEW, "ValueObjectViewBean", "action", "save_onclick");
		PrivRule saved = (PrivRule) SpringUtils.getSwapService().query("from PrivRule as r where r.privCode='U9'").get(0);
		assertEquals("U9 own rows", saved.getPrivName());
		// The file is stored as bytes and decoded here as UTF-8 for the comparison.
		assertEquals("<rule table=\"USERS\"/>", new String(saved.getRuleSchema(), "UTF-8"));

		// read back: the form shows the file field as a download link
		JSONObject shown = page(VIEW, "ValueObjectViewBean", "editable", "false", "action", "refresh_onclick");
		assertEquals("U9 own rows", Pages.value(Pages.bind(shown).get("formPanel"), "PRIV_NAME"));
		// The raw response is fetched here instead of a JSON answer, because this action writes
		// the file itself; its name is the file field's column.
		MockHttpServletResponse download = WebApplication.pageResponse(session, VIEW, "bean", "ValueObjectViewBean",
				"action", "RULE_SCHEMA");
		Pages.assertHost(!download.getContentType().startsWith("application/json"), "an action that writes the response itself (a download)");
		// Spaces are removed so that a "; charset" written with or without a blank both match.
		assertEquals("application/x-msdownload;charset=utf-8", download.getContentType().replace(" ", ""));
		assertTrue(String.valueOf(download.getHeader("Content-Disposition")).contains("RULE_SCHEMA"));
		assertTrue(download.getContentAsString().startsWith("<rule table=\"USERS\"/>"));

		// a name longer than its column (64) is not stored, and the page says so
		page(VIEW, "ValueObjectViewBean", "editable", "true", "action", "editable_oncheck");
		// This name is 68 characters, more than the column's 64, so the save below fails and the
		// stored name stays the earlier one.
		page(VIEW, "ValueObjectViewBean", "PRIV_NAME", "U9 rows of the users of their own company and of all its departments");
		assertTrue(Pages.failed(page(VIEW, "ValueObjectViewBean", "action", "save_onclick"), "FacesException"));
		assertEquals("U9 own rows", ((PrivRule) SpringUtils.getSwapService().query("from PrivRule as r where r.privCode='U9'").get(0)).getPrivName());
	}
}
