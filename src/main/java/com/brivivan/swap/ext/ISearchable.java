package com.brivivan.swap.ext;

/**
 * 可搜索查询接口，此接口用于搜索控件与表格交换查询信息<br>
 * The searchable interface, this interface used for search filter interaction
 * between layout search field and Grid.
 * 
 */
public interface ISearchable {

    /**
     * 根据查询条件，查询所有匹配的记录<br>
     * Search all matched elements from the criteria.
     * 
     * @param criteria
     *            The search criteria
     */
    public void search(Object criteria, Object filtCol, Object searchDt);
}
