/*
 * Holds data source type codes and parallel tables describing supported databases. Index i in
 * DATABASE_TYPE, DATABASE_DRIVER, DATABASE_DIALECT and CONNECTION_TEMPLATE refers to the same
 * database, so entries must be added, removed or reordered in all four together.
 */
package com.brivivan.swap.database;

public final class DatabaseConstants {
		
	/**
	 * Topic name string for data source messages; only the constant is shown here.
	 */
	public static final String DATASOURCE_TOPIC = "DATASOURCE";
	
	/**
	 * JNDI数据源
	 */
	public static final int JNDI_DATASOURCE = 0;
	
	/**
	 * JDBC数据源
	 */
	public static final int JDBC_DATASOURCE = 1;
	
	/**
	 * 数据库类型
	 */
	public static final String[] DATABASE_TYPE = {
		"Oracle", "DB2", "SQLServer", "MySQL", "PostgreSQL", "Sybase", "DM"
	};
	
	/**
	 * Searched by exact match in DataSourceFactoryBean.prepairDefine to find the index into
	 * DATABASE_TYPE.
	 */
	public static final String[] DATABASE_DRIVER = {
		"oracle.jdbc.driver.OracleDriver",
		"COM.ibm.db2.jdbc.net.DB2Driver",
		"com.microsoft.jdbc.sqlserver.SQLServerDriver",
		"org.gjt.mm.mysql.Driver",
		"org.postgresql.Driver",
		"com.sybase.jdbc2.jdbc.SybDriver",
		"dm.jdbc.driver.DmDriver"
	};
	
	/**
	 * Hibernate dialect class names, one for each entry in DATABASE_TYPE at the same index.
	 */
	public static final String[] DATABASE_DIALECT = {
		"org.hibernate.dialect.Oracle10gDialect", 
		"org.hibernate.dialect.DB2Dialect", 
		"org.hibernate.dialect.SQLServerDialect", 
		"org.hibernate.dialect.MySQLDialect", 
		"org.hibernate.dialect.PostgreSQLDialect", 
		"org.hibernate.dialect.SybaseDialect", 
		"org.hibernate.dialect.DmDialect"
	};
	
	/**
	 * URL patterns shown to users; angle brackets mark values to fill in and square brackets mark
	 * optional parts.
	 */
	public static final String[] CONNECTION_TEMPLATE = {
		"jdbc:oracle:thin:@<server>[:<1521>]:<database_name>", 
		"jdbc:db2://<host_name>:6789/<dbname>", 
		"jdbc:microsoft:sqlserver://<server_name>:<1433>", 
		"jdbc:mysql://<hostname>[<:3306>]/<dbname>", 
		"jdbc:postgresql:[<//host>[:<5432>/]]<database>", 
		"jdbc:jtds:sybase://<hostname>[:<port>]/<dbname>", 
		"jdbc:dm://<host_name>:12345/<dbname>"
	};
}
