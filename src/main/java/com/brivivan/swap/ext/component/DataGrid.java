package com.brivivan.swap.ext.component;

import com.brivivan.swap.ext.IEditable;
import com.brivivan.swap.ext.event.TableModelEvent;
import com.brivivan.swap.ext.event.TableModelListener;
import com.brivivan.swap.ext.table.PaginationControl;
import com.brivivan.swap.ext.table.TableModel;
import com.brivivan.swap.ext.toolbar.ToolBarProviderImpl;
import com.brivivan.swap.ext.utils.FacesUtils;

import java.util.Arrays;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;

import org.operamasks.faces.component.grid.DataSortListener;
import org.operamasks.faces.component.grid.impl.UIDataGrid;
import org.operamasks.faces.component.grid.impl.UIEditDataGrid;
import org.operamasks.faces.component.grid.provider.GridDataProvider;
import org.operamasks.faces.component.grid.provider.GridRowDataProvider;
import org.operamasks.faces.component.grid.provider.GridViewProvider;
import org.operamasks.faces.component.toolbar.ToolBar;
import org.operamasks.faces.component.widget.UIPagingToolbar;
import org.operamasks.faces.component.widget.UISeparator;
import org.operamasks.faces.event.RowSelectListener;

/**
 * 自定义表格控件<br>
 * Custom DataGrid Component
 * 
 * 
 */
public class DataGrid extends ToolBarProviderImpl implements TableModelListener {
    private static final long serialVersionUID = -4162438191669508758L;

    /**
     * 双击事件编号<br>
     * Double click event Id.
     */
    public static final String DBLCLICK_EVENT = "dblclick";

    /**
     * 表格核心控件<br>
     * Grid control.
     */
    protected UIDataGrid grid;

    /**
     * 添加行数据<br>
     * Added row data.
     */
    protected Object addedData;

    /**
     * 修改行数据<br>
     * Modified row data.
     */
    protected Object modifiedData;

    /**
     * 删除行数据<br>
     * Removed row data.
     */
    protected Object removedData;

    private TableModel model;

    private boolean editabled = false;

    private String beanName;

    /**
     * 构造器,使用视图对象作为参数<br>
     * Constructor with a view object as argument.
     * 
     * @param beanName
     *            视图对象名称<br>
     *            The view object name.
     */
    public DataGrid(String beanName) {
        this(beanName, null);
    }

    /**
     * 构造器，指定视图对象与模型<br>
     * Constructor,specified view object and data source model.
     * 
     * @param beanName
     *            视图对象名称<br>
     *            The view object name.
     * @param model
     *            数据源模型<br>
     *            Data source model
     */
    public DataGrid(String beanName, TableModel model) {
        this.beanName = beanName;
        setModel(model);
    }

    /**
    * 获取表格核心控件<br>
    * Get grid control Component.
    */
    public UIDataGrid getGrid() {
        return grid;
    }

    /**
     * 置入表格核心控件<br>
     * Set grid control Component.
     */
    public void setGrid(UIDataGrid grid) {
        this.grid = grid;
    }

    /**
     * 获取表格核心控件<br>
     * Get Grid control Component.
     */
    @Override
    public UIComponent getBinding() {
        return getGrid();
    }

    /**
     * 绑定表格核心控件及其数据表达式<br>
     * Bind Grid control Component and its value expressions.
     */
    @Override
    public void setBinding(UIComponent binding) {
        // All three providers resolve to the same model property of the named bean, so that model
        // has to serve as view, row and data provider.
        if (binding != null && binding instanceof UIDataGrid) {
            grid = (UIDataGrid) binding;

            ValueExpression viewProvider = FacesUtils.createValueExpression("#{" + this.beanName + ".model}",
                    GridViewProvider.class);

            ValueExpression rowProvider = FacesUtils.createValueExpression("#{" + this.beanName + ".model}",
                    GridRowDataProvider.class);
            ValueExpression dataProvider = FacesUtils.createValueExpression("#{" + this.beanName + ".model}",
                    GridDataProvider.class);

            grid.setValueExpression("viewProvider", viewProvider);
            grid.setValueExpression("rowDataProvider", rowProvider);
            grid.setValueExpression("dataProvider", dataProvider);

            // The edit expressions are attached only if editabled is already set when the binding
            // happens. The grid writes pending added, modified and removed rows into this object's
            // fields through them, and commit reads those fields.
            if (this.editabled) {
                ValueExpression vAddedData = FacesUtils.createValueExpression("#{" + this.beanName + ".addedData}",
                        Object.class);
                ValueExpression vModifiedData = FacesUtils.createValueExpression("#{" + this.beanName + ".modifiedData}",
                        Object.class);
                ValueExpression vRemovedData = FacesUtils.createValueExpression("#{" + this.beanName + ".removedData}",
                        Object.class);
                ValueExpression boundClass = FacesUtils.createValueExpression("#{" + this.beanName + ".model.bindBeanClass}",
                        Class.class);

                grid.setValueExpression("addedData", vAddedData);
                grid.setValueExpression("modifiedData", vModifiedData);
                grid.setValueExpression("removedData", vRemovedData);
                grid.setValueExpression("bindBean", boundClass);

            }
        }
    }

    /**
     * 获取表格Id<br>
     * Get Grid Id.
     */
    @Override
    public String getId() {
        return this.grid == null ? null : grid.getId();
    }

    /**
     * 获取数据源模型<br>
     * Get data source model.
     */
    public TableModel getModel() {
        return model;
    }

    /**
     * 置入数据源模型<br>
     * Set data source model.
     */
    public void setModel(TableModel model) {
        if (this.model != null) {
            this.model.removeTableModelListener(this);
        }
        this.model = model;
        if (this.model != null) {
            this.model.addTableModelListener(this);
        }
    }

    /**
     * 是否可编辑<br>
     * Whether the editabled.
     */
    public boolean isEditabled() {
        return editabled;
    }

    /**
     * 置入编辑模式<br>
     * Set the editabled mode.
     */
    public void setEditabled(boolean editabled) {
        if (this.editabled != editabled) {
            this.editabled = editabled;
            // Drops the grid so that a new binding is needed. Only that binding attaches, or
            // leaves off, the edit expressions that match the new mode.
            this.grid = null;
        }
    }

    /**
     * 获取添加数据<br>
     * Get added data.
     */
    public Object getAddedData() {
        return addedData;
    }

    /**
     * 置入新增数据<br>
     * Set added data
     */
    public void setAddedData(Object addedData) {
        this.addedData = addedData;
    }

    /**
     * 获取修改数据<br>
     * Get modified data.
     */
    public Object getModifiedData() {
        return modifiedData;
    }

    /**
     * 置入修改数据<br>
     * Set modified data.
     */
    public void setModifiedData(Object modifiedData) {
        this.modifiedData = modifiedData;
    }

    /**
     * 获取删除数据<br>
     * Get removed data.
     */
    public Object getRemovedData() {
        return removedData;
    }

    /**
     * 置入删除数据<br>
     * Set removed data.
     */
    public void setRemovedData(Object removedData) {
        this.removedData = removedData;
    }

    /**
     * 获取每页数据条数<br>
     * Get elements count of page.
     */
    public int getPageSize() {
        // Without a model the page size reads as 0.
        return this.model == null ? 0 : this.model.getRowCountOfPage();
    }

    /**
     * 设置每页数据条数<br>
     * Set elements count of page.
     */
    public void setPageSize(int pageSize) {
        // The model and the grid both keep the value, so they stay in step.
        if (this.model != null) {
            this.model.setRowCountOfPage(pageSize);
        }
        getGrid().setRows(pageSize);
    }

    /**
     * 获取起始位置<br>
     * Get start position.
     */
    public int getStart() {
        return this.model == null ? 0 : this.model.getStart();
    }

    /**
     * 设置起始位置<br>
     * Set start position.
     */
    public void setStart(int start) {
        // The model and the grid both keep the start position, so they stay in step.
        if (this.model != null) {
            this.model.setStart(start);
        }
        getGrid().setFirst(start);
    }

    /**
     * 是否分页<br>
     * Whether the paged.
     */
    public boolean isPaged() {
        return this.model == null ? false : this.model.isPageControlEnabled();
    }

    /**
     * 设置分页<br>
     * Set paged mode.
     */
    public void setPaged(boolean isPaged) {
        if (this.model != null) {
            this.model.setPageControlEnabled(isPaged);
        }
    }

    public String getBindBean() {
        // Gives the name of the model's bound class, or null when there is no model.
        return this.model != null ? this.model.getBindBeanClass().getName() : null;
    }

    /**
     * 插入指定位置的空白行，此方法仅适用于可编辑表格<br>
     * Insert new blank line at specified position,this method is available for
     * editabled DataGrid.
     * 
     * @param row
     *            位置<br>
     *            The position,starting from 0.
     */
    public void insert(int row) {
        // In read-only mode this call does nothing.
        if (this.editabled) {
            UIEditDataGrid editGrid = (UIEditDataGrid) getGrid();
            editGrid.insertRow(row);
        }
    }

    /**
     * Unlike insert(Object), this does not require a bound grid. In read-only mode the row goes
     * straight to the model when the model is IEditable.
     */
    public void insert(int row, Object value) throws Exception {
        if (this.editabled) {
            UIEditDataGrid editGrid = (UIEditDataGrid) getGrid();
            editGrid.insertRow(row, value);
        } else {
            if (getModel() instanceof IEditable) {
                ((IEditable) getModel()).addData(row, value);
            }
        }
    }

    /**
     * 添加一行新的数据<br>
     * Add a line data.
     * 
     * @param value
     *            数据记录<br>
     *            Line data.
     * @throws Exception
     *             An exception will be thrown if value type mismatch to bind
     *             beanclass or failed to set value by reflection.
     */
    public void insert(Object value) throws Exception {
        // Nothing happens until a grid is bound.
        if (this.grid != null) {
            if (this.editabled) {// 可编辑表格<br>
                UIEditDataGrid editGrid = (UIEditDataGrid) getGrid();
                editGrid.appendRow(value);
            } else {// 只读表格<br>
                if (getModel() instanceof IEditable) {
                    ((IEditable) getModel()).addData(value);
                }
            }
        }
    }

    /**
     * 删除选择的行<br>
     * Delete selections lines.
     * 
     * @throws Exception
     */
    public void remove() throws Exception {
        if (this.grid != null) {
            if (this.editabled) {// 可编辑表格<br>
                UIEditDataGrid editGrid = (UIEditDataGrid) getGrid();
                editGrid.remove();
            } else {// 只读表格<br>

                // The selected rows are passed to the model from the last to the first, so each
                // removal leaves the indexes of the rows still to be removed in place.
                if (getModel() instanceof IEditable) {
                    int[] selectedRows = this.grid.getSelections();
                    if (selectedRows != null) {
                        selectedRows = selectedRows.clone();
                        Arrays.sort(selectedRows);
                        for (int i = selectedRows.length - 1; i >= 0; i--) {
                            ((IEditable) getModel()).removeData(selectedRows[i]);
                        }
                    }
                }
            }

        }
    }

    /**
     * 删除指定的行<br>
     * Delete specified row.
     * 
     * @param row
     *            待删除的行序号<br>
     *            Row number.
     * @throws Exception
     */
    public void remove(int row) throws Exception {
        if (this.grid != null) {
            if (this.editabled) {
                UIEditDataGrid editGrid = (UIEditDataGrid) getGrid();
                editGrid.remove(row);
            } else {
                if (getModel() instanceof IEditable) {
                    ((IEditable) getModel()).removeData(row);
                }
            }
        }
    }

    /**
     * 更新一行新的数据<br>
     * Update a line data.
     * 
     * @param value
     *            数据记录<br>
     *            Line data.
     * @throws Exception
     *             An exception will be thrown if value type mismatch to bind
     *             beanclass or failed to set value by reflection.
     */
    public void update(Object value) throws Exception {
        // Goes straight to the model in either mode, and only when the model is IEditable.
        if (getModel() instanceof IEditable) {
            ((IEditable) getModel()).updateData(value);
        }
    }

    /**
     * 提交事务数据到模型接口<br>
     * Commit transaction data into model interface.
     * 
     * @throws Exception
     *             An exception will be thrown if failed operation data.
     * @see IEditable
     */
    public void commit() throws Exception {
        // Pending data goes to the model first, in the order add, update, remove; the grid commits
        // after that. If the model throws, the grid commit is skipped.
        if (this.editabled && this.grid != null) {
            UIEditDataGrid editGrid = (UIEditDataGrid) this.grid;
            if (this.model != null && this.model instanceof IEditable) {

                IEditable m = (IEditable) this.model;
                if (this.addedData != null) {
                    m.addData(this.addedData);
                }
                if (this.modifiedData != null) {
                    m.updateData(this.modifiedData);
                }
                if (this.removedData != null) {
                    m.removeData(this.removedData);
                }
            }
            editGrid.commit();
        }
    }

    /**
     * 重新装载数据<br>
     * Reload data.
     * 
     */
    public void reload() {
        // Without a grid, or with a grid without an id, it is skipped.
        if (getGrid() != null && getGrid().getId() != null) {
            getGrid().reload();
        }
    }

    /**
     * 重新绑定数据<br>
     * Rebind data.
     * 
     */
    public void rebind() {
        if (getGrid().getId() != null) {
            getGrid().rebind();
        }
    }

    /**
     * 重绘表格<br>
     * Repaint data grid.
     * 
     */
    public void repaint() {
        if (getGrid().getId() != null) {
            getGrid().repaint();
        }
    }

    /**
     * 行选择事件监听器<br>
     * Row Select event listener.
     * 
     * @param listener
     *            选择事件监听器<br>
     *            The Select event listener.
     * @see RowSelectListener
     */
    public void addRowSelectListener(RowSelectListener listener) {
        getGrid().addRowSelectListener(listener);
    }

    /**
     * 移除行选择事件监听器<br>
     * Remove row Select event listener.
     * 
     * @param listener
     *            选择事件监听器<br>
     *            The Select event listener.
     * @see RowSelectListener
     */
    public void removeRowSelectListener(RowSelectListener listener) {
        getGrid().removeRowSelectListener(listener);
    }

    /**
     * 添加排序事件监听器<br>
     * Add sort event listener.
     * 
     * @param listener
     *            排序事件监听器<br>
     *            The sort event listener.
     */
    public void addDataSortListener(DataSortListener listener) {
        getGrid().addDataSortListener(listener);
    }

    /**
     * 移除排序事件监听器<br>
     * Remove sort event listener.
     * 
     * @param listener
     *            排序事件监听器<br>
     *            The sort event listener.
     */
    public void removeDataSortListener(DataSortListener listener) {
        getGrid().removeDataSortListener(listener);
    }

    /**
     * 数据发生改变的处理,此方法执行表格重新装载<br>
     * Data changed method,this method will reload table
     * 
     * @param e
     *            事件对象<br>
     *            TableModelEvent.
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        // Any change reported by the model reloads the whole grid.
        this.reload();
    }

    @Override
    public void processAction(ActionEvent event) {

        super.processAction(event);
        String id = event.getComponent().getId();
        int position = 0;
        if (id != null) {
            position = id.lastIndexOf(DBLCLICK_EVENT);
        }
    }

    /**
     * 工具栏按钮选择事件处理<br>
     * Toolbar selected event.
     * 
     * @param event
     *            动作事件<br>
     *            The ActionEvent.
     */
    public void searchColumnChanged(ActionEvent event) {
    }

    @Override
    protected ToolBar createToolBar() {

        // A model that implements PaginationControl gets a paging toolbar. Its page size is read
        // only at creation, and a separator is appended to it.
        if (model != null && model instanceof PaginationControl) {

            UIPagingToolbar bar = (UIPagingToolbar) FacesUtils.createComponent("org.operamasks.faces.component.widget.UIPagingToolbar");
            PaginationControl c = (PaginationControl) model;
            bar.setPageSize(c.getRowCountOfPage());

            UISeparator separator = (UISeparator) FacesUtils.createComponent("org.operamasks.faces.component.widget.UISeparator");
            bar.getChildren().add(separator);

            return bar;
        }

        return super.createToolBar();
    }
}
