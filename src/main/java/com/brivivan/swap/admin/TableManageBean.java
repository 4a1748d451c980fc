/*
 * Session-scoped backing bean for an editable grid listing SysdictBasicobject rows, with new,
 * save, copy, cut, paste and delete actions. The grid binds its pending added, modified and
 * removed rows into three fields, and onSave pushes each non-null set into the lazily built table
 * model, then commits and reloads the grid. Copy and cut store the selected row values in
 * selectedObjects, which paste inserts at the first selected row. A non-postback render drops both
 * the model and these stored rows, and selecting a row hands the first selected object to
 * ColumnManageBean.
 */
package com.brivivan.swap.admin;

import com.brivivan.swap.common.model.ValueObjectTableModel;
import com.brivivan.swap.database.system.SysdictBasicobject;

import javax.faces.FacesException;

import org.operamasks.faces.annotation.Action;
import org.operamasks.faces.annotation.BeforeRender;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.annotation.ManagedProperty;
import org.operamasks.faces.component.grid.impl.UIEditDataGrid;

@ManagedBean(name = "TableManageBean", scope = ManagedBeanScope.SESSION)
public class TableManageBean{

  @Bind
  private UIEditDataGrid objectTable;

  @Bind(id = "objectTable", attribute = "addedData")
  private Object addedData;

  @Bind(id = "objectTable", attribute = "modifiedData")
  private Object modifiedData;

  @Bind(id = "objectTable", attribute = "removedData")
  private Object removedData;

  @ManagedProperty("#{ColumnManageBean}")
  private ColumnManageBean columnManageBean;

  protected ValueObjectTableModel tableModel;

  /**
   * Rows captured by copy or cut; null means nothing is stored, which is what pasteEnabled
   * reports.
   */
  private Object[] selectedObjects;
  
  @BeforeRender
  public void beforeRender(boolean isPostBack) {
     // Because the bean lives for the session, a fresh visit must clear these so that
     // getTableModel rebuilds and re-queries instead of showing the previous visit's data and
     // stored rows.
     if (! isPostBack) {
        this.tableModel = null;
        this.selectedObjects = null;
     }
  }
  
  /**
   * Builds the model lazily over SysdictBasicobject, 30 rows per page, and queries all its rows.
   * It stays cached until the next non-postback render.
   */
  public ValueObjectTableModel getTableModel() {
    if (tableModel == null) {
      tableModel = new ValueObjectTableModel(SysdictBasicobject.class);
      tableModel.setRowCountOfPage(30);
      try {
        tableModel.query();
      } catch (Exception e) {
        throw new FacesException(e);
      }
    }
    return tableModel;
  }
  public void setTableModel(ValueObjectTableModel tableModel) {
    this.tableModel = tableModel;
  }
  
  public int getPageSize(){
    return getTableModel().getRowCountOfPage();
  }

  public Object[] getValue(){
    return getTableModel().getElements();
  }
  
  /**
   * Acts only when the model already exists; before getTableModel has run, nothing is queried.
   * Stored rows are cleared, and commit followed by reload makes the grid redraw from the
   * re-queried model.
   */
  public void query(String queryString) throws Exception{
    if (tableModel!=null){
        tableModel.query(queryString);

        //Clean cache
        selectedObjects=null;
        //Commit changes and reload the table from server
        objectTable.commit();
        objectTable.reload();
    }
  }
  /**
   * Same steps as query(String), with positional arguments bound into the query string.
   */
  public void query(String queryString, Object[] args) throws Exception{
    if (tableModel!=null){
        tableModel.query(queryString, args);

        //Clean cache
        selectedObjects=null;
        //Commit changes and reload the table from server
        objectTable.commit();
        objectTable.reload();
    }
  }
    
  @Action(id = "newObject", event = "onclick")
  public void onNew(){
    // Adds an empty row at index 0, the top of the grid.
    objectTable.insertRow(0);
  }
  @Action(id = "newObjectWithData", event = "onclick")
  public void oNewWithData(){
    // Reads the field directly rather than through getTableModel, so the model must already have
    // been built by a render.
    Class<?> cls=tableModel.getMappingClass();
    try{
      // newInstance needs an accessible no-argument constructor; if it fails, the error is printed
      // and no row is inserted.
      objectTable.insertRow(0,cls.newInstance());
    }catch(Exception e){
      e.printStackTrace();
    }
  }
  @Action(id = "saveObject", event = "onclick")
  public void onSave(){
    // Added rows are applied first, then modified, then removed. Any exception is wrapped in a
    // FacesException before commit, so the grid is not committed or reloaded.
    try {
      if (addedData!=null){
        getTableModel().addData(addedData);
      }
      if (modifiedData!=null){
        getTableModel().updateData(modifiedData);
      }
      if (removedData!=null){
        getTableModel().removeData(removedData);
      }
      objectTable.commit();
      objectTable.reload();
    } catch (Exception e) {
      throw new FacesException(e);
    }
  }
  
  @Action(id = "copyObject", event = "onclick")
  public void onCopy(){
    selectedObjects=objectTable.getSelectedValues();
  }
  @Action(id = "cutObject", event = "onclick")
  public void onCut(){
    selectedObjects=objectTable.getSelectedValues();
    // Cut is copy followed by removing the selected rows from the grid.
    objectTable.remove();
  }
  @Action(id = "pasteObject", event = "onclick")
  public void onPaste(){
    if (selectedObjects!=null){
      int[] rows=objectTable.getSelections();
      // Without a selection nothing is pasted. Every stored object is inserted at the index of the
      // first selected row.
      if ((rows!=null)&&(rows.length>0)){
        int row=rows[0];
        for (Object obj:selectedObjects){
          objectTable.insertRow(row, obj);
        }
      }
    }
  }
  @Action(id = "deleteObject", event = "onclick")
  public void onDelete(){
    objectTable.remove();
  }
  /**
   * Only the model's existence matters, so this turns true after the first getTableModel call.
   */
  public boolean newEnabled(){
    if (tableModel!=null){
      return true;
    }else{
      return false;
    }
  }
  
  public boolean saveEnabled(){
    // True when any of the three change sets bound from the grid is non-null.
    if ( (addedData!=null) ||
         (modifiedData!=null) ||
         (removedData!=null))
    {
      return true;
    }else{
      return false;
    }
  }
  public boolean copyEnabled(){
    if ( objectTable.getSelectedValues()!=null)
    {
      return true;
    }else{
      return false;
    }
  }
  public boolean pasteEnabled(){
    if ( selectedObjects!=null)
    {
      return true;
    }else{
      return false;
    }
  }

  
  @Action(id = "objectTable", event = "onselectionchange")
  public void tableRowChanged(){
    Object[] selected=objectTable.getSelectedValues();
    if ((selected!=null) && (selected.length>0)){
      // The cast holds because the model is built over SysdictBasicobject. Only the first selected
      // row drives the column editor, and its errors are printed and ignored.
      SysdictBasicobject object=(SysdictBasicobject)selected[0];
      try {
        columnManageBean.setTable(object);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

}
