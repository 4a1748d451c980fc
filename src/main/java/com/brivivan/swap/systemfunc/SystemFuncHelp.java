/*
 * Builds the layout and the cell values for a grid of SystemFunc rows. The view provider rebuilds
 * its column, header and selection models from the private builders on each call. The row provider
 * maps a row and a column to the text shown in that cell. The column ids set in the column model
 * are the keys the row provider matches on, and the header cells are added in the same order as
 * the columns, so the two lists must be changed together.
 */
package com.brivivan.swap.systemfunc;

import com.brivivan.swap.database.resource.SystemFunc;
import com.brivivan.swap.localization.Localization;

import java.util.ResourceBundle;

import org.operamasks.faces.component.Align;
import org.operamasks.faces.component.grid.GridColumn;
import org.operamasks.faces.component.grid.GridColumnModel;
import org.operamasks.faces.component.grid.GridHeader;
import org.operamasks.faces.component.grid.GridHeaderCell;
import org.operamasks.faces.component.grid.GridHeaderModel;
import org.operamasks.faces.component.grid.GridSelectionModel;
import org.operamasks.faces.component.grid.RowSelectionModel;
import org.operamasks.faces.component.grid.provider.GridRowDataProvider;
import org.operamasks.faces.component.grid.provider.GridViewProvider;

/**
 *  描述： 系统功能定义表视图提供工具类
 */

public class SystemFuncHelp {
	/**
	 * The bundle is loaded once, when the class is initialized. getString throws
	 * MissingResourceException for a key the bundle lacks, so every header key used below must
	 * exist in it.
	 */
	private static ResourceBundle  resource
	=   Localization.getInstance().getBundle("com.brivivan.swap.user.LocalizationBundle");
	
	public static GridViewProvider getSystemFuncViewProvider() {
		return new GridViewProvider() {
			private static final long serialVersionUID = 1L;

			public GridColumnModel getColumnModel(Object o) {
				return getSystemFuncGridColumnModel();
			}

			public GridHeaderModel getHeaderModel(Object o) {
				return getSystemFuncHeadModel();
			}

			public GridSelectionModel getSelectionModel(Object o) {
				return getSystemFuncGridSelectionModel();
			}
		};
	}

	private static GridColumnModel getSystemFuncGridColumnModel() {
		GridColumnModel columnModel = new GridColumnModel();
		// The ID column starts hidden, but because it is hidable the user can still choose to show
		// it from the grid.
		GridColumn column = new GridColumn("ID");
		columnModel.addColumn(column);
		column.setAlign(Align.RIGHT);
		column.setHidden(true);
		column.setHidable(true);

		column = new GridColumn("Name");
		columnModel.addColumn(column);
		column.setAlign(Align.CENTER);

		column = new GridColumn("CODE");
		columnModel.addColumn(column);
		column.setAlign(Align.RIGHT);

		column = new GridColumn("PARENT");
		columnModel.addColumn(column);
		column.setAlign(Align.RIGHT);

		column = new GridColumn("VIEW_ID");
		columnModel.addColumn(column);
		column.setAlign(Align.RIGHT);

		column = new GridColumn("PARAM");
		columnModel.addColumn(column);
		column.setAlign(Align.RIGHT);
		
		column = new GridColumn("DESCRIPTION");
		columnModel.addColumn(column);
		column.setAlign(Align.RIGHT);
		
		return columnModel;
	}

	private static GridHeaderModel getSystemFuncHeadModel() {
		GridHeaderModel headerModel = new GridHeaderModel();
		GridHeader header = new GridHeader();

		header = new GridHeader();

		// The header cells match the columns by position: id, name, code, parent, view
		// ("ref.view"), param and description.
		GridHeaderCell cell = new GridHeaderCell(resource.getString("id"));
		cell.setAlign(Align.CENTER);
		header.addCell(cell);

		cell = new GridHeaderCell(resource.getString("name") );
		cell.setAlign(Align.CENTER);
		header.addCell(cell);

		cell = new GridHeaderCell(resource.getString("code"));
		cell.setAlign(Align.CENTER);
		header.addCell(cell);

		cell = new GridHeaderCell(resource.getString("parent"));
		cell.setAlign(Align.CENTER);
		header.addCell(cell);

		cell = new GridHeaderCell(resource.getString("ref.view"));
		cell.setAlign(Align.CENTER);
		header.addCell(cell);

		cell = new GridHeaderCell(resource.getString("param"));
		cell.setAlign(Align.CENTER);
		header.addCell(cell);

		cell = new GridHeaderCell(resource.getString("description"));
		cell.setAlign(Align.CENTER);
		header.addCell(cell);
		
		headerModel.addHeader(header);
		return headerModel;
	}

	private static GridSelectionModel getSystemFuncGridSelectionModel() {
		// Selection works on whole rows and not on single cells.
		return new RowSelectionModel();
	}

	public static GridRowDataProvider getSystemFuncRowProvider() {
		return new GridRowDataProvider() {
			private static final long serialVersionUID = 1L;

			public Object getLabel(Object rowData, GridColumn column) {
				// The id is the string that was passed to the GridColumn constructor in
				// getSystemFuncGridColumnModel.
				String columnId = column.getId();
				// Every row must be a SystemFunc; a row of any other type makes this cast throw
				// ClassCastException.
				SystemFunc func = (SystemFunc) rowData;
				if ("Name".equals(columnId))
					return func.getName();
				if ("ID".equals(columnId))
					return func.getSysfuncId();
				if ("CODE".equals(columnId))
					return func.getSysfuncCode();
				if ("PARENT".equals(columnId))
					return func.getParentSysfuncId();
				if ("VIEW_ID".equals(columnId))
					return func.getViewId();
				if ("PARAM".equals(columnId))
					return func.getParam();
				if ("DESCRIPTION".equals(columnId))
					return func.getDescription();
				// A column id that matches none of the above leaves the cell blank.
				return null;
			}

		};
	}

}
