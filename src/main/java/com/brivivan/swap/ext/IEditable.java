package com.brivivan.swap.ext;

/**
 * 可编辑数据接口，需要与界面 Grid 进行数据交互时实现此接口<br>
 * The editable interface, this interface used for interaction between Grid.
 * 
 *
 */
public interface IEditable {

    /**
     * 指定位置插入新的行<br>
     * Insert a new row at specified position.
     * @param row The row position.
     * @param value New row object.
     * @throws Exception If the grid row had bound a view model, then will check bind class
     */
    public void addData(int row,Object value) throws Exception;
    
    /**
     * 在最后位置插入新的行<br>
     * Insert a new row at end position.
     * @param value row object.
     * @throws Exception If the grid row had bound a view model, then will check bind class
     */
    public void addData(Object value) throws Exception;
    
    /**
     * 删除指定的行<br> 
     * Remove a row, a row object specified.
     * @param value row object.
     * @throws Exception The throwed exeception
     */
    public void removeData (Object value) throws Exception;
    
    /**
     * 删除指定的行<br> 
     * Remove a row, a row position specified.
     * @param row The row position.
     * @throws Exception The throwed exeception
     */
    public void removeData (int row) throws Exception;
    
    /**
     * 更新指定的行<br>
     * Update a specified row
     * @param value row object.
     * @throws Exception If the grid row had bound a view model, then will check bind class
     */
    public void updateData(Object value) throws Exception;
}
