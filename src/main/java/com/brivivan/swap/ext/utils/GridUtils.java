/*
 * Prepares a spreadsheet export of an OperaMasks data grid with Apache POI. exportGridColumn fills
 * the header row with one bold, centred cell per grid column, using a style from
 * createColumnStyle. Columns hidden in the grid are hidden in the sheet too.
 */
package com.brivivan.swap.ext.utils;

import java.io.OutputStream;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.operamasks.faces.component.grid.GridColumn;
import org.operamasks.faces.component.grid.GridColumnModel;
import org.operamasks.faces.component.grid.GridHeaderModel;
import org.operamasks.faces.component.grid.impl.UIDataGrid;

public final class GridUtils {
	public static void exportDataGrid(String name,UIDataGrid grid,OutputStream output)throws Exception {
		grid.getColumnModel();
		grid.getDataProvider();
	}

	private static void exportGridColumn(Sheet sheet,GridColumnModel  columnModel,GridHeaderModel headerModel){
		// The header cells go in row index 1, the sheet's second row.
		Row row = sheet.createRow(1);
		Workbook wb = sheet.getWorkbook();
		CellStyle cs =createColumnStyle(wb);
		// Cell i corresponds to grid column i, so a column's position in the model matches its
		// sheet column.
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			GridColumn column = columnModel.getColumn(i);
			Cell cell =row.createCell(i);
			cell.setCellStyle(cs);
			if(column.isHidden()){
				sheet.setColumnHidden(i, true);
			}
		}
		for (int i = 0; i < headerModel.getHeadersCount(); i++) {
			
		}
	}

	// bold, horizontally and vertically centered header cell style
	private static CellStyle createColumnStyle(Workbook wb){
		// Each call adds a new cell style and font to the workbook, so one style is shared across
		// the whole header row.
		CellStyle cs = wb.createCellStyle();
		Font font = wb.createFont();
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		cs.setAlignment(CellStyle.ALIGN_CENTER);
		cs.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		cs.setFont(font);
		return cs;
	}
}
