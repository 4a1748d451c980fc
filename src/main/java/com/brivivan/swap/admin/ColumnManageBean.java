/*
 * Edits the properties of one chosen dictionary object in an editable grid, with a session-held
 * clipboard. setTable queries that object's SysdictBasicproperty rows into a ValueObjectTableModel
 * with 15 rows per page, then commits and reloads the grid. onSave pushes the grid's added,
 * modified and removed data into the model and reloads. Copy and cut store the selected values,
 * and paste inserts them at the first selected row. A fresh, non-postback render clears the table,
 * model and clipboard.
 */
package com.brivivan.swap.admin;

import com.brivivan.swap.common.model.ValueObjectTableModel;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.system.SysdictBasicproperty;

import javax.faces.FacesException;

import org.operamasks.faces.annotation.Action;
import org.operamasks.faces.annotation.BeforeRender;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.component.grid.impl.UIEditDataGrid;

/**
 * 表字段管理Bean
 */
@ManagedBean(name = "ColumnManageBean", scope = ManagedBeanScope.SESSION)
public class ColumnManageBean {

	@Bind
	private UIEditDataGrid propertyTable;
	/**
	 * Filled from the grid's change tracking on postback. Each stays null when no change of that
	 * kind was made, and saveEnabled reads all three.
	 */
	@Bind(id = "propertyTable", attribute = "addedData")
	private Object addedData;
	@Bind(id = "propertyTable", attribute = "modifiedData")
	private Object modifiedData;
	@Bind(id = "propertyTable", attribute = "removedData")
	private Object removedData;

	protected ValueObjectTableModel tableModel;

	/**
	 * Clipboard for copy and cut. Paste leaves it set, so the same rows can be pasted again.
	 */
	private Object[] selectedObjects;
	private SysdictBasicobject table;

	@BeforeRender
	public void beforeRender(boolean isPostBack) {
		if (!isPostBack) {
			this.table = null;
			this.tableModel = null;
			this.selectedObjects = null;
		}
	}

	public SysdictBasicobject getTable() {
		return table;
	}

	public void setTable(SysdictBasicobject table) throws Exception {
		this.table = table;
		// table must be non-null. The query runs before commit and reload so the grid redraws with
		// the new rows.
		getTableModel().query("from SysdictBasicproperty where id.objectname=?", new Object[] { table.getObjectname() });
		this.selectedObjects = null;
		propertyTable.commit();
		propertyTable.reload();
	}

	public ValueObjectTableModel getTableModel() {
		if (tableModel == null) {
			tableModel = new ValueObjectTableModel(SysdictBasicproperty.class);
			tableModel.setRowCountOfPage(15);
		}
		return tableModel;
	}

	public void setTableModel(ValueObjectTableModel tableModel) {
		this.tableModel = tableModel;
	}

	public int getPageSize() {
		return getTableModel().getRowCountOfPage();
	}

	public Object[] getValue() {
		return getTableModel().getElements();
	}

	@Action(id = "newProperty", event = "onclick")
	public void onNew() {
		propertyTable.insertRow(0);
	}

	@Action(id = "newPropertyWithData", event = "onclick")
	public void oNewWithData() {
		Class<?> cls = tableModel.getMappingClass();
		try {
			// Inserts a fresh instance of the model's mapping class at the top. If creation fails,
			// the trace is printed and no row is added.
			propertyTable.insertRow(0, cls.newInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Action(id = "saveProperty", event = "onclick")
	public void onSave() {
		try {
			// Applies additions, then updates, then removals. Any failure is rethrown as a
			// FacesException, and the commit and reload are skipped.
			if (addedData != null) {
				getTableModel().addData(addedData);
			}
			if (modifiedData != null) {
				getTableModel().updateData(modifiedData);
			}
			if (removedData != null) {
				getTableModel().removeData(removedData);
			}
			propertyTable.commit();
			propertyTable.reload();
		} catch (Exception e) {
			throw new FacesException(e);
		}
	}

	@Action(id = "copyProperty", event = "onclick")
	public void onCopy() {
		this.selectedObjects = propertyTable.getSelectedValues();
	}

	@Action(id = "cutProperty", event = "onclick")
	public void onCut() {
		this.selectedObjects = propertyTable.getSelectedValues();
		propertyTable.remove();
	}

	@Action(id = "pasteProperty", event = "onclick")
	public void onPaste() {
		if (this.selectedObjects != null) {
			int[] rows = propertyTable.getSelections();
			// Without a selected row nothing is pasted. Otherwise every stored object is inserted
			// at the first selected index.
			if (rows != null && rows.length > 0) {
				int row = rows[0];
				for (Object obj : this.selectedObjects) {
					propertyTable.insertRow(row, obj);
				}
			}
		}
	}

	@Action(id = "deleteProperty", event = "onclick")
	public void onDelete() {
		propertyTable.remove();
	}

	/**
	 * New rows are allowed once the table model exists, that is, after getTableModel or setTable
	 * has run.
	 */
	public boolean newEnabled() {
		if (tableModel != null) {
			return true;
		}
		return false;
	}

	public boolean saveEnabled() {
		if (addedData != null || modifiedData != null || removedData != null) {
			return true;
		}
		return false;
	}

	public boolean copyEnabled() {
		if (propertyTable.getSelectedValues() != null) {
			return true;
		}
		return false;
	}

	public boolean pasteEnabled() {
		if (this.selectedObjects != null) {
			return true;
		}
		return false;
	}
}
