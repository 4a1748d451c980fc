/*
 * Runs a native SQL string through the Hibernate session and, when an entity class is given, maps
 * each result row to that class. Constructors store the class and the query and hand parameters to
 * AbstractAction's positional or named collections.
 */
package com.brivivan.swap.database.action;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * 动态SQL查询行为
 */
@SuppressWarnings("rawtypes")
public class DynamicSQLQueryAction extends AbstractAction {

    /**
     * When null, rows are left unmapped and come back as raw column values.
     */
    private Class<?> entityClass;

    /**
     * Leaves both the entity class and the query null until their setters are called.
     */
    public DynamicSQLQueryAction() {

    }

    public DynamicSQLQueryAction(Class<?> entityClass) {
        this(entityClass, null);
    }

    public DynamicSQLQueryAction(Class<?> entityClass, String hql) {
        this.entityClass = entityClass;
        this.hql = hql;
    }

    public DynamicSQLQueryAction(Class<?> entityClass, String hql, Serializable parameter) {
        this(entityClass, hql);
        this.addParameter(parameter);
    }

    public DynamicSQLQueryAction(Class<?> entityClass, String hql, Object[] parameters) {
        this(entityClass, hql);
        this.setParameters(parameters);
    }

    public DynamicSQLQueryAction(Class<?> entityClass, String hql, List<Serializable> parameters) {
        this(entityClass, hql);
        this.setParameters(parameters);
    }

    public DynamicSQLQueryAction(Class<?> entityClass, String hql, String name, Serializable parameter) {
        this(entityClass, hql);
        this.putParameter(name, parameter);
    }

    /**
     * Names and values pair by index. A parameters array shorter than names throws
     * ArrayIndexOutOfBoundsException, extra values are ignored, and each value must be
     * Serializable.
     */
    public DynamicSQLQueryAction(Class<?> entityClass, String hql, String[] names, Object[] parameters) {
        this(entityClass, hql);
        for (int i = 0; i < names.length; i++) {
            this.putParameter(names[i], (Serializable) parameters[i]);
        }
    }

    public DynamicSQLQueryAction(Class<?> entityClass, String hql, Map<String, Serializable> parameters) {
        this(entityClass, hql);
        this.setParameters(parameters);
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }

    public DynamicSQLQueryAction setEntityClass(Class<?> entityClass) {
        this.entityClass = entityClass;
        return this;
    }

    @Override
    protected Query createQuery(Session session, String hql) throws HibernateException {
        SQLQuery query = session.createSQLQuery(hql);
        // addEntity makes Hibernate build an instance of the class from each row's columns.
        if (entityClass != null) {
            query.addEntity(entityClass);
        }
        return query;
    }

}
