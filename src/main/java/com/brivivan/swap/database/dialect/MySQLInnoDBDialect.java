/*
 * Extends the MySQL 5 InnoDB dialect so that JDBC CHAR results are typed as Hibernate strings
 * instead of the default mapping.
 */
package com.brivivan.swap.database.dialect;

import java.sql.Types;

import org.hibernate.Hibernate;
import org.hibernate.dialect.MySQL5InnoDBDialect;

/**
 * 将CHAR类型映射为Hibernate字符串类型的MySQL InnoDB方言
 * 
 */
public class MySQLInnoDBDialect extends MySQL5InnoDBDialect {

	public MySQLInnoDBDialect() {
		super();
		registerHibernateType(Types.CHAR, Hibernate.STRING.getName());
	}

}
