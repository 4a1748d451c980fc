/*
 * Tests the entity utilities against a small data dictionary that setUp builds in the application
 * caches and tearDown removes afterwards. setUp starts the web application and describes columns
 * of USERS, DEPARTMENT and SYSTEM_FUNCTION. It caches each column, adding one dictionary object
 * per new table, and registers two entries of the menu that the SYSTEM_FUNCTION shortcut takes its
 * values from. Each test then exercises one utility: verifying required and width-limited text,
 * merging an edited row with the loaded one, building an entity from a grid JSON row, and reading
 * what a reference column shows. tearDown removes the properties, objects and menu entries that
 * setUp recorded.
 */
package com.brivivan.swap.database.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.SwapContext;
import com.brivivan.swap.WebApplication;
import com.brivivan.swap.database.resource.SystemFunc;
import com.brivivan.swap.database.resource.Users;
import com.brivivan.swap.database.system.Menu;
import com.brivivan.swap.database.system.MenuId;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.system.SysdictBasicproperty;
import com.brivivan.swap.database.system.SysdictBasicpropertyId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.model.SelectItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.operamasks.org.json.simple.JSONObject;

/**
 * The dictionary rules of the entity editors and grids: checks before saving, completing an edited
 * row, rows from the grid's JSON, and what reference columns show.
 */
public class EntityUtilsTest {

	/**
	 * Menu name shared by the SHORTCUT column and the two menu entries; tearDown removes those
	 * entries by this name and their indexes.
	 */
	private static final String MENU = "eu_shortcut";

	private ApplicationContext app;
	/**
	 * Only the dictionary objects that cache created itself, so tearDown removes the tables this
	 * test added and leaves already cached ones alone.
	 */
	private final List<SysdictBasicobject> objects = new ArrayList<SysdictBasicobject>();
	/**
	 * Every column made by property, in creation order; its size also gives the next column its
	 * number.
	 */
	private final List<SysdictBasicproperty> properties = new ArrayList<SysdictBasicproperty>();

	@Before
	public void setUp() throws Exception {
		WebApplication.start();
		// The dictionary caches and menus changed below live in this shared context, which is why
		// tearDown undoes each change.
		app = SwapContext.getInstance().getApplicationContext();
		// USERS: a generated key, two required text columns and a foreign key to DEPARTMENT.
		SysdictBasicproperty id = property("USERS", "USER_ID", "User id", "NO");
		// Marks USER_ID as the key column; the first test relies on a null value here passing
		// verification even though the column is not nullable.
		id.setPrimarykey((short) 1);
		SysdictBasicproperty name = property("USERS", "USER_NAME", "User name", "NO");
		// A width of 8 is what makes the 13-character "much too long" fail with the "longer than 8
		// characters" message.
		name.setDatawidth(8L);
		SysdictBasicproperty password = property("USERS", "PASSWORD", "Password", "NO");
		// DEPT_ID is nullable and refers to DEPARTMENT.DEPT_ID; getReferenceValueByField follows
		// this link to the department's display column.
		SysdictBasicproperty dept = property("USERS", "DEPT_ID", "Department id", "YES");
		dept.setRefObject("DEPARTMENT");
		dept.setRefProperty("DEPT_ID");
		SysdictBasicproperty deptName = property("DEPARTMENT", "DEPT_NAME", "Department name", "NO");
		// DEPT_NAME is DEPARTMENT's display column, so a user's department key shows as its name,
		// for example 1 as Administration.
		deptName.setIsReferenceDisplay((short) 1);
		// SYSTEM_FUNCTION: its shortcut takes the values of a menu.
		SysdictBasicproperty code = property("SYSTEM_FUNCTION", "SYSFUNC_CODE", "Code", "NO");
		SysdictBasicproperty no = property("SYSTEM_FUNCTION", "SYSFUNC_NO", "Number", "NO");
		SysdictBasicproperty shortcut = property("SYSTEM_FUNCTION", "SHORTCUT", "Shortcut", "YES");
		// Tying SHORTCUT to the menu lets the grid label "Ctrl+2" stand for the value 2 and the
		// value 2 show as "Ctrl+2".
		shortcut.setMenuName(MENU);
		// Each column is cached after all its setters ran; the first column of a table also caches
		// that table's object.
		for (SysdictBasicproperty p : new SysdictBasicproperty[] { id, name, password, dept, deptName, code, no, shortcut }) {
			cache(p);
		}
		// Two entries at indexes 0 and 1, whose values "1" and "2" display as "Ctrl+1" and
		// "Ctrl+2".
		app.setSysMenu(new Menu(new MenuId(MENU, 0), "1", "Ctrl+1", null));
		app.setSysMenu(new Menu(new MenuId(MENU, 1), "2", "Ctrl+2", null));
	}

	@After
	public void tearDown() throws Exception {
		// Properties are removed before the objects they belong to.
		for (SysdictBasicproperty p : properties) {
			app.removeDictProperty(p);
		}
		for (SysdictBasicobject o : objects) {
			app.removeDictObject(o);
		}
		app.removeSysMenu(MENU, 0L);
		app.removeSysMenu(MENU, 1L);
	}

	@Test
	public void verifyEntityRejectsEmptyRequiredAndTooLongText() throws Exception {
		// Only the non-nullable text columns are filled; DEPT_ID is nullable and stays null.
		Users user = new Users();
		user.setUserName("newuser");
		user.setPassword("pw");
		EntityUtils.verifyEntity(user); // the null id is generated on save

		// Each call changes only the user name, so any rejection comes from that column: null and
		// blank both count as empty, and 13 characters exceed the width of 8.
		assertRejected(user, null, "User name can not be empty.");
		assertRejected(user, "  ", "User name can not be empty.");
		assertRejected(user, "much too long", "User name is longer than 8 characters.");
	}

	@Test
	public void mergeFillsTheEmptyPropertiesOfTheEditedRowFromTheLoadedOne() throws Exception {
		// merge is expected to copy into edited each property edited leaves null, taking it from
		// loaded, while keeping the values edited set.
		Users loaded = new Users();
		loaded.setUserId(7L);
		loaded.setUserName("old");
		loaded.setPassword("pw");
		loaded.setDeptId(2L);
		Users edited = new Users();
		edited.setUserName("renamed");

		EntityUtils.merge(edited, loaded);
		assertEquals(Long.valueOf(7L), edited.getUserId());
		assertEquals("renamed", edited.getUserName());
		assertEquals("pw", edited.getPassword());
		assertEquals(Long.valueOf(2L), edited.getDeptId());
		// loaded keeps its own name, so merge writes only into its first argument.
		assertEquals("old", loaded.getUserName());
	}

	@Test
	@SuppressWarnings("unchecked") // json-simple's map is raw
	public void aJsonRowBecomesAnEntityWithMenuLabelsTurnedIntoValues() throws Exception {
		// The SYSTEM_FUNCTION object cached in setUp, with its three columns.
		SysdictBasicobject table = app.getDictObject("SYSTEM_FUNCTION");
		// the choices as the grid model offers them: menu actual value, menu name
		Map<SysdictBasicpropertyId, SelectItem[]> items = new HashMap<SysdictBasicpropertyId, SelectItem[]>();
		// Each item pairs a menu's actual value with its name, so the grid shows names while
		// values are stored.
		List<SelectItem> choices = new ArrayList<SelectItem>();
		for (Menu menu : app.getSysMenus(MENU)) {
			choices.add(new SelectItem(menu.getActualValue(), menu.getName()));
		}
		// The items are keyed by table and column id, which is how createEntityByJSON finds the
		// choices for SHORTCUT.
		items.put(new SysdictBasicpropertyId("SYSTEM_FUNCTION", "SHORTCUT"), choices.toArray(new SelectItem[0]));
		JSONObject row = new JSONObject();
		row.put("SYSFUNC_CODE", "EU_TEST");
		row.put("SYSFUNC_NO", Long.valueOf(3));
		// The grid sends the shown label, and it must come back as the value 2.
		row.put("SHORTCUT", "Ctrl+2");
		// A key that is not a column of the table; the entity is still built from the other keys.
		row.put("_serverRowIndex", Long.valueOf(0));

		SystemFunc func = (SystemFunc) EntityUtils.createEntityByJSON(table, items, row);
		// Each value is converted to the entity's property type: the Long 3 becomes the number 3
		// and the label "Ctrl+2" becomes the short 2.
		assertEquals("EU_TEST", func.getSysfuncCode());
		assertEquals(3, func.getSysfuncNo());
		assertEquals(Short.valueOf((short) 2), func.getShortcut());
	}

	@Test
	public void referenceColumnsShowTheMenuNameOrTheReferencedRow() throws Exception {
		SysdictBasicproperty shortcut = app.getDictProperty("SYSTEM_FUNCTION", "SHORTCUT");
		SystemFunc func = new SystemFunc();
		func.setShortcut((short) 2);
		// A value found among the menu's actual values shows as that entry's name, while 9 matches
		// no entry and comes back as the raw Short.
		assertEquals("Ctrl+2", EntityUtils.getReferenceValueByField(shortcut, func).toString());
		func.setShortcut((short) 9);
		assertEquals(Short.valueOf((short) 9), EntityUtils.getReferenceValueByField(shortcut, func));

		SysdictBasicproperty dept = app.getDictProperty("USERS", "DEPT_ID");
		Users user = new Users();
		user.setUserName("admin");
		user.setDeptId(1L); // a row of the setup script
		// A foreign key shows the referenced row's display column; 99 matches no department row,
		// so the key itself is returned.
		assertEquals("Administration", EntityUtils.getReferenceValueByField(dept, user));
		user.setDeptId(99L);
		assertEquals(Long.valueOf(99L), EntityUtils.getReferenceValueByField(dept, user));
		// A column with neither a reference nor a menu returns the entity's own value.
		assertEquals("admin", EntityUtils.getReferenceValueByField(app.getDictProperty("USERS", "USER_NAME"), user));
	}

	/**
	 * Sets the name, then expects verifyEntity to throw IllegalArgumentException with exactly this
	 * message; if it is accepted, the test fails.
	 */
	private static void assertRejected(Users user, String name, String message) throws Exception {
		user.setUserName(name);
		try {
			EntityUtils.verifyEntity(user);
			fail("accepted " + name);
		} catch (IllegalArgumentException e) {
			assertEquals(message, e.getMessage());
		}
	}

	/** A dictionary column of a table. */
	private SysdictBasicproperty property(String table, String column, String caption, String nullable) {
		// Each column is numbered by how many came before it, so USER_ID gets 0 and SHORTCUT gets
		// 7.
		SysdictBasicproperty property = new SysdictBasicproperty(new SysdictBasicpropertyId(table, column));
		property.setPropertyno((short) properties.size());
		property.setPropertycaption(caption);
		property.setIsNullable(nullable);
		// Recorded here so that tearDown removes it, separately from caching it.
		properties.add(property);
		return property;
	}

	/** Puts a column, and its table once, into the dictionary caches. */
	private void cache(SysdictBasicproperty property) throws Exception {
		String table = property.getId().getObjectname();
		// Only the first column of a table not yet cached creates its object; later columns reuse
		// the cached one.
		if (app.getDictObject(table) == null) {
			SysdictBasicobject object = new SysdictBasicobject();
			object.setObjectname(table);
			app.setDictObject(object);
			objects.add(object);
		}
		app.setDictProperty(property);
	}
}
