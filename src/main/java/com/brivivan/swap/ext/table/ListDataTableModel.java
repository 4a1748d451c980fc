/*
 * Keeps the rows in records and checks the inherited current row index against that list to answer
 * row availability and row data.
 */
package com.brivivan.swap.ext.table;

import java.util.List;

public abstract class ListDataTableModel extends AbstractTableModel{

	private static final long serialVersionUID = 6004244473050429755L;
	
	protected List<Object> records;

	public Object getRowData() {
		if (records == null) {
			return null;
		} else {
			if (!isRowAvailable()) {
				// No list gives null, but an index outside the list throws.
				throw new IllegalArgumentException();
			} else {
				return records.get(index);
			}
		}
	}

	@Override
	public Object getWrappedData() {
		return records;
	}

	@Override
	public boolean isRowAvailable() {
		if (records == null) {
			return false;
		} else {
			if (index >= 0 && index < records.size()) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	public void setWrappedData(Object data) {
	      if (data == null) {
	         records = null;
	         setRowIndex(-1);
	      } else {
	         // A non-List argument fails this cast, and the current row index is set to -1 before
	         // setRowIndex(0) moves it to the first row.
	         records = (List<Object>) data;
	         index = -1;
	         setRowIndex(0);
	      }
	}
}
