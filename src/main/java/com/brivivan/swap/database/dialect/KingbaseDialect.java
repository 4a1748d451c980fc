/*
 * Extends the Kingbase dialect so that JDBC CHAR results are typed as Hibernate strings instead of
 * the default mapping.
 */
package com.brivivan.swap.database.dialect;

import java.sql.Types;

import org.hibernate.Hibernate;

/**
 * 将CHAR类型映射为Hibernate字符串类型的金仓数据库方言
 * 
 */
public class KingbaseDialect extends org.hibernate.dialect.KingbaseDialect {

	public KingbaseDialect() {
		super();
		registerHibernateType(Types.CHAR, Hibernate.STRING.getName());
	}
}
