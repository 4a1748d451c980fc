/*
 * Runs a native SQL string through the Hibernate session without mapping rows to an entity.
 * Constructors store the string and pass parameters to AbstractAction.
 */
package com.brivivan.swap.database.action;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * SQL查询执行
 */
public class SQLQueryAction extends AbstractAction {

    public SQLQueryAction() {

    }

    public SQLQueryAction(String hql) {
        this.hql = hql;
    }

    public SQLQueryAction(String hql, Serializable parameter) {
        this(hql);
        this.addParameter(parameter);
    }

    public SQLQueryAction(String hql, Object[] parameters) {
        this(hql);
        this.setParameters(parameters);
    }

    public SQLQueryAction(String hql, List<Serializable> parameters) {
        this(hql);
        this.setParameters(parameters);
    }

    public SQLQueryAction(String hql, String name, Serializable parameter) {
        this(hql);
        this.putParameter(name, parameter);
    }

    /**
     * Names and values pair by index, so parameters must be at least as long as names.
     */
    public SQLQueryAction(String hql, String[] names, Object[] parameters) {
        this(hql);
        for (int i = 0; i < names.length; i++) {
            this.putParameter(names[i], (Serializable) parameters[i]);
        }
    }

    public SQLQueryAction(String hql, Map<String, Serializable> parameters) {
        this(hql);
        this.setParameters(parameters);
    }

    /**
     * With no entity mapping, Hibernate returns each row as an Object array when several columns
     * are selected, or as the bare value for a single column. Setting json turns rows into maps
     * instead.
     */
    @Override
    protected Query createQuery(Session session, String hql) throws HibernateException {
        return session.createSQLQuery(hql);
    }

}
