/*
 * Hibernate naming strategy that lets table names be overridden per entity class at run time.
 * setPattern and removePattern edit a synchronized map keyed by fully qualified class name.
 * classToTableName returns the mapped name unchanged and otherwise falls back to the default
 * strategy, which yields the unqualified class name.
 */
package com.brivivan.swap.database.tools;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.cfg.DefaultNamingStrategy;

public class DynamicTableNamingStrategy extends DefaultNamingStrategy {
	private static final long serialVersionUID = 2634310310759009456L;
	public static final DynamicTableNamingStrategy INSTANCE = new DynamicTableNamingStrategy();
	
	private Map<String,String>         patternMapping = Collections.synchronizedMap(new HashMap<String,String>());

    public String classToTableName(String className) {
    	String pattern = patternMapping.get(className);
    	if(pattern!=null)
    		return pattern;
        return super.classToTableName(className);
    }
    
    public void setPattern(Class<?> entityClass,String pattern){
    	patternMapping.put(entityClass.getName(), pattern);
    }
    public void removePattern(Class<?> entityClass){
    	patternMapping.remove(entityClass.getName());
    }
 
 
}
