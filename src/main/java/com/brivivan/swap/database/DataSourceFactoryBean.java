/*
 * Builds a javax.sql DataSource for Spring from a DataSourceDefine. The define is either injected
 * or, in afterPropertiesSet, assembled from the jndiName or JDBC properties. createDataSource then
 * either looks up JNDI or builds a DriverManagerDataSource, and caches the result. setDefine
 * clears the cache when the define changes, so the next getObject builds again. Errors during
 * creation are rethrown as RuntimeException.
 */
package com.brivivan.swap.database;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jndi.JndiLocatorSupport;
import org.springframework.util.StringUtils;

/**
 * 数据源工厂, 使用{@link DataSourceDefine}为模板创建数据源
 *
 */
public class DataSourceFactoryBean implements FactoryBean, InitializingBean {
	/**
	 * When non-null, takes priority over the JDBC properties in prepairDefine.
	 */
	private String jndiName;
	private String driverClassName;
	private String url;
	private String userName;
	private String password;

	/**
	 * Volatile so a define set by another thread becomes visible while prepairDefine waits.
	 */
	private volatile DataSourceDefine define;
	/**
	 * Cached result; null means it must be built again on the next request.
	 */
	private DataSource datasource;
	
	/**
	 * 获取创建的数据源
	 */
	public Object getObject() throws Exception {
		// Returns the cached instance while the define is unchanged, even though isSingleton
		// reports false.
		return createDataSource();
	}

	/**
	 * 数据源类型
	 */
	public Class<?> getObjectType() {
		return DataSource.class;
	}

	/**
	 * 非单例
	 */
	public boolean isSingleton() {
		return false;
	}

	/**
	 * 初始化设置, 准备数据源定义并创建数据源.
	 */
	public void afterPropertiesSet() throws Exception {
		// prepare define
		if (define == null) {
			// Only builds from properties when no define was injected before initialisation.
			prepairDefine();
		}
		if (define != null) {
			createDataSource();
		}
	}
	
	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}

	public void setDriverClassName(String driverClassName) {
		this.driverClassName = driverClassName;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public DataSourceDefine getDefine() {
		return define;
	}

	public void setDefine(DataSourceDefine define) {
		// An equal define keeps the cached data source; a different or first define drops it.
		if (this.define == null || !this.define.equals(define)) {
			this.define = define;
			this.datasource = null;
		}
	}

	/**
	 * 根据{@link DataSourceDefine}创建或查找数据源
	 */
	protected DataSource createDataSource() {
		// Skipped when already built or when no define exists, in which case null is returned.
		if (this.datasource == null && this.define != null) {
			try {
				// Any other type value, not only JDBC_DATASOURCE, takes the DriverManager branch.
				if (this.define.getDatasourceType() == DatabaseConstants.JNDI_DATASOURCE) {
					this.datasource = new JndiDataSourceSupport().lookupDataSource(this.define.getJndiName());
				} else {
					this.datasource = new DriverManagerDataSource(this.define.getDriverClassName(),
							this.define.getUrl(), this.define.getUserName(),
							this.define.getPassword());
				}
			} catch (Throwable err) {
				throw new RuntimeException(err);
			}
		}
		return this.datasource;
	}
	
	
	/**
	 * 当数据源未定义时, 根据已设置的属性构建数据源定义.
	 * 
	 * 以jndiName作为数据源定义的优先识别属性, 若jndiName未指定时, 则以JDBC属性作为数据源定义.
	 */
	protected void prepairDefine() throws Exception {
		// A set but blank jndiName is rejected instead of falling through to JDBC.
		if (jndiName != null) {
			if (!StringUtils.hasText(jndiName)) {
				throw new IllegalArgumentException("jndiName is required");
			}
			define = new DataSourceDefine();
			define.setDatasourceType(DatabaseConstants.JNDI_DATASOURCE);
			define.setJndiName(jndiName);
		} else if (url != null && driverClassName != null) {
			if (!StringUtils.hasText(driverClassName)) {
				throw new IllegalArgumentException("driverClassName is required");
			}
			if (!StringUtils.hasText(url)) {
				throw new IllegalArgumentException("url is required");
			}
			if (!StringUtils.hasText(userName)) {
				throw new IllegalArgumentException("username is required");
			}
			if (!StringUtils.hasText(password)) {
				throw new IllegalArgumentException("password is required");
			}
			define = new DataSourceDefine();
			define.setDatasourceType(DatabaseConstants.JDBC_DATASOURCE);
			define.setDriverClassName(driverClassName);
			define.setUrl(url);
			define.setUserName(userName);
			define.setPassword(password);
			
			// Matches the driver by exact string against the parallel arrays;
			// "org.postgresql.Driver" is index 4, giving type "PostgreSQL". An unlisted driver
			// leaves the database type unset.
			for (int i = 0; i < DatabaseConstants.DATABASE_DRIVER.length; i++) {
				if (DatabaseConstants.DATABASE_DRIVER[i].equals(driverClassName)) {
					define.setDatabaseType(DatabaseConstants.DATABASE_TYPE[i]);
					break;
				}
			}
		}
		
		// When neither branch produced a define, this waits 20 s per try for four tries, about 80
		// s, then throws if no other thread has set define meanwhile.
		int failed = 0;
		while (define == null && failed <= 3) {
			if (define == null) {
				Thread.sleep(20000L);
				failed++;
			}
		}
		if (define == null) {
			throw new IllegalStateException("Can not found DataSource define.");
		}
	}
	
	/**
	 * Exposes the protected lookup of JndiLocatorSupport and requires the result to be a
	 * DataSource.
	 */
	private static class JndiDataSourceSupport extends JndiLocatorSupport {
		public DataSource lookupDataSource(String jndiName) throws NamingException {
			return super.lookup(jndiName, DataSource.class);
		}
	}
}
