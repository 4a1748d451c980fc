/*
 * Spring LocalSessionFactoryBean for Hibernate 3 whose overrides pass straight to the parent, so
 * it builds session factories exactly as the parent does.
 */
package com.brivivan.swap.database;

import java.util.Properties;

import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;

public class MultiSessionFactoryBean extends LocalSessionFactoryBean {

	@Override
	public void setHibernateProperties(Properties hibernateProperties) {
		super.setHibernateProperties(hibernateProperties);
		
	}

	@Override
	protected SessionFactory buildSessionFactory() throws Exception {
		return super.buildSessionFactory();
	}
	
	
}
