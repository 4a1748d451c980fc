/*
 * Drives the view-definition admin page as a logged-in administrator and checks both the grid it
 * renders and the view_define rows the database holds after each action. setUp starts the web
 * application, loads the VIEW_DEFINE dictionary and logs in. tearDown deletes every view whose
 * code starts with U6, so the shared table is left as the tests found it. Every request goes
 * through page, which names ViewDefineBean, and stored reads the record back by its code.
 */
package com.brivivan.swap.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivivan.swap.Pages;
import com.brivivan.swap.WebApplication;
import com.brivivan.swap.tools.SpringUtils;

import java.util.Arrays;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * U6: the view definitions are listed (home pages first), added, edited and deleted through the
 * editor dialog.
 */
public class ViewDefineBeanTest {

	private static final String PAGE = "/admin/ViewDefine.jsf";

	private MockHttpSession session;

	@Before
	public void setUp() throws Exception {
		WebApplication.start();
		Pages.dictionary("VIEW_DEFINE");
		session = Pages.admin();
	}

	@After
	public void tearDown() throws Exception {
		// The pattern only reaches codes starting with U6, such as U6_REPORT, so the HOME_PAGE and
		// MENU_MANAGE rows the first test expects are kept.
		SpringUtils.getSwapService().executeSQL("delete from view_define where VIEW_CODE like 'U6%'");
	}

	@AfterClass
	public static void forget() throws Exception {
		Pages.forget();
	}

	/**
	 * The params alternate name and value, as in page("action", "add"); the first test calls it
	 * with none to read the listed grid.
	 */
	private JSONObject page(String... params) throws Exception {
		return WebApplication.next(session, PAGE, WebApplication.bean("ViewDefineBean", params));
	}

	private static List<?> stored(String code) {
		return SpringUtils.getSwapService().query("select v.filePath, v.viewType from ViewDefine as v where v.viewCode=?", code);
	}

	@Test
	public void viewDefinitionsAreListedAddedEditedAndDeleted() throws Exception {
		JSONArray rows = Pages.rows(page(), "grid");
		// Home pages come first, so row 0 is the HOME_PAGE view on /common/blank and MENU_MANAGE
		// only follows it.
		assertEquals(Arrays.asList("1", "HOME_PAGE", "/common/blank", "1"), rows.get(0));
		assertEquals("MENU_MANAGE", ((JSONArray) rows.get(1)).get(1));

		JSONObject adding = page("action", "add");
		assertEquals("New View definitions", Pages.bind(adding).get("editorTitle"));
		JSONObject added = page("viewCode", "U6_REPORT", "filePath", "/report/Daily", "viewType", "0", "action", "ok_onclick");
		// An alert here means the posted viewCode never reached the bean; assertHost ties that
		// failure to the host binding of the kept editor fields on a postback.
		Pages.assertHost(!Pages.scripts(added).contains("alert('View code can not be empty.');"),
				"the binding expressions of kept components (the editor fields) set on a postback");
		assertEquals(1, stored("U6_REPORT").size());
		// stored returns Object[] rows in select order, so index 0 is filePath and index 1 would
		// be viewType.
		assertEquals("/report/Daily", ((Object[]) stored("U6_REPORT").get(0))[0]);
		// The grid is searched on column 1, the view code; the index is then posted back as
		// grid.selected.
		int row = Pages.rowWith(added, "grid", 1, "U6_REPORT");
		assertTrue(row >= 0);

		JSONObject editing = page("grid.selected", String.valueOf(row), "action", "modify");
		assertEquals("/report/Daily", Pages.value(Pages.bind(editing).get("editPanel"), "filePath"));
		// Only filePath is sent; the dialog opened by modify still holds U6_REPORT, so the same
		// record is updated and no second one is stored.
		page("filePath", "/report/Weekly", "action", "ok_onclick");
		assertEquals("/report/Weekly", ((Object[]) stored("U6_REPORT").get(0))[0]);

		JSONObject deleted = page("grid.selected", String.valueOf(row), "action", "del");
		assertEquals(0, stored("U6_REPORT").size());
		assertEquals(-1, Pages.rowWith(deleted, "grid", 1, "U6_REPORT"));
	}

	@Test
	public void okRefusesAViewWithoutItsCode() throws Exception {
		page("action", "add");
		// The add dialog is open but no viewCode is posted, which is the refused case.
		JSONObject refused = page("filePath", "/report/Nameless", "action", "ok_onclick");
		assertEquals(Arrays.asList("alert('View code can not be empty.');"), Pages.scripts(refused));
		// The query goes by filePath because a refused view has no code to look it up by.
		assertEquals(0, SpringUtils.getSwapService().query("from ViewDefine as v where v.filePath=?", "/report/Nameless").size());
	}
}
