/*
 * Turns per-column metadata (count, field, width, alignment, flags, formatters, styles and
 * editors) into the grid's column and header models. Both models are built on first request and
 * then cached, so later changes to the column metadata do not reach them. Each grid column stores
 * its own index as its value, and getLabel parses that index back to fetch a cell through
 * getValueAt. The defaults below show, sort and allow nulls in every column, with no fixing,
 * formatting, styling or editing. Subclasses override these defaults and must implement
 * createCellEditor.
 */
package com.brivivan.swap.ext.table;

import java.util.HashMap;
import java.util.Map;

import org.operamasks.faces.component.Align;
import org.operamasks.faces.component.grid.CellEditor;
import org.operamasks.faces.component.grid.GridColumnModel;
import org.operamasks.faces.component.grid.GridHeader;
import org.operamasks.faces.component.grid.GridHeaderCell;
import org.operamasks.faces.component.grid.GridHeaderModel;

public abstract class AbstractTableModel extends TableModel{
	private static final long serialVersionUID = -2330090314581782964L;

	protected GridColumnModel columnModel;
	
	protected GridHeaderModel headerModel;
	
	protected Map<String,Integer> columnsMap = new HashMap<String, Integer>();

	public GridColumnModel getColumnModel(Object param) {
		if(columnModel == null){
			columnModel = new GridColumnModel();
			for(int i = 0; i < getColumnCount(); i++){
				org.operamasks.faces.component.grid.GridColumn column = new org.operamasks.faces.component.grid.GridColumn(getColumnField(i));
				column.setValue(Integer.toString(i));
				int width = getColumnWidth(i);
				// A width of zero or less leaves the column at the grid's own width.
				if(width > 0)
					column.setWidth(width);
				
				Align align = getColumnAlign(i);
				if(align!=null)
					column.setAlign(align);
				column.setEnableSort(isSortEnabled(i));
				
				column.setFixed(isFixEnabled(i));
				column.setHidden(!isDisplay(i));
				
				String[] formatter = getFormatter(i);
				if(formatter !=null)
					column.setClientFormatter(formatter);
				
				String style = getStyle(i);
				if(style !=null)
					column.setStyle(style);
				
				style = getStyleClass(i);
				if(style !=null)
					column.setStyleClass(style);
				
				// An editor is requested only for an editable column, and a null editor leaves the
				// column without one.
				if(isCellEditabled(i)){
					CellEditor editor = createCellEditor(i);
					if(editor != null)
						column.setCellEditor(editor);
				}
				columnModel.addColumn(column);
			}
		}
		return columnModel;
	}
	
	public GridHeaderModel getHeaderModel(Object param) {
		if(headerModel == null){
			headerModel = new GridHeaderModel();
			// Builds a single header row with one centred caption cell per column.
			GridHeader headers = new GridHeader();
			for(int i =0; i< getColumnCount(); i++){
				GridHeaderCell cell = new GridHeaderCell(getColumnName(i));
				cell.setAlign(Align.CENTER);
				headers.addCell(cell);
			}

			headerModel.addHeader(headers);
		}
		return headerModel;
	}

	/**
	 * Relies on the index string set in getColumnModel: a column whose value is "2" reads
	 * getValueAt(obj, 2). A value that is not an integer makes parseInt throw.
	 */
	public Object getLabel(Object obj, org.operamasks.faces.component.grid.GridColumn header) {
		String value = header.getValue();
		return getValueAt(obj, Integer.parseInt(value));
	}

	/**
	 * Both row-number accessors build the column model first if it does not exist yet.
	 */
	public boolean isShowRowNumber() {
		return getColumnModel(null).isShowRowNumber();
	}

	public void setShowRowNumber(boolean flag) {
		getColumnModel(null).setShowRowNumber(flag);
	}
	
	/**
	 * column is a position in the built column model, so it must be in range there.
	 */
	public void setSortEnabled(int column, boolean flag){
		org.operamasks.faces.component.grid.GridColumn gc  = getColumnModel(null).getColumn(column);
		gc.setEnableSort(flag);
	}
	
	public Map<String, Object> getConfig() {
		Map<String,Object> config = new HashMap<String, Object>();
		// Paged as isPageControlEnabled says, with the page size taken from getRowCountOfPage.
		config.put("paged", new Boolean(isPageControlEnabled()));
		config.put("rows", new Integer(getRowCountOfPage()));
		return config ;
	}

	/**
	 * These defaults apply to every column until a subclass overrides them.
	 */
	@Override
	public boolean isDisplay(int column) {
		return true;
	}

	@Override
	public boolean isFixEnabled(int column) {
		return false;
	}

	@Override
	public boolean isSortEnabled(int column) {
		return true;
	}

	@Override
	public boolean isColumuNullable(int column) {
		return true;
	}

	@Override
	public String[] getFormatter(int column) {
		return null;
	}

	@Override
	public String getStyle(int column) {
		return null;
	}

	@Override
	public String getStyleClass(int column) {
		return null;
	}

	@Override
	public boolean isCellEditabled(int column) {
		return false;
	}

	public Object getElement(int index) {
		return null;
	}

	public Object[] getElements() {
		return null;
	}	

	protected abstract CellEditor createCellEditor(int column);
}
