package com.brivivan.swap.database;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.springframework.jndi.JndiTemplate;
import org.springframework.util.StringUtils;

/**
 * 数据源定义: either a JNDI datasource ({@link DatabaseConstants#JNDI_DATASOURCE}, by jndiName) or
 * a plain JDBC connection ({@link DatabaseConstants#JDBC_DATASOURCE}, by driverClassName, url,
 * userName and password). databaseType is one of {@link DatabaseConstants#DATABASE_TYPE}.
 * Two defines are equal when all their values are equal.
 */
public class DataSourceDefine implements Serializable {

	private static final long serialVersionUID = 2354079612381468812L;

	private int datasourceType = DatabaseConstants.JNDI_DATASOURCE;
	private String databaseType;
	private String jndiName;
	private String driverClassName;
	private String url;
	private String userName;
	private String password;

	/**
	 * Opens a connection through the define and closes it again.
	 * 
	 * @param define datasource define to test
	 * @throws Exception with a readable message when the datasource can not be reached
	 */
	public static void testDefine(DataSourceDefine define) throws Exception {
		Connection connection = getConnection(define);
		try {
			connection.close();
		} catch (SQLException e) {
			throw new SQLException("Can not close the connection: " + e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Opens a connection: from the datasource found under the JNDI name, or through the JDBC driver.
	 * The caller closes it.
	 * 
	 * @param define datasource define
	 * @return an open connection
	 * @throws Exception with a readable message when the define is incomplete or the connection fails
	 */
	public static Connection getConnection(DataSourceDefine define) throws Exception {
		if (define == null) {
			throw new IllegalArgumentException("No datasource define.");
		}
		if (define.getDatasourceType() == DatabaseConstants.JNDI_DATASOURCE) {
			String jndiName = define.getJndiName();
			if (!StringUtils.hasText(jndiName)) {
				throw new IllegalArgumentException("JNDI name is required.");
			}
			DataSource datasource;
			try {
				datasource = new JndiTemplate().lookup(jndiName.trim(), DataSource.class);
			} catch (NamingException e) {
				NamingException ne = new NamingException("Can not find datasource '" + jndiName + "': " + e.getLocalizedMessage());
				ne.setRootCause(e);
				throw ne;
			}
			try {
				return datasource.getConnection();
			} catch (SQLException e) {
				throw new SQLException("Can not connect to datasource '" + jndiName + "': " + e.getLocalizedMessage(), e);
			}
		} else if (define.getDatasourceType() == DatabaseConstants.JDBC_DATASOURCE) {
			String driverClassName = define.getDriverClassName();
			String url = define.getUrl();
			if (!StringUtils.hasText(driverClassName)) {
				throw new IllegalArgumentException("JDBC driver class is required.");
			}
			if (!StringUtils.hasText(url)) {
				throw new IllegalArgumentException("JDBC url is required.");
			}
			try {
				Class.forName(driverClassName.trim());
			} catch (ClassNotFoundException e) {
				throw new ClassNotFoundException("JDBC driver '" + driverClassName + "' not found.", e);
			}
			try {
				return DriverManager.getConnection(url.trim(), define.getUserName(), define.getPassword());
			} catch (SQLException e) {
				throw new SQLException("Can not connect to '" + url + "': " + e.getLocalizedMessage(), e);
			}
		}
		throw new IllegalArgumentException("Unknown datasource type " + define.getDatasourceType() + ".");
	}

	/**
	 * @return {@link DatabaseConstants#JNDI_DATASOURCE} or {@link DatabaseConstants#JDBC_DATASOURCE}
	 */
	public int getDatasourceType() {
		return datasourceType;
	}

	public void setDatasourceType(int datasourceType) {
		this.datasourceType = datasourceType;
	}

	public String getDatabaseType() {
		return databaseType;
	}

	public void setDatabaseType(String databaseType) {
		this.databaseType = databaseType;
	}

	public String getJndiName() {
		return jndiName;
	}

	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}

	public String getDriverClassName() {
		return driverClassName;
	}

	public void setDriverClassName(String driverClassName) {
		this.driverClassName = driverClassName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + datasourceType;
		result = prime * result + ((databaseType == null) ? 0 : databaseType.hashCode());
		result = prime * result + ((jndiName == null) ? 0 : jndiName.hashCode());
		result = prime * result + ((driverClassName == null) ? 0 : driverClassName.hashCode());
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		result = prime * result + ((userName == null) ? 0 : userName.hashCode());
		result = prime * result + ((password == null) ? 0 : password.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		DataSourceDefine other = (DataSourceDefine) obj;
		return datasourceType == other.datasourceType
				&& equal(databaseType, other.databaseType)
				&& equal(jndiName, other.jndiName)
				&& equal(driverClassName, other.driverClassName)
				&& equal(url, other.url)
				&& equal(userName, other.userName)
				&& equal(password, other.password);
	}

	private static boolean equal(Object o1, Object o2) {
		return (o1 == null) ? o2 == null : o1.equals(o2);
	}
}
