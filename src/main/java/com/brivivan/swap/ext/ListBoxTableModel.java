package com.brivivan.swap.ext;

import java.util.LinkedList;
import java.util.List;

import javax.faces.model.SelectItem;

import org.operamasks.faces.component.Align;
import org.operamasks.faces.component.grid.GridColumn;
import org.operamasks.faces.component.grid.GridColumnModel;
import org.operamasks.faces.component.grid.GridHeader;
import org.operamasks.faces.component.grid.GridHeaderCell;
import org.operamasks.faces.component.grid.GridHeaderModel;
import org.operamasks.faces.component.grid.GridSelectionModel;
import org.operamasks.faces.component.grid.provider.GridDataProvider;
import org.operamasks.faces.component.grid.provider.GridViewProvider;

/**
 * 数据源适配器,表格数据提供者<br>
 * Data Source Adapter,Table Data Provider
 * 
 * 
 */
public class ListBoxTableModel extends GridDataProvider implements GridViewProvider {
    private static final long serialVersionUID = -2312127017425910031L;
    /**
     * 当前数据接口<br>
     * Current data interface.
     */
    protected List<SelectItem> value;

    /**
     * 列模型<br>
     * Column Model.
     */
    protected GridColumnModel columnModel;

    /**
     * 头模型<br>
     * Header Model.
     */
    protected GridHeaderModel headerModel;

    /**
     * 默认构造器<br>
     * Default contructor.
     */
    public ListBoxTableModel() {
        // Starts empty so items can be appended at once; the varargs constructor depends on this
        // list existing.
        value = new LinkedList<SelectItem>();
    }

    /**
     * 构造器,使用集合作为初始数据<br>
     * Contructor with value list.
     * 
     * @param value
     *            初始值对象集合<br>
     *            The initialized value.
     */
    public ListBoxTableModel(List<SelectItem> value) {
        // Copies the given list, so later changes to the caller's list do not reach this model.
        this.value = new LinkedList<SelectItem>(value);
    }

    /**
     * 构造器,使用数组作为初始数据<br>
     * Contructor with value array.
     * 
     * @param value
     *            初始值对象数组<br>
     *            The initialized value.
     */
    public ListBoxTableModel(SelectItem... value) {
        // Must run first so the list exists before the items are added.
        this();
        for (SelectItem item : value) {
            this.value.add(item);
        }
    }

    /**
     * 处理列数据<br>
     * Handle column model.
     */
    public GridColumnModel getColumnModel(Object element) {
        // Built once and cached, so every call returns the same single sortable "label" column,
        // whatever element is passed.
        if (columnModel == null) {
            columnModel = new GridColumnModel();
            GridColumn column = new GridColumn("label");
            column.setWidth(180);
            column.setAlign(Align.LEFT);
            column.setEnableSort(true);
            columnModel.addColumn(column);
            columnModel.setShowRowNumber(true);
        }
        return columnModel;
    }

    /**
     * 处理列头数据<br>
     * Handle header model.
     */
    public GridHeaderModel getHeaderModel(Object element) {
        // Built once and cached, with one header row holding a single centred "Value" cell.
        if (this.headerModel == null) {
            this.headerModel = new GridHeaderModel();
            GridHeader header = new GridHeader();
            GridHeaderCell cell = new GridHeaderCell("Value");
            cell.setAlign(Align.CENTER);
            header.addCell(cell);
            this.headerModel.addHeader(header);
        }
        return this.headerModel;
    }

    /**
     * 处理选择模型<br>
     * Handle selection model.
     */
    public GridSelectionModel getSelectionModel(Object element) {
        return null;
    }

    /**
     * 追加一个数据项目<br>
     * Append a item to value.
     * 
     * @param item
     *            待追加对象<br>
     *            Item object.
     */
    public void appendItem(SelectItem item) {
        this.value.add(item);
    }

    /**
     * 指定位置插入数据项<br>
     * Insert a item into value at specified position,the position starting from
     * 0.
     * 
     * @param position
     *            插入位置<br>
     *            Position value,start from 0.
     * @param item
     *            待插入对象<br>
     *            Item object.
     */
    public void insertItem(int position, SelectItem item) {
        // Position runs from 0 to the current size; the list rejects any other value.
        this.value.add(position, item);
    }

    /**
     * 移除一个数据项<br>
     * Remove a item from value.
     * 
     * @param item
     *            待删除对象<br>
     *            Item object.
     */
    public void removeItem(SelectItem item) {
        this.value.remove(item);
    }

    /**
     * 移除指定位置的数据项<br>
     * Remove a item from value by position.
     * 
     * @param position
     *            位置<br>
     *            Position,start from 0.
     * @return 被删除的对象<br>
     *         The removed item object.
     */
    public SelectItem removeItem(int position) {
        // The list rejects a position outside 0 to size - 1.
        return this.value.remove(position);
    }

    /**
     * 查找指定项目的位置<br>
     * Find a item position,the starting position is 0.
     * 
     * @param item
     *            查询对象<br>
     *            Item object.
     * @return 位置值，-1为没找到<br>
     *         Position,will return -1 if not found.
     */
    public int indexOf(SelectItem item) {
        return this.value.indexOf(item);
    }

    /**
     * 获取当前页对象<br>
     * Get elements of current page.
     */
    public Object[] getElements() {
        if (this.value == null) {
            return null;
        }
        int totalLength = this.value.size();
        // Shortens the last page, and the new limit stays in the field. Example: start 20, limit
        // 10, 25 items gives limit 5 and a result of 5 items.
        if (this.start + this.limit > totalLength) {// maybe lose last page
            this.limit = totalLength - this.start;
        }
        Object[] result = new Object[this.limit];
        for (int ind = this.start, current = 0; ind < (this.start + this.limit) && ind < totalLength; ) {
            result[current++] = this.value.get(ind++);
        }
        return result;
    }

    /**
     * 获取指定位置对象<br>
     * Get element at specified position.
     */
    public Object getElement(int position) {
        if (this.value == null) {
            return null;
        }
        // Out-of-range positions give null rather than an exception.
        if (position >= 0 && position <= this.value.size() - 1) {
            return this.value.get(position);
        }
        return null;
    }

    /**
     * 获取当前数据对象大小<br>
     * Get element total count.
     */
    public int getTotalCount() {
        if (this.value == null) {
            return 0;
        }
        return this.value.size();
    }

    private List<SelectItem> backup;

    /**
     * 过滤指定对象<br>
     * Filer item by text.
     * 
     * @param text
     *            过滤文本<br>
     *            The filter text.
     */
    public void filter(String text) {
        // The snapshot is taken only on the first call, so each filter runs against the original
        // items, not the last result. Items added after that call are not in the snapshot.
        if (backup == null) {
            backup = new LinkedList<SelectItem>();
            backup.addAll(this.value);
        }
        this.value.clear();
        for (SelectItem item : backup) {
            // Keeps only labels equal to the text, ignoring case; labels that merely contain the
            // text are dropped.
            if (item.getLabel().equalsIgnoreCase(text)) {
                this.value.add(item);
            }
        }
    }

    /**
     * 恢复原来的值<br>
     * Revert to origial values.
     */
    public void revert() {
        // Does nothing if filter was never called. The snapshot is kept, so later filters still
        // start from it.
        if (this.backup != null) {
            this.value.clear();
            this.value.addAll(this.backup);
        }
    }
}
