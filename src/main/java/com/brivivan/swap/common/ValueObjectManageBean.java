/*
 * Manages an editable grid over a table model chosen by one of the setTable overloads, by table
 * name, entity class or dictionary object. Each query method reruns the model's query, clears the
 * clipboard, then commits and reloads the grid; setTable alone runs no query. Edits are buffered
 * in the UIEditDataGrid and reach the model only when onSave applies the added, modified and
 * removed sets bound from the grid. The enable methods give toolbar buttons their state from the
 * model, the pending change sets, the grid selection and the clipboard.
 */
package com.brivivan.swap.common;

import com.brivivan.swap.common.model.ValueObjectTableModel;
import com.brivivan.swap.database.system.SysdictBasicobject;

import javax.faces.FacesException;

import org.operamasks.faces.annotation.Action;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.component.grid.impl.UIEditDataGrid;

@ManagedBean(name = "ValueObjectManageBean", scope = ManagedBeanScope.SESSION)
public class ValueObjectManageBean{
    
    @Bind
    protected UIEditDataGrid tableGrid;
    
    @Bind(id="tableGrid", attribute="addedData")
    protected Object addedData;
    
    @Bind(id="tableGrid", attribute="modifiedData")
    protected Object modifiedData;
    
    @Bind(id="tableGrid", attribute="removedData")
    protected Object removedData;
    
    /**
     * Replaced whole by each setTable call; while it is null the query methods do nothing, and
     * getTable and getBindBeanClass return null.
     */
    protected ValueObjectTableModel tableModel;
    
    /**
     * Clipboard filled by onCopy and onCut and cleared by every query method.
     */
    private Object[] selectedObjects;
    
    
    public UIEditDataGrid getTableGrid() {
		return tableGrid;
	}

	public void setTableGrid(UIEditDataGrid tableGrid) {
		this.tableGrid = tableGrid;
	}

	public Object getAddedData() {
		return addedData;
	}

	public void setAddedData(Object addedData) {
		this.addedData = addedData;
	}

	public Object getModifiedData() {
		return modifiedData;
	}

	public void setModifiedData(Object modifiedData) {
		this.modifiedData = modifiedData;
	}

	public Object getRemovedData() {
		return removedData;
	}

	public void setRemovedData(Object removedData) {
		this.removedData = removedData;
	}

	public ValueObjectTableModel getTableModel() {
		return tableModel;
	}

	public void setTableModel(ValueObjectTableModel tableModel) {
		this.tableModel = tableModel;
	}

	public Object[] getSelectedObjects() {
		return selectedObjects;
	}

	public void setSelectedObjects(Object[] selectedObjects) {
		this.selectedObjects = selectedObjects;
	}

	public SysdictBasicobject getTable(){
    	return tableModel == null?null:tableModel.getTable();
    }
    
    public void setTable(String tableName){
    	// Creates the model without running a query; call one of the query methods to load rows.
    	tableModel = new ValueObjectTableModel(tableName);
    }
    
    public void setTable(Class<?> entityClass){
    	tableModel = new ValueObjectTableModel(entityClass);
    }
    
    public void setTable(SysdictBasicobject table){
    	tableModel = new ValueObjectTableModel(table);
    }
    
    public void query() throws Exception{
    	if(tableModel != null){
    		tableModel.query();
    		selectedObjects = null;
    		// Committing and reloading after the new query makes the grid show the new result set.
    		tableGrid.commit();
    		tableGrid.reload();
    	}
    }
    
    public void query(String queryString) throws Exception{
    	if(tableModel != null){
    		tableModel.query(queryString);
    		selectedObjects = null;
    		tableGrid.commit();
    		tableGrid.reload();
    	}
    }
    
    public void query(String queryString, Object[] args) throws Exception{
    	if(tableModel != null){
    		tableModel.query(queryString, args);
    		selectedObjects = null;
    		tableGrid.commit();
    		tableGrid.reload();
    	}
    }

    @Bind(id="tableGrid", attribute="bindBean")
    public String getBindBeanClass(){
        // Tells the grid which class its rows map to, as the fully qualified name of the model's
        // mapping class.
        return tableModel==null?null:tableModel.getMappingClass().getName();
    }
    
    @Action(id="new",event="onclick")
    public void onNew(){
        // Inserts an empty row at the top; the row reaches the model only through onSave.
        tableGrid.insertRow(0);
    }
    
    @Action(id="newWithData",event="onclick")
    public void oNewWithData(){
        // Needs a table model to be set, and the mapping class needs an accessible no-argument
        // constructor; if creation fails, the error is printed and no row is inserted.
        Class<?> cls = tableModel.getMappingClass();
        try {
            tableGrid.insertRow(0, cls.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Action(id="save",event="onclick")
    public void onSave(){
        try{
            // The sets are applied in the order added, modified, removed; a failure stops before
            // commit and is rethrown with its cause kept.
            if(addedData != null){
                tableModel.addData(addedData);
            }
            
            if(modifiedData != null){
                tableModel.updateData(modifiedData);
            }
            
            if(removedData != null){
                tableModel.removeData(removedData);
            }
            
            tableGrid.commit();
            tableGrid.reload();
            
        }catch(Exception e){
            throw new FacesException(e);
        }
    }
    
    @Action(id="copy",event="onclick")
    public void onCopy(){
    	selectedObjects = tableGrid.getSelectedValues();
    }
    
    @Action(id="cut",event="onclick")
    public void onCut(){
    	selectedObjects = tableGrid.getSelectedValues();
    	// The removal is buffered in the grid, so cut rows leave storage only when saved.
    	tableGrid.remove();
    }
    
    @Action(id="paste",event="onclick")
    public void onPaste(){
    	if(selectedObjects != null){
	        int[] rows = tableGrid.getSelections();
	        // Pasting needs a selected row: the objects go in at the first selected row, and with
	        // no selection nothing is inserted. The clipboard is kept for repeated pastes.
	        if(rows != null && rows.length>0){
	            int row = rows[0];
	            for(Object obj:selectedObjects){
	            	tableGrid.insertRow(row, obj);
	            }
	        }
    	}
    }
    
    @Action(id="delete",event="onclick")
    public void onDelete(){
       tableGrid.remove();
    }
    
    public boolean newEnabled(){
    	if(tableModel != null){
    		return true;
    	}
    	return false;
    }
    
    public boolean saveEnabled(){
        // True when any of the three change sets is present.
        if(addedData != null || modifiedData != null || removedData != null){
            return true;
        }
    	return false;
    }
    
    public boolean copyEnabled(){
    	// Enabled whenever the grid returns a non-null selection array, even an empty one.
    	if(tableGrid.getSelectedValues() != null){
    		return true;
    	}
    	return false;
    }
    
    public boolean pasteEnabled(){
    	if(selectedObjects != null){
    		return true;
    	}
    	return false;
    }
}
