/*
 * Tests the events that DefaultTableModel sends to its listeners, and how DataGrid uses the model.
 * Recorder turns each event into its kind followed by the user names of the rows in its range,
 * read from the model after the change. EditableModel forwards a grid's IEditable calls to the
 * model's row operations, so a grid removal changes the rows. The last test checks row access by
 * index and the paging settings the grid takes from the model.
 */
package com.brivivan.swap.ext.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brivivan.swap.ext.IEditable;
import com.brivivan.swap.ext.component.DataGrid;
import com.brivivan.swap.ext.event.TableModelEvent;
import com.brivivan.swap.ext.event.TableModelListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.operamasks.faces.component.grid.impl.UIDataGrid;

/**
 * The table model events that a grid bean hears: each names its rows (first inclusive, last
 * exclusive) and its kind (1 insert, 0 update, -1 delete), as ValueObjectEditorBean reads them.
 */
public class TableModelEventTest {

	/**
	 * Row bean whose userName property the models' USER_NAME column reads and writes.
	 */
	public static class Row {
		private String userName;

		public Row(String userName) {
			this.userName = userName;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}
	}

	/** A model that a read-only grid edits: each row it removes goes from the rows. */
	private static class EditableModel extends DefaultTableModel implements IEditable {
		EditableModel() {
			super(new Object[] { "User" }, new Object[] { "USER_NAME" });
		}

		public void addData(int row, Object value) {
			insertRow(value, row);
		}

		public void addData(Object value) {
			appendRow(value);
		}

		public void removeData(Object value) {
			// Finds the row's position with indexOf, which uses equals, then removes by index.
			removeRow(getRows().indexOf(value));
		}

		public void removeData(int row) {
			removeRow(row);
		}

		public void updateData(Object value) {
		}
	}

	private static List<String> userNames(DefaultTableModel model) {
		List<String> names = new ArrayList<String>();
		for (Object row : model.getRows()) {
			names.add(((Row) row).getUserName());
		}
		return names;
	}

	/** Records "type:row..." per event, reading the rows of the event's range as the bean does. */
	private static class Recorder implements TableModelListener {
		private final DefaultTableModel model;
		private final List<String> heard = new ArrayList<String>();

		Recorder(DefaultTableModel model) {
			this.model = model;
		}

		public void tableChanged(TableModelEvent e) {
			StringBuilder s = new StringBuilder().append(e.getType()).append(':');
			// The range stops before getLastRow, so an event whose first and last rows are equal
			// names no rows, as in "0:".
			for (int i = e.getFirstRow(); i < e.getLastRow(); i++) {
				// Rows are read when the event arrives, so the names are those after the change.
				s.append(((Row) model.getRows().get(i)).getUserName());
			}
			heard.add(s.toString());
		}
	}

	@Test
	public void eachChangeIsHeardWithItsRowsAndKind() {
		DefaultTableModel model = new DefaultTableModel(new Object[] { "User" }, new Object[] { "USER_NAME" });
		Recorder recorder = new Recorder(model);
		model.addTableModelListener(recorder);

		// Rows go [a], then [b, a], then [b, c] once row 1's column is set to "c"; after
		// setStart(1), setValueAt with a row object adds d, heard as an insert, and c ends up
		// third.
		model.appendRow(new Row("a"));
		model.insertRow(new Row("b"), 0);
		model.setValueAt(1, 0, "c");
		model.setStart(1);
		model.setValueAt(new Row("d"), 0);
		// Whole-table events carry the update kind and an empty range, hence "0:" twice.
		model.fireTableDataChanged();
		model.fireTableStructureChanged();
		assertEquals(Arrays.asList("1:a", "1:b", "0:c", "1:d", "0:", "0:"), recorder.heard);
		// getValueAt takes a row object and a column index, and reads that column's property from
		// the row.
		assertEquals("c", model.getValueAt(model.getRows().get(2), 0));

		model.removeRow(0);
		// removeRow sends a delete, and only its kind is compared.
		assertEquals("-1:", recorder.heard.get(6).substring(0, 3));
		model.removeTableModelListener(recorder);
		model.appendRow(new Row("e"));
		// Once the listener is removed it hears nothing more, so the count stays at seven.
		assertEquals(7, recorder.heard.size());
	}

	@Test
	public void aReadOnlyGridRemovesItsSelectedRowsAndHearsChangesBeforeItsBinding() throws Exception {
		EditableModel model = new EditableModel();
		// Built with only a bean name and the model; the UIDataGrid is set later.
		DataGrid grid = new DataGrid("bean", model);
		// a change before the grid is bound
		grid.insert(0, new Row("c"));
		// Each insert goes to index 0, in front of the others, so the rows end up as a, b, c.
		grid.insert(0, new Row("b"));
		grid.insert(0, new Row("a"));
		grid.setGrid(new UIDataGrid());
		// Selects rows 0 and 1, a and b, which remove takes out through the model's IEditable
		// methods, leaving c.
		grid.getGrid().setSelections(new int[] { 0, 1 });
		grid.remove();
		assertEquals(Arrays.asList("c"), userNames(model));
	}

	@Test
	public void theGridReadsTheModelsRowsAndPaging() {
		List<Object> data = new ArrayList<Object>(Arrays.<Object>asList(new Row("a")));
		// The model starts with the given data list and appendRow adds to it; setRowIndex then
		// picks the row that getRowData returns.
		DefaultTableModel model = new DefaultTableModel(Arrays.<Object>asList("User"), Arrays.<Object>asList("USER_NAME"), data);
		model.appendRow(new Row("b"));
		model.setRowIndex(1);
		assertEquals("b", ((Row) model.getRowData()).getUserName());

		// setRows replaces the rows, and row indexes then refer to the new list.
		model.setRows(new ArrayList<Object>(Arrays.<Object>asList(new Row("c"), new Row("d"))));
		model.setRowIndex(1);
		assertEquals("d", ((Row) model.getRowData()).getUserName());

		// A grid built afterwards reads these paging settings from the model, and the paged flag
		// also lands in the model's config map.
		model.setRowCountOfPage(10);
		model.setPageControlEnabled(false);
		DataGrid grid = new DataGrid("bean", model);
		assertEquals(10, grid.getPageSize());
		assertFalse(grid.isPaged());
		assertEquals(Boolean.FALSE, model.getConfig().get("paged"));
	}
}
