/*
 * A table over a list of row objects, with one GridColumn per column naming a field. Cells are
 * read and written by calling getter and setter methods whose names getMethodName derives from
 * that field. Constructors build the columns from caption and field pairs, add any initial rows,
 * and then hand the row list to setWrappedData. Inserting, appending and removing rows fire row
 * events, and setting a cell fires a cell update. A column's class is taken from the first row's
 * value, and that class decides which editor component createCellEditor chooses.
 */
package com.brivivan.swap.ext.table;

import com.brivivan.swap.tools.LoggerUtil;

import java.lang.reflect.Method;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.operamasks.faces.component.Align;
import org.operamasks.faces.component.grid.CellEditor;

public class DefaultTableModel extends ListDataTableModel{
	private static final long serialVersionUID = 8258513756235278302L;

	private List<GridColumn> columns = new Vector<GridColumn>();
	
	private List<Object> rows = new Vector<Object>();

	/**
	 * The values last set here; the setters pass them on to TableModel, whose page size and paging
	 * the grid reads (30 rows per page and paging on until they are set).
	 */
	private int pagedCount = 30;
	
	private boolean pagedEnabled = false;
	
	public DefaultTableModel(){
		setWrappedData(rows);
	}
	
	/**
	 * fields must hold at least as many entries as captions, and each column's index is its array
	 * position.
	 */
	public DefaultTableModel(Object[] captions, Object[] fields){
		if(captions != null){
			for(int i=0; i< captions.length; i++){
				columns.add(new GridColumn(i,captions[i].toString(),fields[i].toString()));
			}
		}
		setWrappedData(rows);
	}
	
	public DefaultTableModel(Object[] captions, Object[] fields, Object[] datas){
		if(captions != null){
			for(int i=0; i< captions.length; i++){
				columns.add(new GridColumn(i,captions[i].toString(),fields[i].toString()));
			}
		}
		
		if(datas != null){
			for(Object data:datas){
				rows.add(data);
			}
		}
		setWrappedData(rows);
	}
	
	public DefaultTableModel(List<Object> captions, List<Object> fields){
		if(captions != null){
			for(int i=0; i< captions.size(); i++){
				columns.add(new GridColumn(i, captions.get(i).toString(),fields.get(i).toString()));
			}
		}
		setWrappedData(rows);
	}

	public DefaultTableModel(List<Object> captions, List<Object> fields,List<Object> datas){
		if(captions != null){
			for(int i=0; i< captions.size(); i++){
				columns.add(new GridColumn(i,captions.get(i).toString(),fields.get(i).toString()));
			}
		}

		if(datas != null){
			rows.addAll(datas);
		}
		setWrappedData(rows);
	}
	
	/**
	 * The given list is used as the column list directly.
	 */
	public DefaultTableModel(List<GridColumn> columns){
		this.columns = columns;
		setWrappedData(rows);
	}
	
	/**
	 * Returns null for an index outside the column list.
	 */
	public GridColumn getGirdColumn(int column){
		if(column >=0 && column<getColumnCount()){
			return columns.get(column);
		}
		return null;
	}
	
	@Override
	protected CellEditor createCellEditor(int column) {
		// The class is null when there are no rows or the first row's value is null, and then no
		// editor is created.
		Class<?> clazz = getColumnClass(column);
		if(clazz != null && isCellEditabled(column)){
			if(Number.class.isAssignableFrom(clazz)){
				return createCellEditor("org.operamasks.faces.component.form.impl.UINumberField", isColumuNullable(column));
			}else if(Date.class.isAssignableFrom(clazz)){
				// Timestamp and Time are both Date subclasses, so they are matched here before the
				// plain date field.
				if(clazz.equals(Timestamp.class)){
					return createCellEditor("org.operamasks.faces.component.form.impl.UIDateTimeField", isColumuNullable(column));
				}else if(clazz.equals(Time.class)){
					return createCellEditor("org.operamasks.faces.component.form.impl.UITimeField", isColumuNullable(column));
				}else{
					return createCellEditor("org.operamasks.faces.component.form.impl.UIDateField", isColumuNullable(column));
				}
			}else if(clazz.equals(Boolean.class)){
				return createCellEditor("org.operamasks.faces.component.form.impl.UICheckBox", isColumuNullable(column));
			}else if(!Collection.class.isAssignableFrom(clazz)){
				Object[].class.isAssignableFrom(clazz);
			}
			// collections, arrays and any other type get a plain text editor
			return createCellEditor("org.operamasks.faces.component.form.impl.UITextField", isColumuNullable(column));
		}
		return null;
	}

	@Override
	public Align getColumnAlign(int column) {
		if(column >=0 && column < getColumnCount()){
			GridColumn gc = columns.get(column);
			return gc.getAlign();
		}
		// Columns outside the range are left-aligned.
		return Align.LEFT;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		if(!rows.isEmpty()){
			Object value = getValueAt(rows.get(0),column);
			if(value != null){
				return value.getClass();
			}
		}
		return null;
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public String getColumnField(int column) {
		if(column >=0 && column < getColumnCount()){
			GridColumn gc = columns.get(column);
			return gc.getColumnIndentify();
		}
		return "";
	}

	@Override
	public String getColumnName(int column) {
		if(column >=0 && column < getColumnCount()){
			GridColumn gc = columns.get(column);
			return gc.getColumnName();
		}
		return null;
	}

	@Override
	public int getColumnWidth(int column) {
		if(column >=0 && column < getColumnCount()){
			GridColumn gc = columns.get(column);
			return gc.getWidth();
		}
		return 0;
	}

	@Override
	public Object getValueAt(Object obj, int column) {
		if(null != obj && column>=0 && column < getColumnCount()){
			GridColumn gc = columns.get(column);
			if(gc.getColumnIndentify() !=null){
				Method method;
				try {
					// The getter name comes from getMethodName, so field "user_name" calls
					// getUserName(). Any failure is logged and the cell reads as null.
					method = obj.getClass().getMethod(getMethodName(gc.getColumnIndentify(),"get"));
					return method.invoke(obj);
				} catch (Exception e) {
					e.printStackTrace();
					LoggerUtil.error(e.getLocalizedMessage(),e);
				} 
			}
		}
		return null;
	}
	
	@Override
	public void setValueAt(Object obj, int index){
		// index counts from the start of the current page, so with getStart() at 30, index 2
		// inserts at row 32.
		insertRow(obj,index+getStart());
	}

	@Override
	public int getTotalCount() {
		return rows.size();
	}

	@Override
	public void setRowCountOfPage(int pagedCount) {
		this.pagedCount = pagedCount;
		super.setRowCountOfPage(pagedCount);
	}
	
	@Override
	public void setPageControlEnabled(boolean pagedEnabled) {
		this.pagedEnabled = pagedEnabled;
		super.setPageControlEnabled(pagedEnabled);
	}

	/**
	 * row is an absolute index into rows. The setter is looked up by the value's runtime class, so
	 * a setter declared with a primitive parameter such as int is not matched by an Integer value.
	 */
	public void setValueAt(int row, int column, Object value){
		if(	getTotalCount() > row ){
			Object obj = rows.get(row);
			GridColumn gc = columns.get(column);
			if(gc.getColumnIndentify() !=null){
				Method method;
				try {
					method = obj.getClass().getMethod(getMethodName(gc.getColumnIndentify(),"set"),value.getClass());
					method.invoke(obj, value);
					this.fireTableCellUpdated(row, column);
				} catch (Exception e) {
					e.printStackTrace();
					LoggerUtil.error(e.getLocalizedMessage(),e);
				} 
			}
		}
	}
	
	public void insertRow(Object obj,int row){
		rows.add(row,obj);
		// The event covers the single inserted row as the range from row to row+1.
		fireTableRowsInserted(row, row+1);
	}

	public void appendRow(Object obj){
		rows.add(obj);
		// The event range starts at the new last index, so with 5 rows after the add it is 4 to 5.
		fireTableRowsInserted(rows.size()-1, rows.size());
	}

	public void removeRow(int index){
		rows.remove(index);
		fireTableRowsDeleted(index, index+1);
	}

	/**
	 * Returns the live list, so changes made through it fire no table events.
	 */
	public final List<Object> getRows() {
		return this.rows;
	}

	/**
	 * Rewrapping the list moves the current row index back to 0.
	 */
	public void setRows(List<Object> datas) {
		this.rows = datas;
		setWrappedData(datas);
	}
	
	/**
	 * Lowercases the whole name, splits it on underscores and capitalises the first letter of each
	 * part. With prefix "set", "ORDER_ID" gives setOrderId and "orderId" gives setOrderid. A
	 * leading or doubled underscore yields an empty part, on which charAt throws.
	 */
	public static String getMethodName(String field, String prefix){
			String methodName = prefix;
			String[] parts = field.toLowerCase().split("_");
			for(int i=0; i<parts.length; i++){
				final char c = Character.toUpperCase(parts[i].charAt(0));
				methodName = methodName.concat(Character.toString(c)).concat(parts[i].substring(1));
			}
			return methodName;
	}

}
