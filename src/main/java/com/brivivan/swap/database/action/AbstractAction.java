/*
 * Base for query actions handed to Spring's HibernateTemplate as a callback. Callers set a query
 * string and gather positional parameters in a list and named parameters in a map, mostly through
 * setters that return this for chaining. When the callback runs, doInHibernate asks the subclass
 * to build the query, binds the positional values by index and the named values by name, and
 * optionally turns each row into an alias-keyed map. It returns the result list. Parameters only
 * accumulate here; nothing clears them between runs.
 */
package com.brivivan.swap.database.action;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * 数据库操作行为的基类
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractAction implements HibernateCallback {

    protected String hql;

    protected boolean json;

    /**
     * Bound by position in list order, starting at index 0.
     */
    protected List<Serializable> parametersList = new ArrayList<Serializable>();
    
    /**
     * Bound by name; the HashMap keeps no insertion order.
     */
    protected Map<String, Serializable> parametersMap = new HashMap<String, Serializable>();

    public AbstractAction() {
        super();
    }

    public String getHql() {
        return hql;
    }

    public AbstractAction setHql(String hql) {
        this.hql = hql;
        return this;
    }

    public AbstractAction addParameter(Serializable parameter) {
        this.parametersList.add(parameter);
        return this;
    }

    /**
     * Inserting shifts every later parameter up one position, which changes the placeholder it
     * binds to.
     */
    public AbstractAction addParameter(int index, Serializable parameter) {
        this.parametersList.add(index, parameter);
        return this;
    }

    /**
     * Each element must be Serializable, or the cast throws ClassCastException. Values are
     * appended after any already added.
     */
    public AbstractAction setParameters(Object[] parameters) {
        for (Object obj : parameters) {
            this.parametersList.add((Serializable) obj);
        }
        return this;
    }

    public AbstractAction setParameters(List<Serializable> parameters) {
        for (Serializable obj : parameters) {
            this.parametersList.add(obj);
        }
        return this;
    }

    public AbstractAction putParameter(String name, Serializable parameter) {
        this.parametersMap.put(name, parameter);
        return this;
    }

    public AbstractAction setParameters(Map<String, Serializable> parameters) {
        for (String key : parameters.keySet()) {
            this.parametersMap.put(key, parameters.get(key));
        }
        return this;
    }

    /**
     * Returns null when there are no parameters. Otherwise positional values come first, then
     * named values in map iteration order; for example, two positional and one named give a
     * three-element array with the named value at index 2.
     */
    public Serializable[] getParameters() {
        Serializable[] args = null;
        if ((parametersList.size() + parametersMap.size() <= 0)) {
            return args;
        }
        args = new Serializable[parametersList.size() + parametersMap.size()];
        int i = 0;
        for (; i < parametersList.size(); i++) {
            args[i] = parametersList.get(i);
        }
        for (String key : parametersMap.keySet()) {
            args[i++] = parametersMap.get(key);
        }
        return args;
    }

    public boolean isJson() {
        return json;
    }

    public AbstractAction setJson(boolean json) {
        this.json = json;
        return this;
    }

    public Object doInHibernate(Session session) throws HibernateException, SQLException {
        Query query = createQuery(session, hql);
        setParameters(query);
        // ALIAS_TO_ENTITY_MAP turns each row into a Map from column alias to value, instead of an
        // entity or an array.
        if(isJson()) {
            query.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
        }
        return query.list();
    }

    protected abstract Query createQuery(Session session, String hql) throws HibernateException;

    /**
     * Positional values take indexes 0, 1, 2… in list order; named values follow, each bound under
     * its own key.
     */
    protected void setParameters(Query query) {
        for (int i = 0; i < parametersList.size(); i++) {
            query.setParameter(i, parametersList.get(i));
        }
        for( String key : parametersMap.keySet() ) {
            query.setParameter(key, parametersMap.get(key));
        }
    }

}
