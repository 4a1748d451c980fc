/*
 * Adds paging to the entity-mapped native SQL query. Every constructor passes the entity class,
 * query and parameters on to DynamicSQLQueryAction, then stores a page size and a starting row
 * offset. When the query is built, the parent's SQL query is created first and the limits are
 * applied to it. AbstractAction then binds the parameters and runs the query.
 */
package com.brivivan.swap.database.action;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * 动态SQL查询分页行为
 */
@SuppressWarnings({"rawtypes"})
public class DynamicPagedSQLQueryAction extends DynamicSQLQueryAction {

    // Page size; 0 or less sets no row limit.
    private int maxResults;

    // Zero-based row offset. It defaults to 0 here, so without a setter call the query still gets
    // setFirstResult(0).
    private int firstResults;

    public DynamicPagedSQLQueryAction() {
        super();
    }

    // Page size comes before offset; for example, page 3 of 20 rows is maxResults 20 and
    // firstResults 40.
    public DynamicPagedSQLQueryAction(Class<?> entityClass, int maxResults, int firstResults) {
        super(entityClass);
        this.maxResults = maxResults;
        this.firstResults = firstResults;
    }

    public DynamicPagedSQLQueryAction(Class<?> entityClass, String hql, int maxResults, int firstResults) {
        super(entityClass, hql);
        this.maxResults = maxResults;
        this.firstResults = firstResults;
    }

    public DynamicPagedSQLQueryAction(Class<?> entityClass, String hql, Serializable parameter, int maxResults, int firstResults) {
        super(entityClass, hql, parameter);
        this.maxResults = maxResults;
        this.firstResults = firstResults;
    }

    public DynamicPagedSQLQueryAction(Class<?> entityClass, String hql, Object[] parameters, int maxResults, int firstResults) {
        super(entityClass, hql, parameters);
        this.maxResults = maxResults;
        this.firstResults = firstResults;
    }

    public DynamicPagedSQLQueryAction(Class<?> entityClass, String hql, List<Serializable> parameters, int maxResults, int firstResults) {
        super(entityClass, hql, parameters);
        this.maxResults = maxResults;
        this.firstResults = firstResults;
    }

    public DynamicPagedSQLQueryAction(Class<?> entityClass, String hql, String name, Serializable parameter, int maxResults, int firstResults) {
        super(entityClass, hql, name, parameter);
        this.maxResults = maxResults;
        this.firstResults = firstResults;
    }

    public DynamicPagedSQLQueryAction(Class<?> entityClass, String hql, String[] names, Object[] parameters, int maxResults, int firstResults) {
        super(entityClass, hql, names, parameters);
        this.maxResults = maxResults;
        this.firstResults = firstResults;
    }

    public DynamicPagedSQLQueryAction(Class<?> entityClass, String hql, Map<String, Serializable> parameters, int maxResults, int firstResults) {
        super(entityClass, hql, parameters);
        this.maxResults = maxResults;
        this.firstResults = firstResults;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public int getFirstResults() {
        return firstResults;
    }

    public DynamicPagedSQLQueryAction setMaxResults(int maxResults) {
        this.maxResults = maxResults;
        return this;
    }

    public DynamicPagedSQLQueryAction setFirstResults(int firstResults) {
        this.firstResults = firstResults;
        return this;
    }

    @Override
    protected Query createQuery(Session session, String hql) throws HibernateException {
        // The parent adds the entity mapping before the limits are applied. A negative offset
        // leaves the first row unset, while 0 starts at the first row.
        Query query = super.createQuery(session, hql);
        if (maxResults > 0) {
            query.setMaxResults(maxResults);
        }
        if (firstResults >= 0) {
            query.setFirstResult(firstResults);
        }
        return query;
    }

}
