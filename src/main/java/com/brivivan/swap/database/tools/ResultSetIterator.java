package com.brivivan.swap.database.tools;

import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.system.SysdictBasicproperty;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Reads the rows of an open result set one at a time, each as a {@link Record} holding the columns
 * of the table's dictionary properties, as {@link SysDictGenRevEngine#generateRecordSet} builds
 * them. The iterator owns the statement and the result set: {@link #close()} closes both.
 * A database error while reading comes out as an {@link IllegalStateException}.
 */
public class ResultSetIterator implements Iterator<Record> {

	private final Statement stmt;
	private final ResultSet rs;
	private final SysdictBasicobject table;
	/**
	 * The row read ahead by hasNext and not yet returned by next.
	 */
	private Record nextRecord;
	private boolean finished = false;

	/**
	 * @param stmt statement that produced the result set
	 * @param rs result set positioned before its first row
	 * @param table table structure; its properties name the columns to read
	 */
	public ResultSetIterator(Statement stmt, ResultSet rs, SysdictBasicobject table) {
		this.stmt = stmt;
		this.rs = rs;
		this.table = table;
	}

	public boolean hasNext() {
		if (nextRecord == null && !finished) {
			try {
				if (rs != null && rs.next()) {
					nextRecord = readRecord();
				} else {
					finished = true;
				}
			} catch (SQLException e) {
				throw new IllegalStateException("Can not read the next row: " + e.getLocalizedMessage(), e);
			}
		}
		return nextRecord != null;
	}

	public Record next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		Record record = nextRecord;
		nextRecord = null;
		return record;
	}

	/**
	 * Closes the result set and then the statement; the statement is closed even when closing the
	 * result set fails.
	 */
	public void close() throws SQLException {
		finished = true;
		nextRecord = null;
		try {
			if (rs != null) {
				rs.close();
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * The current row; values are fetched by the property name used as column label.
	 */
	private Record readRecord() throws SQLException {
		Record record = new Record(rs.getRow());
		if (table != null && table.getSysdictBasicproperties() != null) {
			for (SysdictBasicproperty property : table.getSysdictBasicproperties()) {
				String fieldName = property.getId().getPropertyname();
				record.setValue(fieldName, rs.getObject(fieldName));
			}
		}
		return record;
	}
}
