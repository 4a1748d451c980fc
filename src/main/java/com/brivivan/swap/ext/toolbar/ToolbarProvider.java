/*
 * Declares the toolbar operations: building the toolbar component, adding buttons and separators,
 * finding or removing buttons by id, and registering listeners that ToolBarProviderImpl notifies
 * on every button action.
 */
package com.brivivan.swap.ext.toolbar;

import javax.faces.component.UIComponent;
import javax.faces.event.ActionListener;

import org.operamasks.faces.component.toolbar.ToolBar;

/**
 * 专门处理Toolbar操作
 */
public interface ToolbarProvider{
		public static final String[] TOOLBAR_ACTION = new String[] { "new", "save", "delete", "copy", "cut",
				"paste", "search", "redo", "undo", "print", "export", "help"};
	public ToolBar getToolBar();
	public String getItemText(String name);
    public String getItemIcon(String name);
    public void addActionListener(ActionListener l);
    public void removeActionListener(ActionListener l);
	public void addSeparator();
	public void addItem(ToolBarEntity btn);
	public void removeItem(String name);
	/**
	 * ToolBarProviderImpl matches ids ignoring case and returns null when none match.
	 */
	public UIComponent getItem(String name);
	/**
	 * Counts only items added through addItem, keyed by name, so separators are excluded.
	 */
	public int getItemCount();	
}
