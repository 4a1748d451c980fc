/*
 * Runs one native SQL statement with positional or named parameters and returns the number of
 * affected rows. The constructors store the SQL text in the field named hql and collect parameters
 * through the inherited add, set and put methods. doInHibernate then binds those parameters to a
 * native query, so they must be supplied before it runs.
 */
package com.brivivan.swap.database.action;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * SQL执行
 */
public class SQLExecuteAction extends AbstractAction {

    public SQLExecuteAction() {

    }

    public SQLExecuteAction(String hql) {
        this.hql = hql;
    }

    public SQLExecuteAction(String hql, Serializable parameter) {
        this(hql);
        this.addParameter(parameter);
    }

    public SQLExecuteAction(String hql, Object[] parameters) {
        this(hql);
        this.setParameters(parameters);
    }

    public SQLExecuteAction(String hql, List<Serializable> parameters) {
        this(hql);
        this.setParameters(parameters);
    }

    public SQLExecuteAction(String hql, String name, Serializable parameter) {
        this(hql);
        this.putParameter(name, parameter);
    }

    public SQLExecuteAction(String hql, String[] names, Object[] parameters) {
        this(hql);
        // Names and parameters are paired by index, so parameters needs at least names.length
        // entries and any extra are ignored. Each element is cast to Serializable, and one that is
        // not throws ClassCastException.
        for (int i = 0; i < names.length; i++) {
            this.putParameter(names[i], (Serializable) parameters[i]);
        }
    }

    public SQLExecuteAction(String hql, Map<String, Serializable> parameters) {
        this(hql);
        this.setParameters(parameters);
    }

    /**
     * Opens and commits its own transaction on the session and ignores the JSON flag. If the
     * update fails, the transaction is rolled back and the error passed on.
     */
    @Override
    public Object doInHibernate(Session session) throws HibernateException, SQLException {
        Transaction tx = session.beginTransaction();
        try {
            // The hql field holds SQL here and goes to createSQLQuery as is, so it must be valid
            // for the database dialect.
            SQLQuery query = session.createSQLQuery(hql);
            setParameters(query);
            int ret = query.executeUpdate();
            tx.commit();
            // The count is returned boxed as an Integer, for example 0 when no row matches.
            return ret;
        } catch (RuntimeException e) {
            tx.rollback();
            throw e;
        }
    }

    /**
     * Never called, because doInHibernate builds its own native query.
     */
    @Override
    protected Query createQuery(Session session, String hql) throws HibernateException {
        return null;
    }

}
