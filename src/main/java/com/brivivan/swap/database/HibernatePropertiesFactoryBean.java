/*
 * Spring properties factory for Hibernate settings; its one override delegates to the parent
 * unchanged.
 */
package com.brivivan.swap.database;

import java.io.IOException;
import java.util.Properties;

import org.springframework.beans.factory.config.PropertiesFactoryBean;

/**
 * Hibernate属性文件构建器.
 */
public class HibernatePropertiesFactoryBean extends PropertiesFactoryBean {

	@Override
	protected Properties mergeProperties() throws IOException {
		return super.mergeProperties();
	}
}
