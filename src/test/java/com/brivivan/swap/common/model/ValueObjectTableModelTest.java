/*
 * Works ValueObjectTableModel directly over 25 seeded Menu rows named u0_page. Each row is
 * numbered 0 to 24, with an actual value equal to its number. With pages of 10 and a start of 10,
 * the model shows rows 10 to 19. Its addData, removeData and setValueAt take positions within that
 * page, and stored() checks which changes reach the database. The other tests check that cell
 * editors follow the column types, and that MENU_NO, with its width cleared, gets width 100 in
 * both the table model and the view provider. tearDown removes every u0_page row.
 */
package com.brivivan.swap.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.Pages;
import com.brivivan.swap.SwapContext;
import com.brivivan.swap.WebApplication;
import com.brivivan.swap.database.system.Menu;
import com.brivivan.swap.database.system.MenuId;
import com.brivivan.swap.database.system.SysdictBasicproperty;
import com.brivivan.swap.tools.SpringUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.operamasks.faces.component.form.impl.UINumberField;
import org.operamasks.faces.component.form.impl.UITextField;
import org.operamasks.faces.component.grid.GridColumn;
import org.operamasks.faces.component.grid.GridColumnModel;
import org.operamasks.org.json.simple.JSONObject;

/**
 * The grid model of the generic and dictionary pages: a page of rows out of the query's total, rows
 * added and removed at positions of the shown page, and the cell editors of editable columns.
 */
public class ValueObjectTableModelTest {

	@Before
	public void setUp() throws Exception {
		WebApplication.start();
		Pages.dictionary("MENU", "SYSDICT_BASICPROPERTY");
		// Inserts rows numbered 0 to 24; the ordered query below returns them in that order, so a
		// row's position equals its number.
		for (int no = 0; no < 25; no++) {
			SpringUtils.getSwapService().executeSQL("insert into menu (MENU_NAME, MENU_NO, ACTUAL_VALUE) values ('u0_page', ?, ?)",
					new Object[] { no, String.valueOf(no) });
		}
	}

	@After
	public void tearDown() throws Exception {
		SpringUtils.getSwapService().executeSQL("delete from menu where MENU_NAME='u0_page'");
	}

	@AfterClass
	public static void forget() throws Exception {
		Pages.forget();
	}

	/**
	 * Maps model rows to their menu numbers so a page can be compared with a plain list.
	 */
	private static List<Long> numbers(Object[] rows) {
		List<Long> numbers = new ArrayList<Long>();
		for (Object row : rows) {
			numbers.add(((Menu) row).getId().getMenuNo());
		}
		return numbers;
	}

	/**
	 * Counts stored u0_page rows with the given number: 1 if present, 0 if not.
	 */
	private static long stored(long no) {
		return SpringUtils.getSwapService().query("from Menu as m where m.id.menuName='u0_page' and m.id.menuNo=?", no).size();
	}

	@Test
	public void aPageHoldsItsRowsAndTakesChangesAtItsOwnPositions() throws Exception {
		ValueObjectTableModel model = new ValueObjectTableModel(Menu.class);
		model.setRowCountOfPage(10);
		// Ordering by number makes positions predictable: position p of the whole query holds
		// number p.
		model.query("from Menu as m where m.id.menuName=? order by m.id.menuNo", new Object[] { "u0_page" });
		assertEquals(25, model.getTotalCount());
		// With 10 rows per page, start 10 selects the second page, rows 10 to 19.
		model.setStart(10);
		List<Long> second = new ArrayList<Long>();
		for (long no = 10; no < 20; no++) {
			second.add(no);
		}
		assertEquals(second, numbers(model.getElements()));
		// getElement(12) yields the row numbered 12 while the second page is shown.
		assertEquals(12L, ((Menu) model.getElement(12)).getId().getMenuNo());

		// a row added at the third position of the second page
		model.addData(2, new Menu(new MenuId("u0_page", 99L), "99", "Added", null));
		assertEquals(Long.valueOf(99), numbers(model.getRecords().toArray()).get(2));
		assertEquals(1, stored(99));
		// the first row of the second page removed
		model.removeData(0);
		assertEquals(0L, stored(10));
		assertEquals(1L, stored(19));
		assertEquals(Long.valueOf(11), numbers(model.getRecords().toArray()).get(0));
		// a row set at the second position of the page
		model.setValueAt(new Menu(new MenuId("u0_page", 98L), "98", "Set", null), 1);
		assertEquals(Long.valueOf(98), numbers(model.getRecords().toArray()).get(1));
		// the last page holds the rest
		model.reload();
		model.setStart(20);
		assertEquals(5, model.getElements().length);
		// a row of an earlier page, not loaded here, removed; then one of this page as the grid's JSON
		model.removeData(new Menu(new MenuId("u0_page", 12L), "12", null, null));
		assertEquals(0L, stored(12));
		// A row shaped as the grid sends it, with column names as keys and string values, removed
		// through the array form of removeData.
		JSONObject removed = new JSONObject();
		removed.put("MENU_NAME", "u0_page");
		removed.put("MENU_NO", "24");
		model.removeData(new Object[] { removed });
		assertEquals(0L, stored(24));
		assertEquals(-1, numbers(model.getRecords().toArray()).indexOf(24L));
	}

	@Test
	public void numberColumnsAreEditedAsNumbersAndTextAsText() throws Exception {
		ValueObjectTableModel model = new ValueObjectTableModel(SysdictBasicproperty.class);
		// The second column of MENU (index 1) is MENU_NO; PROPERTYNO and PROPERTYCAPTION are found
		// here by id instead of by index.
		GridColumnModel columns = model.getColumnModel(null);
		GridColumn number = null;
		GridColumn text = null;
		for (int i = 0; i < columns.getColumnCount(); i++) {
			if ("PROPERTYNO".equals(columns.getColumn(i).getId())) {
				number = columns.getColumn(i);
			} else if ("PROPERTYCAPTION".equals(columns.getColumn(i).getId())) {
				text = columns.getColumn(i);
			}
		}
		// The first cell editor of each column must be the field type its column's type needs.
		assertTrue(number.getCellEditors().get(0).getComponent() instanceof UINumberField);
		assertTrue(text.getCellEditors().get(0).getComponent() instanceof UITextField);
	}

	@Test
	public void anIntegerColumnWithoutAWidthGetsTheDefaultWidth() throws Exception {
		ApplicationContext context = SwapContext.getInstance().getApplicationContext();
		// The dictionary entry of MENU's second property, checked to be MENU_NO, then changed in
		// place and restored in finally.
		SysdictBasicproperty no = context.getDictProperties(context.getDictObject("MENU")).get(1);
		assertEquals("MENU_NO", no.getId().getPropertyname());
		Long width = no.getDatawidth();
		no.setDatawidth(null);
		try {
			// Column 1 is MENU_NO; both the table model and the view provider must fall back to
			// width 100.
			assertEquals(100, new ValueObjectTableModel(Menu.class).getColumnModel(null).getColumn(1).getWidth());
			assertEquals(100, new ValueObjectViewProvider(Menu.class, false).getColumnModel(null).getColumn(1).getWidth());
		} finally {
			no.setDatawidth(width);
		}
	}
}
