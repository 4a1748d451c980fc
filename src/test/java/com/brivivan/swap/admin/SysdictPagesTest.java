/*
 * Drives the dictionary manage page and its grid page for one admin session through
 * WebApplication.next, so each request continues the view that the previous answer for that bean
 * named. The tests pick the System tables data type, import two tables through the dialog and the
 * progress polls, and draw progress phase ids on several threads. They also add a data type and
 * edit, add and remove objects and properties. They check both the JSON answers and the rows
 * SwapService reads back. Rows made here carry a U7 prefix or are the two imported tables, so
 * tearDown can remove them.
 */
package com.brivivan.swap.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.Pages;
import com.brivivan.swap.SwapContext;
import com.brivivan.swap.WebApplication;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.system.SysdictBasicproperty;
import com.brivivan.swap.database.system.SysdictDatatype;
import com.brivivan.swap.ext.utils.FacesUtils;
import com.brivivan.swap.tools.SpringUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * U7: the dictionary pages. The data type tree picks the objects the right frame lists; checked
 * tables of the database tree are imported through the progress action, objects and properties
 * saved and cached; data types, objects and properties are added, edited and deleted.
 */
public class SysdictPagesTest {

	private static final String MANAGE = "/admin/SysdictManage.jsf";
	private static final String GRID = "/admin/SysdictGrid.jsf";
	/**
	 * The two tables the import test checks and imports; tearDown passes them to Pages.forget
	 * after each test.
	 */
	private static final String[] IMPORTED = { "HOSTS", "USER_TASKS" };

	private MockHttpSession session;

	@Before
	public void setUp() throws Exception {
		WebApplication.start();
		Pages.dictionary("SYSDICT_DATATYPE", "SYSDICT_BASICOBJECT", "SYSDICT_BASICPROPERTY");
		session = Pages.admin();
	}

	@After
	public void tearDown() throws Exception {
		// Removes every data type, property and object whose name starts with U7, the prefix the
		// tests give the rows they create, even when a test stopped early.
		SpringUtils.getSwapService().executeSQL("delete from sysdict_datatype where TYPENAME like 'U7%'");
		SpringUtils.getSwapService().executeSQL("delete from sysdict_basicproperty where PROPERTYNAME like 'U7%'");
		SpringUtils.getSwapService().executeSQL("delete from sysdict_basicobject where OBJECTNAME like 'U7%'");
		Pages.forget(IMPORTED);
	}

	private JSONObject manage(String... params) throws Exception {
		return page(MANAGE, "SysdictManageBean", params);
	}

	private JSONObject grid(String... params) throws Exception {
		return page(GRID, "SysdictGridBean", params);
	}

	/**
	 * Prefixes bean=<name> and sends the request through next(), which adds the view token of the
	 * last answer for that bean in this session, so successive requests act on one view.
	 */
	private JSONObject page(String path, String bean, String... params) throws Exception {
		return WebApplication.next(session, path, WebApplication.bean(bean, params));
	}

	/** Chooses the system tables in the data type tree: the flash carries them to the right frame. */
	private JSONObject chooseSystemTables() throws Exception {
		// A request with only the bean renders the page; its bound datatypeTree is then searched
		// along the node texts Dictionary data types, then System tables.
		JSONObject types = (JSONObject) Pages.bind(manage()).get("datatypeTree");
		String node = (String) Pages.node(types, "Dictionary data types", "System tables").get("id");
		// The node id is sent as the tree's selection together with its onselect action.
		return manage("datatypeTree.selected", node, "action", "datatypeTree_onselect");
	}

	private static List<String> columns(String table) throws Exception {
		List<String> columns = new ArrayList<String>();
		// Reads the table's columns from JDBC metadata in the connection's catalog. The table name
		// is lower-cased for the lookup, and each column name (column 4 of getColumns) is
		// upper-cased, as the dictionary checks below look them up.
		Connection connection = SpringUtils.getSwapService().getConnection();
		try {
			ResultSet rs = connection.getMetaData().getColumns(connection.getCatalog(), null, table.toLowerCase(), "%");
			while (rs.next()) {
				columns.add(rs.getString(4).toUpperCase());
			}
			rs.close();
		} finally {
			connection.close();
		}
		return columns;
	}

	/**
	 * The database tree shows the catalog as a node, so its name is needed to reach the Tables
	 * node.
	 */
	private static String catalog() throws Exception {
		Connection connection = SpringUtils.getSwapService().getConnection();
		try {
			return connection.getCatalog();
		} finally {
			connection.close();
		}
	}

	@Test
	public void checkedTablesAreImportedWithTheirPropertiesThroughTheProgress() throws Exception {
		// Choosing the data type answers with exactly one script, which submits the right frame's
		// refresh action.
		assertEquals(Arrays.asList("window.frames['mainFrame'].refreshAction.submit();"), Pages.scripts(chooseSystemTables()));
		JSONObject opened = manage("action", "importObject");
		assertEquals(Boolean.TRUE, ((JSONObject) Pages.bind(opened).get("importObjectDialog")).get("shown"));

		// tables already in the dictionary have no check box
		String catalog = catalog();
		JSONObject tables = Pages.node(Pages.bind(opened).get("databaseTree"), "Database", catalog, catalog, "Tables");
		// A null checked attribute means the node has no check box, while each importable table
		// starts unchecked, as false.
		assertNull(Pages.node(tables, "SYSDICT_DATATYPE").get("checked"));
		List<String> checked = new ArrayList<String>();
		for (String table : IMPORTED) {
			JSONObject node = Pages.node(tables, table);
			assertEquals(Boolean.FALSE, node.get("checked"));
			checked.add((String) node.get("id"));
		}
		// Both node ids are sent comma-separated with the tree's oncheck action before the import
		// is started.
		manage("databaseTree.checked", checked.get(0) + "," + checked.get(1), "action", "databaseTree_oncheck");
		JSONObject started = manage("action", "import_onclick");
		assertEquals(Boolean.TRUE, ((JSONObject) Pages.bind(started).get("progressDialog")).get("shown"));
		assertEquals("phaseTask.start();", Pages.bind(started).get("scripter.script"));

		// START begins the import phase; each PROGRESS poll after it moves on by one table.
		assertEquals("RUNNING", ((JSONObject) manage("progress", "START").get("progress")).get("state"));
		// another user's import, started meanwhile, counts its own phase
		WebApplication.next(Pages.admin(), MANAGE, WebApplication.bean("SysdictManageBean", "progress", "START"));
		// With two tables each poll adds 50 percent: HOSTS gives 50 and USER_TASKS gives 100, and
		// the third poll reports COMPLETED and hides the dialog. JSON numbers come back as Long,
		// hence 50L.
		JSONObject tick = (JSONObject) manage("progress", "PROGRESS").get("progress");
		assertEquals("Importing : HOSTS", tick.get("message"));
		assertEquals(50L, tick.get("percentage"));
		tick = (JSONObject) manage("progress", "PROGRESS").get("progress");
		assertEquals("Importing : USER_TASKS", tick.get("message"));
		assertEquals(100L, tick.get("percentage"));
		JSONObject done = manage("progress", "PROGRESS");
		assertEquals("COMPLETED", ((JSONObject) done.get("progress")).get("state"));
		assertEquals(Boolean.FALSE, ((JSONObject) Pages.bind(done).get("progressDialog")).get("shown"));
		assertEquals("progressDlg.hide();", Pages.bind(done).get("scripter.script"));

		// saved under the chosen data type and cached, every property of each table
		ApplicationContext context = SwapContext.getInstance().getApplicationContext();
		for (String table : IMPORTED) {
			// Objects are keyed by table name, and each must carry the chosen System tables type.
			SysdictBasicobject object = (SysdictBasicobject) SpringUtils.getSwapService().get(SysdictBasicobject.class, table);
			assertEquals(Pages.SYSTEM_TYPE, object.getTypeid());
			List<String> columns = columns(table);
			// There must be exactly one property row per database column of the table.
			assertEquals(columns.size(), SpringUtils.getSwapService()
					.query("from SysdictBasicproperty as p where p.id.objectname=?", table).size());
			assertNotNull(context.getDictObject(table));
			for (String column : columns) {
				assertNotNull(table + "." + column, context.getDictProperty(table, column));
			}
		}
		// the right frame lists them under the data type
		chooseSystemTables();
		JSONObject listed = grid();
		// A negative row index means the name is not listed, as the removal checks below show.
		assertTrue(Pages.rowWith(listed, "objects", 0, "HOSTS") >= 0);
		assertTrue(Pages.rowWith(listed, "objects", 0, "USER_TASKS") >= 0);
	}

	@Test
	public void progressPhaseIdsDrawnAtTheSameTimeDiffer() throws Exception {
		// Each thread fills its own list, so no list is written by two threads.
		final List<List<String>> drawn = new ArrayList<List<String>>();
		List<Thread> threads = new ArrayList<Thread>();
		// Four threads draw 20000 ids each, 80000 in all; every thread starts before any join, so
		// the draws overlap in time.
		for (int t = 0; t < 4; t++) {
			final List<String> ids = new ArrayList<String>();
			drawn.add(ids);
			threads.add(new Thread() {
				public void run() {
					for (int i = 0; i < 20000; i++) {
						ids.add(FacesUtils.createProgressPhaseId());
					}
				}
			});
		}
		Set<String> all = new HashSet<String>();
		for (Thread thread : threads) {
			thread.start();
		}
		// A list is read only after its thread is joined, which makes that thread's writes visible
		// here.
		for (int t = 0; t < threads.size(); t++) {
			threads.get(t).join();
			all.addAll(drawn.get(t));
		}
		// The set keeps each distinct id once, so a size of 80000 means no two draws returned the
		// same id.
		assertEquals(80000, all.size());
	}

	@Test
	public void aDatatypeIsAdded() throws Exception {
		// newDatatype opens the editor dialog titled for data types, with a New title for the
		// editor.
		JSONObject adding = manage("action", "newDatatype");
		JSONObject dialog = (JSONObject) Pages.bind(adding).get("editorDialog");
		assertEquals(Boolean.TRUE, dialog.get("shown"));
		assertEquals("Dictionary data types", dialog.get("title"));
		assertEquals("New Dictionary data types", Pages.bind(adding).get("editorTitle"));
		// The editor fields are sent by name together with ok_onclick in one request; the type id
		// is the key that is read back below.
		JSONObject added = manage("typeid", "9000100099", "typename", "U7_TYPES", "typecaption", "Test types",
				"action", "ok_onclick");
		Pages.assertHost(SpringUtils.getSwapService().query("from SysdictDatatype as t where t.typeid=?", 9000100099L).size() == 1,
				"the binding expressions of kept components (the editor fields) set on a postback");
		assertEquals(Boolean.FALSE, ((JSONObject) Pages.bind(added).get("editorDialog")).get("shown"));
		assertEquals("Test types", ((SysdictDatatype) SpringUtils.getSwapService().get(SysdictDatatype.class, 9000100099L)).getTypecaption());
	}

	@Test
	public void objectsAndPropertiesAreEditedInTheirGrids() throws Exception {
		chooseSystemTables();
		JSONObject listed = grid();
		// The row of SYSDICT_DATATYPE is found by name; column 3 of that row holds the lower-case
		// table name.
		int datatype = Pages.rowWith(listed, "objects", 0, "SYSDICT_DATATYPE");
		assertEquals("sysdict_datatype", ((JSONArray) Pages.rows(listed, "objects").get(datatype)).get(3));
		// The selection is sent as the row index in text, with the grid's row-select action.
		JSONObject selected = grid("objects.selected", String.valueOf(datatype), "action", "objects_onrowselect");
		Pages.assertHost(!Pages.failed(selected, "IndexOutOfBounds"),
				"a grid keeps the rows it loaded on a postback that does not reload it (here: rows from the flash)");
		// The first property row starts with number 1 and name TYPEID, and the object has seven
		// properties.
		assertEquals(Arrays.asList(1L, "TYPEID"), ((JSONArray) Pages.rows(selected, "properties").get(0)).subList(0, 2));
		assertEquals(7, Pages.rows(selected, "properties").size());

		// edit a property
		JSONObject editing = grid("properties.selected", "1", "action", "properties_ondblclick");
		assertEquals("SYSDICT_DATATYPE.TYPENAME", Pages.bind(editing).get("propertyEditorTitle"));
		assertEquals(Boolean.TRUE, ((JSONObject) Pages.bind(editing).get("propertyEditorDialog")).get("shown"));
		grid("propertycaption", "Name of the type", "action", "propertyOk_onclick");
		SysdictBasicproperty edited = (SysdictBasicproperty) SpringUtils.getSwapService().query(
				"from SysdictBasicproperty as p where p.id.objectname='SYSDICT_DATATYPE' and p.id.propertyname='TYPENAME'").get(0);
		Pages.assertHost("Name of the type".equals(edited.getPropertycaption()),
				"the binding expressions of kept components (the editor fields) set on a postback");

		// add a property to the selected object, while a property row is still selected
		JSONObject adding = grid("action", "propertiesAdd");
		assertEquals("New Property", Pages.bind(adding).get("propertyEditorTitle"));
		assertEquals("SYSDICT_DATATYPE", Pages.value(Pages.bind(adding).get("propertyEditPanel"), "objectname"));
		// Property number 8 follows the seven existing ones, and the new row shows 8 in column 0.
		JSONObject added = grid("propertyname", "U7_NOTE", "propertyno", "8", "action", "propertyOk_onclick");
		assertEquals(1, SpringUtils.getSwapService().query(
				"from SysdictBasicproperty as p where p.id.objectname='SYSDICT_DATATYPE' and p.id.propertyname='U7_NOTE'").size());
		// The caption edited earlier must still be saved after the add.
		assertEquals(1, SpringUtils.getSwapService().query(
				"from SysdictBasicproperty as p where p.id.propertyname='TYPENAME' and p.propertycaption='Name of the type'").size());
		int note = Pages.rowWith(added, "properties", 1, "U7_NOTE");
		assertEquals(8L, ((JSONArray) Pages.rows(added, "properties").get(note)).get(0));

		// delete it
		JSONObject removed = grid("properties.selected", String.valueOf(note), "action", "propertiesRemove");
		assertEquals(-1, Pages.rowWith(removed, "properties", 1, "U7_NOTE"));
		assertEquals(0, SpringUtils.getSwapService().query(
				"from SysdictBasicproperty as p where p.id.propertyname='U7_NOTE'").size());

		// an object without its name is refused; one with it is added
		grid("action", "objectsAdd");
		// Saving without an object name answers with a single alert script.
		JSONObject refused = grid("comments", "no name", "action", "objectOk_onclick");
		assertEquals(Arrays.asList("alert('Object name can not be empty.');"), Pages.scripts(refused));
		grid("objectname", "U7_TABLE", "typeid", String.valueOf(Pages.SYSTEM_TYPE), "comments", "made here",
				"action", "objectOk_onclick");
		assertEquals("made here", ((SysdictBasicobject) SpringUtils.getSwapService().get(SysdictBasicobject.class, "U7_TABLE")).getComments());
		chooseSystemTables();
		// Both selections are sent empty so that this listing request selects no row.
		int table = Pages.rowWith(grid("objects.selected", "", "properties.selected", ""), "objects", 0, "U7_TABLE");
		JSONObject removedObject = grid("objects.selected", String.valueOf(table), "action", "objectsRemove");
		// The removal is checked in the database and in the grid's answer.
		assertNull(SpringUtils.getSwapService().get(SysdictBasicobject.class, "U7_TABLE"));
		assertEquals(-1, Pages.rowWith(removedObject, "objects", 0, "U7_TABLE"));
	}
}
