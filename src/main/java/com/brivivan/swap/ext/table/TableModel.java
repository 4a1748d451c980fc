package com.brivivan.swap.ext.table;

import com.brivivan.swap.admin.SysdictManageHelper;
import com.brivivan.swap.ext.event.TableModelEvent;
import com.brivivan.swap.ext.event.TableModelListener;

import java.io.Serializable;
import java.util.List;

import javax.faces.model.SelectItem;
import javax.swing.event.EventListenerList;

import org.operamasks.faces.component.Align;
import org.operamasks.faces.component.grid.CellEditor;
import org.operamasks.faces.component.grid.CellEditorFactory;
import org.operamasks.faces.component.grid.GridSelectionModel;
import org.operamasks.faces.component.grid.provider.GridDataProvider;
import org.operamasks.faces.component.grid.provider.GridRowDataProvider;
import org.operamasks.faces.component.grid.provider.GridViewProvider;

/**
 * Table data model of a data grid: one object serves the grid as data, view and row data provider.
 * It keeps a row cursor, the paging settings (the page starts at the absolute row start and holds
 * limit rows) and the table model listeners.
 */
public abstract class TableModel extends GridDataProvider implements GridViewProvider,
		GridRowDataProvider, PaginationControl, Serializable {
	private static final long serialVersionUID = 2271864785516263713L;

	/** Event listener list */
	protected EventListenerList listenerList = new EventListenerList();

	/** The current row of the cursor; -1 when no row is selected. */
	protected int index = -1;

	private boolean pageControlEnabled = true;

	public TableModel() {
		// 30 rows per page unless set otherwise
		this.limit = 30;
	}

	public abstract int getColumnCount();

	public abstract String getColumnName(int column);

	public abstract String getColumnField(int column);

	public abstract int getColumnWidth(int column);

	public abstract Align getColumnAlign(int column);

	public abstract Class<?> getColumnClass(int column);

	public abstract boolean isDisplay(int column);

	public abstract boolean isFixEnabled(int column);

	public abstract boolean isSortEnabled(int column);

	public abstract boolean isColumuNullable(int column);

	public abstract boolean isCellEditabled(int column);

	public abstract String[] getFormatter(int column);

	public abstract String getStyle(int column);

	public abstract String getStyleClass(int column);

	public abstract Object getValueAt(Object row, int column);

	/**
	 * Inserts the row object at the given row of the current page.
	 */
	public abstract void setValueAt(Object row, int rowInPage);

	public abstract boolean isRowAvailable();

	public abstract Object getWrappedData();

	public void setRowIndex(int rowIndex) {
		this.index = rowIndex;
	}

	public GridSelectionModel getSelectionModel(Object param) {
		return null;
	}

	/**
	 * The class of the rows: that of the first wrapped row, or Object when there is none.
	 */
	public Class<?> getBindBeanClass() {
		Object data = getWrappedData();
		if (data instanceof List<?> && !((List<?>) data).isEmpty() && ((List<?>) data).get(0) != null) {
			return ((List<?>) data).get(0).getClass();
		}
		return Object.class;
	}

	public boolean isPageControlEnabled() {
		return pageControlEnabled;
	}

	public void setPageControlEnabled(boolean pagedEnabled) {
		this.pageControlEnabled = pagedEnabled;
	}

	public int getRowCountOfPage() {
		return limit;
	}

	public void setRowCountOfPage(int pagedCount) {
		this.limit = pagedCount;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void addTableModelListener(TableModelListener l) {
		listenerList.add(TableModelListener.class, l);
	}

	public void removeTableModelListener(TableModelListener l) {
		listenerList.remove(TableModelListener.class, l);
	}

	/**
	 * All rows may have changed; the event carries an empty row range.
	 */
	protected void fireTableDataChanged() {
		fireTableChanged(new TableModelEvent(this, 0, 0, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
	}

	/**
	 * The columns may have changed; the event carries an empty row range.
	 */
	protected void fireTableStructureChanged() {
		fireTableChanged(new TableModelEvent(this, 0, 0, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
	}

	protected void fireTableRowsInserted(int firstRow, int lastRow) {
		fireTableChanged(new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
	}

	protected void fireTableRowsUpdated(int firstRow, int lastRow) {
		fireTableChanged(new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
	}

	protected void fireTableRowsDeleted(int firstRow, int lastRow) {
		fireTableChanged(new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
	}

	protected void fireTableCellUpdated(int row, int column) {
		fireTableChanged(new TableModelEvent(this, row, row + 1, column, TableModelEvent.UPDATE));
	}

	/**
	 * Notifies the listeners, the most recently added first.
	 */
	protected void fireTableChanged(TableModelEvent e) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TableModelListener.class) {
				((TableModelListener) listeners[i + 1]).tableChanged(e);
			}
		}
	}

	protected CellEditor createCellEditor(String componentType, boolean nullable) {
		return createCellEditorFactory(componentType, nullable).getCellEditor();
	}

	protected CellEditorFactory createCellEditorFactory(String componentType, boolean nullable) {
		return SysdictManageHelper.createCellEditorFactory(componentType, nullable);
	}

	protected CellEditor createComboCellEditor(SelectItem[] items) {
		return SysdictManageHelper.createComboCellEditor(items);
	}
}
