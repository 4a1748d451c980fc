/*
 * Runs a native SQL statement through a Hibernate session callback and returns its single result,
 * for total-count queries. The statement text is stored in the inherited hql field, and
 * createQuery is overridden so that the text is run as SQL rather than parsed as HQL.
 */
package com.brivivan.swap.database.action;

import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * 以原生SQL执行统计总数查询的Hibernate回调执行类
 * 
 */
public class SQLTotalCountQueryAction extends AbstractAction {

	public SQLTotalCountQueryAction() {
		super();
	}

	public SQLTotalCountQueryAction(String sql) {
		this.hql = sql;
	}

	public SQLTotalCountQueryAction(String hql, Object... parameters) {
		this(hql);
		if (parameters != null && parameters.length > 0) {
			setParameters(parameters);
		}
	}

	@Override
	protected Query createQuery(Session session, String hql)
			throws HibernateException {
		return session.createSQLQuery(hql);
	}

	@Override
	public Object doInHibernate(Session session) throws HibernateException,
			SQLException {
		Query query = createQuery(session, hql);
		setParameters(query);
		// uniqueResult gives null when no row comes back and throws when more than one row does.
		return query.uniqueResult();
	}
}
