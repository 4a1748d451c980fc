/*
 * Drives a CRUD screen for whatever entity class is set through setEntityClass, combining a grid,
 * an editor dialog and toolbar actions. getTableModel lazily builds a ValueObjectTableModel for
 * that class, registers this bean as its listener and runs the initial query. tableChanged then
 * relays model changes to the registered EntityChangeListeners through the fire methods. Two grid
 * kinds are handled: a UIEditDataGrid buffers edits until save_onclick pushes the added, modified
 * and removed sets to the model, while a plain grid writes through the model at once and reloads.
 * currentAct records whether the dialog was opened for a new or an existing entity, and ok_onclick
 * uses it to insert or update.
 */
package com.brivivan.swap.common;

import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.SwapContext;
import com.brivivan.swap.common.model.ValueObjectEditorGroup;
import com.brivivan.swap.common.model.ValueObjectTableModel;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.system.SysdictBasicproperty;
import com.brivivan.swap.event.EntityChangeEvent;
import com.brivivan.swap.event.EntityChangeListener;
import com.brivivan.swap.ext.component.EditorGroup;
import com.brivivan.swap.ext.event.TableModelEvent;
import com.brivivan.swap.ext.event.TableModelListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.faces.FacesException;
import javax.faces.model.SelectItem;

import org.operamasks.faces.annotation.Action;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.component.grid.impl.UIDataGrid;
import org.operamasks.faces.component.grid.impl.UIEditDataGrid;
import org.operamasks.faces.component.layout.impl.UIWindow;

@ManagedBean(name = "ValueObjectEditorBean", scope = ManagedBeanScope.SESSION)
public class ValueObjectEditorBean implements TableModelListener {
	
	@Bind
	private UIDataGrid grid;
	
	@Bind
	private UIWindow editorDlg;
	
	@Bind
	private SysdictBasicproperty searchColumn;
	
	@Bind
	private String searchField;
	
	@Bind(id="grid", attribute="addedData")
    private Object addedData;
    
    @Bind(id="grid", attribute="modifiedData")
    private Object modifiedData;
    
    @Bind(id="grid", attribute="removedData")
    private Object removedData;
	
    /**
     * Null until first needed and reset by setEntityClass, so the next getTableModel call rebuilds
     * and requeries it for the new class.
     */
    private ValueObjectTableModel tableModel;
    
    private ValueObjectEditorGroup fieldModel;
	
	private EditorGroup group;
	
	private Class<?> entityClass;
	
	/**
	 * Zero or negative values are reported as 2 by getColumns.
	 */
	private int columns;
	
	private boolean tableControlEnabled = true;
	
	private boolean editabled = true;
	
	private int rowCountOfPage = 30;
	
	/**
	 * Dialog mode: 0 before any dialog was opened, 1 after new_onclick (insert on OK), 2 after
	 * grid_ondblclick (update on OK).
	 */
	private int currentAct = 0;
	
	/**
	 * Clipboard for copy, cut and paste; it stays set after a paste, so the same objects can be
	 * pasted again.
	 */
	private Object[] selectedObjects;
	
	private List<SelectItem> searchColumns;
	
	/**
	 * A set, so adding the same listener twice registers it once; it is emptied whenever the
	 * entity class changes.
	 */
	private HashSet<EntityChangeListener> listenerList = new HashSet<EntityChangeListener>();
	
	public void addEntityChangeListener(EntityChangeListener l){
		listenerList.add(l);
	}
	
	public void removeEntityChangeListener(EntityChangeListener l){
		listenerList.remove(l);
	}
	
	public Class<?> getEntityClass() {
		return entityClass;
	}

	public void setEntityClass(Class<?> entityClass) {
		this.entityClass = entityClass;
		// Everything derived from the old class is dropped, listeners included, so callers must
		// register their listeners again after switching classes.
		this.tableModel = null;
		this.selectedObjects = null;
		this.searchColumn = null;
		this.searchColumns = null;
		this.searchField = null;
		this.listenerList.clear();
	}
	
	public ValueObjectTableModel getTableModel() {
		// Returns null while no entity class is set, so getValue relies on a class having been set
		// first.
		if((tableModel == null) && (entityClass != null)){
			tableModel = new ValueObjectTableModel(entityClass);
			tableModel.setRowCountOfPage(getRowCountOfPage());
			tableModel.addTableModelListener(this);
			try {
				tableModel.query();
			} catch (Exception e) {
				// Only the message of the query failure is kept; the original exception is not
				// attached as the cause.
				throw new FacesException(e.getLocalizedMessage());
			}
		}
		return tableModel;
	}

	public Object[] getValue(){
		return getTableModel().getElements();
	}
	
	public EditorGroup getGroup(){
		if(group == null){
			group = new EditorGroup("ValueObjectEditorBean.group", getFieldModel(), 2);
		}
		return group;
	}
	
	public ValueObjectEditorGroup getFieldModel() {
		if(fieldModel == null){
			fieldModel = new ValueObjectEditorGroup();
		}
		return fieldModel;
	}
	
	public List<SelectItem> getSearchColumns() {
		// The list is cached once built; if the dictionary has no object or no properties for the
		// class, it stays null and the lookup runs again on the next call.
		if(entityClass != null && searchColumns == null){
			ApplicationContext context = SwapContext.getInstance().getApplicationContext();
			SysdictBasicobject object = context.getDictObject(entityClass);
			if(object != null){
				List<SysdictBasicproperty> properties = context.getDictProperties(object);
				if(properties != null){
					searchColumns = new LinkedList<SelectItem>();
					for(SysdictBasicproperty property:properties){
						// Only properties whose visible flag is 1 are offered, and a null flag
						// excludes the property. The label falls back to the property name from
						// the id when there is no display name.
						if(property.getIsVisible() != null && property.getIsVisible() == 1){
							searchColumns.add(new SelectItem(property,property.getName()!=null?property.getName():property.getId().getPropertyname()));
						}
					}
				}
			}
		}
		return searchColumns;
	}

	public boolean isButtonDisabled() {
		if(entityClass == null){
			return true;
		}
		return false;
	}
	
	public String getTitle() {
		if(entityClass != null){
			ApplicationContext context = SwapContext.getInstance().getApplicationContext();
			SysdictBasicobject object = context.getDictObject(entityClass);
			if(object != null){
				// The dictionary object's display name is preferred, with its object name as the
				// fallback; without an entity class or a dictionary entry the title is null.
				return object.getName()!=null?object.getName():object.getObjectname();
			}
		}
		return null;
	}

	public int getColumns() {
		return columns<=0?2:columns;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public boolean isTableControlEnabled() {
		return tableControlEnabled;
	}

	public void setTableControlEnabled(boolean tableControlEnabled) {
		this.tableControlEnabled = tableControlEnabled;
	}

	public boolean isEditabled() {
		return editabled;
	}

	public void setEditabled(boolean editabled) {
		this.editabled = editabled;
	}

	public int getRowCountOfPage() {
		return rowCountOfPage;
	}

	public void setRowCountOfPage(int rowCountOfPage) {
		this.rowCountOfPage = rowCountOfPage;
	}
	
    @Action
    public void new_onclick(){
    	// Nothing happens without a bound dialog or an entity class, and newInstance needs a
    	// no-argument constructor on the entity class.
    	if(editorDlg != null && entityClass != null){
    		try {
				Object entity = entityClass.newInstance();
				this.getFieldModel().setValue(entity);
				currentAct = 1;
			} catch (Exception e) {
				throw new FacesException(e.getLocalizedMessage());
			}
			editorDlg.show();
    	}
    }

    @Action
    public void delete_onclick(){
        // On an editable grid the removal is only buffered in the grid until save_onclick. On a
        // plain grid the selected rows are deleted through the model immediately, each removed
        // entity is announced, and the grid is reloaded.
        if(grid instanceof UIEditDataGrid){
            ((UIEditDataGrid)grid).remove();
        }else{
        	Object[] objs = grid.getSelectedValues();
        	if(objs != null){
        		try {
        			getTableModel().removeData(objs);
				} catch (Exception e) {
					throw new FacesException(e.getLocalizedMessage());
				}
				for(Object entity:objs){
					fireEntityRemove(entity);
				}
				grid.reload();
        	}
        }
    }
    
    @Action
    public void save_onclick(){
        if(grid instanceof UIEditDataGrid) {
            try{
                // The sets are applied in the order added, modified, removed; if any step throws,
                // the grid is not committed and the exception is rethrown with its cause kept.
                if(addedData != null){
                    getTableModel().addData(addedData);
                }
                
                if(modifiedData != null){
                    getTableModel().updateData(modifiedData);
                }
                
                if(removedData != null){
                    getTableModel().removeData(removedData);
                }
                
                ((UIEditDataGrid)grid).commit();
                ((UIEditDataGrid)grid).reload();
                
            }catch(Exception e){
                throw new FacesException(e);
            }
        }
    }
    
    @Action
    public void copy_onclick(){
    	selectedObjects = grid.getSelectedValues();
    }
    
    @Action
    public void cut_onclick(){
    	selectedObjects = grid.getSelectedValues();
    	// Cut is copy followed by delete, so on an editable grid the cut rows leave storage only
    	// after a save.
    	delete_onclick();
    }
    
    @Action
    public void paste_onclick(){
    	if(selectedObjects != null){
    		try{
    			// Pastes at the last selected row through insert, which falls back to row 0 when
    			// nothing is selected.
    			insert(selectedObjects);
    		}catch(Exception e){
    			throw new FacesException(e.getLocalizedMessage());
    		}
    	}
    }
    
    @Action
    public void search_onclick(){
    	if(searchColumn != null){
    		
    	}
    }
    
    @Action
    public void print_onclick(){
    	
    }
    
    @Action
    public void export_onclick(){
    	
    }
    
    @Action
	public void grid_ondblclick(){
		Object[] objs = grid.getSelectedValues();
		if(objs != null && editorDlg != null){
			currentAct = 2;
			// With several rows selected the last one is edited; selecting three rows edits
			// objs[2].
			Object entity = objs[objs.length - 1];
			try {
				this.getFieldModel().setValue(entity);
			} catch (Exception e) {
				throw new FacesException(e.getLocalizedMessage());
			}
			editorDlg.show();
		}
	}

	@Action
	public void ok_onclick(){
		try {
			Object entity = this.getFieldModel().getValue();
			// With currentAct still 0 neither branch runs, yet the dialog is still closed.
			if(currentAct == 1){
				insert(new Object[]{entity});
			}else if(currentAct == 2){
				// The update path announces the change itself and reloads the grid, because it
				// does not go through insert.
				getTableModel().updateData(new Object[]{entity});
				fireEntityUpdate(entity);
				grid.reload();
			}
		} catch (Exception e) {
			throw new FacesException(e.getLocalizedMessage());
		}
		editorDlg.close();
	}

    @Action
	public void cancel_onclick(){
		editorDlg.close();
	}

	public void tableChanged(TableModelEvent e) {
		// The last row is exclusive: a first row of 2 and a last row of 5 handle rows 2, 3 and 4,
		// each entity read from the model's records at that index.
		for(int i=e.getFirstRow(); i<e.getLastRow(); i++){
			Object entity = getTableModel().getRecords().get(i);
			// event types: 1 insert, 0 update, -1 delete
			if(e.getType() == TableModelEvent.INSERT){
				fireEntityInsert(entity);
			}else if(e.getType() == TableModelEvent.UPDATE){
				fireEntityUpdate(entity);
			}else if(e.getType() == TableModelEvent.DELETE){
				fireEntityRemove(entity);
			}
		}
	}
	
	protected void fireEntityInsert(Object entity){
		// The event is created only when at least one listener exists, and the same instance is
		// passed to all of them; HashSet iteration gives no listener order.
		EntityChangeEvent event = null;
		Iterator<EntityChangeListener> iterator = listenerList.iterator(); 
		while (iterator.hasNext()) {
			if(event == null){
				event = new EntityChangeEvent(entity, EntityChangeEvent.INSERT);
			}
			iterator.next().entityChanged(event);
		}
	}
	
	protected void fireEntityUpdate(Object entity){
		EntityChangeEvent event = null;
		Iterator<EntityChangeListener> iterator = listenerList.iterator(); 
		while (iterator.hasNext()) {
			if(event == null){
				event = new EntityChangeEvent(entity, EntityChangeEvent.UPDATE);
			}
			iterator.next().entityChanged(event);
		}
	}
	
	protected void fireEntityRemove(Object entity){
		EntityChangeEvent event = null;
		Iterator<EntityChangeListener> iterator = listenerList.iterator(); 
		while (iterator.hasNext()) {
			if(event == null){
				event = new EntityChangeEvent(entity, EntityChangeEvent.REMOVE);
			}
			iterator.next().entityChanged(event);
		}
	}
	
	/**
	 * Inserts at the last selected row, or at the first row when no row is selected (an empty
	 * grid has none). For a plain grid, every entity is added and announced first, then the grid
	 * is reloaded once.
	 */
	private void insert(Object[] values) throws Exception {
        int[] rows = grid.getSelections();
        // Selections {1, 4} give row 4.
        int row = (rows != null && rows.length>0) ? rows[rows.length - 1] : 0;
        // On the editable grid rows are inserted into the grid only, and no entity event is fired
        // here.
        if(grid instanceof UIEditDataGrid){
        	for(Object obj:values){
        		((UIEditDataGrid)grid).insertRow(row, obj);
        	}
        }else{
        	for(Object entity:values){
        		getTableModel().addData(row, entity);
				fireEntityInsert(entity);
        	}
        	grid.reload();
        }
    }
}
