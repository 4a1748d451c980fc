/*
 * Runs a Hibernate query-language string. Constructors only store the query and pass parameters
 * into AbstractAction's positional or named collections.
 */
package com.brivivan.swap.database.action;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * HQL查询执行
 */
public class HQLQueryAction extends AbstractAction {

    public HQLQueryAction() {

    }

    public HQLQueryAction(String hql) {
        this.hql = hql;
    }

    public HQLQueryAction(String hql, Serializable parameter) {
        this(hql);
        this.addParameter(parameter);
    }

    public HQLQueryAction(String hql, Object[] parameters) {
        this(hql);
        this.setParameters(parameters);
    }

    public HQLQueryAction(String hql, List<Serializable> parameters) {
        this(hql);
        this.setParameters(parameters);
    }

    public HQLQueryAction(String hql, String name, Serializable parameter) {
        this(hql);
        this.putParameter(name, parameter);
    }

    /**
     * Names and values pair by index, so parameters must be at least as long as names and hold
     * only Serializable values.
     */
    public HQLQueryAction(String hql, String[] names, Object[] parameters) {
        this(hql);
        for (int i = 0; i < names.length; i++) {
            this.putParameter(names[i], (Serializable) parameters[i]);
        }
    }

    public HQLQueryAction(String hql, Map<String, Serializable> parameters) {
        this(hql);
        this.setParameters(parameters);
    }

    /**
     * Parsed as HQL over mapped entities rather than as native SQL, so the query names entity
     * classes and their properties.
     */
    @Override
    protected Query createQuery(Session session, String hql) throws HibernateException {
        return session.createQuery(hql);
    }

}
