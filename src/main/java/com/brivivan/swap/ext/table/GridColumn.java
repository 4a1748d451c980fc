package com.brivivan.swap.ext.table;

import java.io.Serializable;

import org.operamasks.faces.component.Align;

/**
 * Column of a DefaultTableModel: its index, its caption and the row property it shows. The width
 * is left to the grid and the cells are aligned left.
 */
public class GridColumn implements Serializable {
	private static final long serialVersionUID = -6047263466010983564L;

	private int index;
	private String caption;
	private String field;

	public GridColumn(int index, String caption, String field) {
		this.index = index;
		this.caption = caption;
		this.field = field;
	}

	/**
	 * The row property the column shows, e.g. "USER_NAME".
	 */
	public String getColumnIndentify() {
		return field;
	}

	public String getColumnName() {
		return caption;
	}

	/**
	 * 0 leaves the grid's default width.
	 */
	public int getWidth() {
		return 0;
	}

	public Align getAlign() {
		return Align.LEFT;
	}
}
