/*
 * Drives the object grid page and the property grid page for one admin session, imitating the
 * browser's edit grid. Every request binds the grid to the bean's tableModel and carries the
 * grid's added, modified and removed rows as JSON arrays. One test selects MENU, then copies,
 * pastes, edits and cuts its properties and saves each change; the other adds an object and
 * removes it again. Rows made here have names starting with U8, which tearDown removes.
 */
package com.brivivan.swap.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivivan.swap.Pages;
import com.brivivan.swap.WebApplication;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.system.SysdictBasicproperty;
import com.brivivan.swap.tools.SpringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * U8: the editable grids of dictionary objects and of the selected object's properties. Rows are
 * copied, pasted, cut and edited in the browser's grid, which hands its added, modified and
 * removed rows to Save; Save writes them to the database.
 */
public class TableManageBeanTest {

	private static final String TABLES = "/admin/TableManage.jsf";
	private static final String COLUMNS = "/admin/ColumnManage.jsf";

	private MockHttpSession session;

	@Before
	public void setUp() throws Exception {
		WebApplication.start();
		Pages.dictionary("SYSDICT_BASICOBJECT", "SYSDICT_BASICPROPERTY", "MENU");
		session = Pages.admin();
	}

	@After
	public void tearDown() throws Exception {
		// Removes everything the tests named with U8, even when a test stopped early.
		SpringUtils.getSwapService().executeSQL("delete from sysdict_basicproperty where PROPERTYNAME like 'U8%'");
		SpringUtils.getSwapService().executeSQL("delete from sysdict_basicobject where OBJECTNAME like 'U8%'");
	}

	@AfterClass
	public static void forget() throws Exception {
		Pages.forget();
	}

	/**
	 * A request to a grid page, whose grid is bound to the bean's model as on the page. The browser's
	 * grid sends its added, modified and removed rows with every request, none unless given.
	 */
	private JSONObject page(String path, String bean, String grid, String... params) throws Exception {
		// The same EL expression feeds the grid's value, view provider and row data provider.
		String model = "#{" + bean + ".tableModel}";
		List<String> request = new ArrayList<String>(Arrays.asList("bean", bean, grid + ".value", model,
				grid + ".viewProvider", model, grid + ".rowDataProvider", model));
		// Sends an empty array for each change list the caller does not pass, so every request
		// carries all three. A list the caller does pass is appended afterwards and is the only
		// one sent under that name; passing addedData, for example, adds empty arrays for
		// modifiedData and removedData only.
		for (String changes : new String[] { ".addedData", ".modifiedData", ".removedData" }) {
			if (!Arrays.asList(params).contains(grid + changes)) {
				request.addAll(Arrays.asList(grid + changes, "[]"));
			}
		}
		request.addAll(Arrays.asList(params));
		JSONObject answer = WebApplication.page(session, path, request.toArray(new String[request.size()]));
		Pages.assertHost(!Pages.failed(answer, "NullPointerException"), "null bound attributes (addedData...) of a session bean's component");
		return answer;
	}

	private JSONObject tables(String... params) throws Exception {
		return page(TABLES, "TableManageBean", "objectTable", params);
	}

	private JSONObject columns(String... params) throws Exception {
		return page(COLUMNS, "ColumnManageBean", "propertyTable", params);
	}

	/**
	 * Reads one MENU property by name, or null when there is none.
	 */
	private static SysdictBasicproperty property(String name) {
		List<?> found = SpringUtils.getSwapService().query(
				"from SysdictBasicproperty as p where p.id.objectname='MENU' and p.id.propertyname=?", name);
		return found.isEmpty() ? null : (SysdictBasicproperty) found.get(0);
	}

	@Test
	public void propertiesOfTheSelectedObjectAreCopiedPastedCutEditedAndSaved() throws Exception {
		JSONObject listed = tables();
		Pages.assertHost(Pages.rows(listed, "objectTable").size() > 0, "grid attributes bound by EL (value=\"#{bean.tableModel}\")");
		int menu = Pages.rowWith(listed, "objectTable", 0, "MENU");
		// The row index of MENU, found by name, is sent as the selection with the grid's own
		// action.
		tables("objectTable.selected", String.valueOf(menu), "action", "objectTable");

		// the property grid lists the selected object's properties; copy one
		JSONObject copied = columns("propertyTable.selected", "0", "action", "copyProperty");
		// MENU has five properties at this point, and column 1 of each row holds the property
		// name.
		assertEquals(5, Pages.rows(copied, "propertyTable").size());
		int actual = Pages.rowWith(copied, "propertyTable", 1, "ACTUAL_VALUE");
		copied = columns("propertyTable.selected", String.valueOf(actual), "action", "copyProperty");
		// paste puts the copy into the browser's grid, where its name is changed; Save adds it
		columns("propertyTable.selected", "0", "action", "pasteProperty");
		// The pasted row reaches the server only as addedData, a JSON row keyed by column names.
		// Its values are strings, such as DATAWIDTH 128, which is read back as a Long.
		JSONObject saved = columns("propertyTable.addedData",
				"[{\"OBJECTNAME\":\"MENU\",\"PROPERTYNAME\":\"U8_COPY\",\"PROPERTYNO\":\"6\",\"DATATYPE\":\"12\",\"DATAWIDTH\":\"128\"}]",
				"action", "saveProperty");
		Pages.assertHost(!Pages.failed(saved, "Unknown entity: java.lang.String"),
				"the changed rows of an edit grid handed to the bean as the library's JSON rows");
		assertNotNull(property("U8_COPY"));
		assertEquals(Long.valueOf(128), property("U8_COPY").getDatawidth());
		// The save answer already lists the new row; its index is kept for the cut below.
		int copy = Pages.rowWith(saved, "propertyTable", 1, "U8_COPY");
		assertTrue(copy >= 0);

		// an edited cell, merged into its row
		int row = Pages.rowWith(saved, "propertyTable", 1, "DISPLAY_VALUE");
		// _serverRowIndex names the row the edit belongs to, and only PROPERTYCAPTION is sent; the
		// DATAWIDTH check shows that the row's other values stay as they were, 64.
		columns("propertyTable.modifiedData", "[{\"_serverRowIndex\":" + row + ",\"PROPERTYCAPTION\":\"Shown text\"}]",
				"action", "saveProperty");
		assertEquals("Shown text", property("DISPLAY_VALUE").getPropertycaption());
		assertEquals(Long.valueOf(64), property("DISPLAY_VALUE").getDatawidth());

		// cut removes the row from the browser's grid; Save deletes it
		columns("propertyTable.selected", String.valueOf(copy), "action", "cutProperty");
		// removedData carries only the key columns, the object name and the property name.
		JSONObject cut = columns("propertyTable.removedData", "[{\"OBJECTNAME\":\"MENU\",\"PROPERTYNAME\":\"U8_COPY\"}]",
				"action", "saveProperty");
		assertNull(property("U8_COPY"));
		assertEquals(-1, Pages.rowWith(cut, "propertyTable", 1, "U8_COPY"));
	}

	@Test
	public void objectsAddedInTheGridAreSaved() throws Exception {
		JSONObject listed = tables();
		Pages.assertHost(Pages.rows(listed, "objectTable").size() > 0, "grid attributes bound by EL (value=\"#{bean.tableModel}\")");
		// The TYPEID is sent as text built from Pages.SYSTEM_TYPE and must read back equal to it.
		JSONObject saved = tables("objectTable.addedData",
				"[{\"OBJECTNAME\":\"U8_OBJECT\",\"OBJECTSTYLE\":\"TABLE\",\"TYPEID\":\"" + Pages.SYSTEM_TYPE + "\"}]",
				"action", "saveObject");
		Pages.assertHost(!Pages.failed(saved, "Unknown entity: java.lang.String"),
				"the changed rows of an edit grid handed to the bean as the library's JSON rows");
		SysdictBasicobject object = (SysdictBasicobject) SpringUtils.getSwapService().get(SysdictBasicobject.class, "U8_OBJECT");
		assertEquals(Pages.SYSTEM_TYPE, object.getTypeid());
		assertTrue(Pages.rowWith(saved, "objectTable", 0, "U8_OBJECT") >= 0);

		// A removed row with only its key, OBJECTNAME, deletes the object on save.
		tables("objectTable.removedData", "[{\"OBJECTNAME\":\"U8_OBJECT\"}]", "action", "saveObject");
		assertNull(SpringUtils.getSwapService().get(SysdictBasicobject.class, "U8_OBJECT"));
	}
}
