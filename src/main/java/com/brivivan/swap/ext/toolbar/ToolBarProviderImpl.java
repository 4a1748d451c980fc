package com.brivivan.swap.ext.toolbar;

import com.brivivan.swap.ext.component.ExtComponent;
import com.brivivan.swap.ext.utils.FacesUtils;
import com.brivivan.swap.ext.utils.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;
import javax.swing.event.EventListenerList;

import org.operamasks.faces.component.toolbar.ToolBar;
import org.operamasks.faces.component.widget.UIButton;
import org.operamasks.faces.component.widget.UISeparator;
import org.operamasks.faces.component.widget.UIToolBar;

/**
 * 
 * implement method of the interface toolbarprovider 
 *
 */
public abstract class ToolBarProviderImpl extends ExtComponent
						implements ToolbarProvider, ActionListener {
	
	private static final long serialVersionUID = 3779816744704840645L;
	/**
	 * Created on first use by getToolBar, so subclasses can override createToolBar or call
	 * setToolBar before adding items.
	 */
	private ToolBar toolBar;
	protected EventListenerList listenerList =  new EventListenerList();
	private Map<String,ToolBarEntity> itemsMap = new HashMap<String,ToolBarEntity>();

	public void processAction(ActionEvent event) {
		fireActionListener(event);
	}
	 /**
     * Notifies all listeners that have registered interest for notification on this event type.
     * @param event
     */
	protected void fireActionListener(ActionEvent event) {
		// The array holds pairs of listener class then listener. Stepping back by two from the
		// last pair reaches the most recently added listener first.
		Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==ActionListener.class) {
                ((ActionListener)listeners[i+1]).processAction(event);
            }
        }
	}
	/**
     * Adds an ActionListener.
     * @param l
	 */
	public void addActionListener(ActionListener l) {
		listenerList.add(ActionListener.class, l);
	}
	public String getItemIcon(String name) {
		return Util.getEditIcon( name);
	}
	public String getItemText(String name) {
		return Util.getEditText(name);
	}
	/**
     * Returns this toolbar.
     *@return return this toolbar
     */
	public ToolBar getToolBar() {
		if(this.toolBar == null) {
			this.toolBar = createToolBar();
		}
		return this.toolBar;
	}
	public void  setToolBar(ToolBar toolBar) {
		this.toolBar = toolBar;
	}
	
	/**
	 * Removes an ActionListener.
	 *@param listener
	 */
	public void removeActionListener(ActionListener listener) {
		 listenerList.remove(ActionListener.class, listener);
	}
	
	public void addItem(ToolBarEntity item) {
		// Every button routes clicks to processAction here first, which forwards them to all
		// listeners registered through addActionListener. The item's own action listener is added
		// after that one.
		UIButton button = (UIButton)FacesUtils.createComponent("org.operamasks.faces.component.widget.UIButton");
		button.setId(item.getName());
		button.setValue(item.getText());
		button.setImage(item.getImage());
		button.setTooltip(item.getTooltip());
		button.setOnclick(item.getClickEvent());
		button.addActionListener(this);
		if(item.getAction() != null){
			button.addActionListener(FacesUtils.createActionListener(item.getAction()));
		}
		((UIComponent)this.getToolBar()).getChildren().add(button);
		// A second item with the same name replaces the earlier map entry, but both buttons stay
		// on the toolbar.
		itemsMap.put(item.getName(), item);
	}
	
	/**
	 * Adds a separator to the toolbar
	 * 
	 */
	public void addSeparator() {
		((UIComponent)this.getToolBar()).getChildren().add( (UISeparator)FacesUtils
			                .createComponent("org.operamasks.faces.component.widget.UISeparator"));
	}
	
	/**
	 * Gets the button object in this toolbar
	 * 
	 * @param name the id of the toolbar's component.
	 * @return the matching component, or null
	 */
	public UIComponent getItem(String name) {
		UIComponent toolbar = (UIComponent)getToolBar();
	    for ( Iterator<UIComponent> it = toolbar.getChildren().iterator(); it.hasNext();) {
	    	UIComponent button = it.next() ;
	    	// Ids are matched ignoring case; the first matching child wins, including separators.
	    	if (button.getId().equalsIgnoreCase(name)) {
	    		return button;
	    	}
	    }
		return null;
	}
	/**
	 * Returns the the number of buttons on the toolbar. 
	 */
	public int getItemCount() {
		// Counts entries from addItem, not toolbar children.
		return itemsMap.size();
	}
	/**
	 * remove the button item on the toolbar.
	 * 
	 */
	public void removeItem(String name) {
		UIComponent toolbar = (UIComponent)this.getToolBar();
		UIComponent button = null;
	    for (Iterator<UIComponent> it = toolbar.getChildren().iterator(); it.hasNext();) {
	    		button = it.next() ;
	    		if(button.getId().equalsIgnoreCase(name)) {
	    			toolbar.getChildren().remove(button);
	    			break;
	    		}
	    }
	    // The map key is removed by the exact name passed, while the child search above ignores
	    // case.
	    itemsMap.remove(name);
	}
	
	/**
	 * toolbar initialization
	 */
	protected ToolBar createToolBar() {
		return (UIToolBar)FacesUtils.createComponent("org.operamasks.faces.component.widget.UIToolBar");
	}
}
