/*
 * Extends the Oracle 10g dialect so that JDBC CHAR results are typed as Hibernate strings instead
 * of the default mapping.
 */
package com.brivivan.swap.database.dialect;

import java.sql.Types;

import org.hibernate.Hibernate;
import org.hibernate.dialect.Oracle10gDialect;

/**
 * 将CHAR类型映射为Hibernate字符串类型的Oracle方言
 * 
 */
public class OracleDialect extends Oracle10gDialect {

	public OracleDialect() {
		super();
		registerHibernateType(Types.CHAR, Hibernate.STRING.getName());
	}
}
