package com.brivivan.swap.ext.event;

import java.util.EventObject;

/**
 * Source is the table model. Rows firstRow (inclusive) to lastRow (exclusive) were inserted,
 * updated or deleted, as type tells; a change of the whole data or structure carries the empty
 * range 0 to 0.
 */
public class TableModelEvent extends EventObject {
	private static final long serialVersionUID = -2906591427216440297L;

	public static final int INSERT = 1;
	public static final int UPDATE = 0;
	public static final int DELETE = -1;

	/** The column value of an event that concerns whole rows. */
	public static final int ALL_COLUMNS = -1;

	private int firstRow;
	private int lastRow;
	private int column;
	private int type;

	public TableModelEvent(Object source, int firstRow, int lastRow, int column, int type) {
		super(source);
		this.firstRow = firstRow;
		this.lastRow = lastRow;
		this.column = column;
		this.type = type;
	}

	public int getFirstRow() {
		return firstRow;
	}

	public int getLastRow() {
		return lastRow;
	}

	public int getColumn() {
		return column;
	}

	public int getType() {
		return type;
	}
}
