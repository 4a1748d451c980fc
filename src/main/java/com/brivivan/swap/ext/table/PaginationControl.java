/*
 * Paging settings for a table: whether paging is on, the number of rows per page, and the starting
 * row offset.
 */
package com.brivivan.swap.ext.table;

public interface PaginationControl {

	
	public boolean isPageControlEnabled();
	
	public void setPageControlEnabled(boolean pagedEnabled);
	
	public int getRowCountOfPage();

	public void setRowCountOfPage(int pagedCount);
	
	public int getStart();

	public void setStart(int start);
}
