/*
 * Adds paging to the plain native SQL query. Constructors pass the query and parameters to
 * SQLQueryAction and store a page size and a row offset. createQuery applies both to the SQL query
 * the parent creates, and AbstractAction then binds the parameters and lists the rows.
 */
package com.brivivan.swap.database.action;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * SQL查询分页执行
 */
public class PaginationSQLQueryAction extends SQLQueryAction {

    /**
     * Page size; values of 0 or less set no row limit.
     */
    private int maxResults;

    /**
     * Zero-based offset that defaults to 0, so the no-argument form still calls setFirstResult(0),
     * unlike the HQL paging class, which starts at -1.
     */
    private int firstResults;

    public PaginationSQLQueryAction() {

    }

    /**
     * Size comes before offset; maxResults 50 with firstResults 100 returns rows 101 to 150.
     */
    public PaginationSQLQueryAction(String hql, int maxResults, int firstResults) {
        super(hql);
        this.maxResults = maxResults;
        this.firstResults = firstResults;
    }

    public PaginationSQLQueryAction(String hql, Serializable parameter, int maxResults, int firstResults) {
        super(hql, parameter);
        this.maxResults = maxResults;
        this.firstResults = firstResults;
    }

    public PaginationSQLQueryAction(String hql, Object[] parameters, int maxResults, int firstResults) {
        super(hql, parameters);
        this.maxResults = maxResults;
        this.firstResults = firstResults;
    }

    public PaginationSQLQueryAction(String hql, List<Serializable> parameters, int maxResults, int firstResults) {
        super(hql, parameters);
        this.maxResults = maxResults;
        this.firstResults = firstResults;
    }

    public PaginationSQLQueryAction(String hql, String name, Serializable parameter, int maxResults, int firstResults) {
        super(hql, name, parameter);
        this.maxResults = maxResults;
        this.firstResults = firstResults;
    }

    public PaginationSQLQueryAction(String hql, String[] names, Object[] parameters, int maxResults, int firstResults) {
        super(hql, names, parameters);
        this.maxResults = maxResults;
        this.firstResults = firstResults;
    }

    public PaginationSQLQueryAction(String hql, Map<String, Serializable> parameters, int maxResults, int firstResults) {
        super(hql, parameters);
        this.maxResults = maxResults;
        this.firstResults = firstResults;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public PaginationSQLQueryAction setMaxResults(int maxResults) {
        this.maxResults = maxResults;
        return this;
    }

    public int getFirstResults() {
        return firstResults;
    }

    public PaginationSQLQueryAction setFirstResults(int firstResults) {
        this.firstResults = firstResults;
        return this;
    }

    @Override
    protected Query createQuery(Session session, String hql) throws HibernateException {
        // The limits are applied after the parent creates the query, so they hold whatever
        // parameters are bound later.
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
