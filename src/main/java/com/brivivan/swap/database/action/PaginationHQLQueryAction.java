/*
 * Wraps HQLQueryAction with paging. Constructors pass the query and parameters to the parent and
 * store a page size and a row offset. createQuery applies both to the query the parent creates,
 * before AbstractAction binds the parameters and lists the results.
 */
package com.brivivan.swap.database.action;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * HQL查询分页执行
 */
public class PaginationHQLQueryAction extends HQLQueryAction {

    /**
     * Page size; only values above 0 limit the rows returned.
     */
    private int maxResults;

    /**
     * Starts at -1, so an instance made with the no-argument constructor sets no offset until
     * setFirstResults is called. The SQL paging classes default to 0 instead.
     */
    private int firstResults = -1;

    public PaginationHQLQueryAction() {

    }

    /**
     * Size comes before offset; maxResults 10 with firstResults 30 returns rows 31 to 40 of the
     * result.
     */
    public PaginationHQLQueryAction(String hql, int maxResults, int firstResults) {
        super(hql);
        this.maxResults = maxResults;
        this.firstResults = firstResults;
    }

    public PaginationHQLQueryAction(String hql, Serializable parameter, int maxResults, int firstResults) {
        super(hql, parameter);
        this.maxResults = maxResults;
        this.firstResults = firstResults;
    }

    public PaginationHQLQueryAction(String hql, Object[] parameters, int maxResults, int firstResults) {
        super(hql, parameters);
        this.maxResults = maxResults;
        this.firstResults = firstResults;
    }

    public PaginationHQLQueryAction(String hql, List<Serializable> parameters, int maxResults, int firstResults) {
        super(hql, parameters);
        this.maxResults = maxResults;
        this.firstResults = firstResults;
    }

    public PaginationHQLQueryAction(String hql, String name, Serializable parameter, int maxResults, int firstResults) {
        super(hql, name, parameter);
        this.maxResults = maxResults;
        this.firstResults = firstResults;
    }

    public PaginationHQLQueryAction(String hql, String[] names, Object[] parameters, int maxResults, int firstResults) {
        super(hql, names, parameters);
        this.maxResults = maxResults;
        this.firstResults = firstResults;
    }

    public PaginationHQLQueryAction(String hql, Map<String, Serializable> parameters, int maxResults, int firstResults) {
        super(hql, parameters);
        this.maxResults = maxResults;
        this.firstResults = firstResults;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public PaginationHQLQueryAction setMaxResults(int maxResults) {
        this.maxResults = maxResults;
        return this;
    }

    public int getFirstResults() {
        return firstResults;
    }

    public PaginationHQLQueryAction setFirstResults(int firstResults) {
        this.firstResults = firstResults;
        return this;
    }

    @Override
    protected Query createQuery(Session session, String hql) throws HibernateException {
        // Each limit is applied on its own; maxResults 0 with firstResults 5 skips five rows and
        // returns all the rest.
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
