/*
 * Looks up the catalog and schema of the table mapped to an entity class. A static initializer
 * reads every table of the Hibernate configuration behind the Spring session factory into a map
 * keyed by upper-cased table name. Each method finds its table through the name in the class's
 * javax.persistence @Table annotation.
 */
package com.brivivan.swap;

import com.brivivan.swap.tools.SpringUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.mapping.Table;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;

/**
 * 公共类
 *
 */
public class Common
{
  private static HashMap<String ,Table > map;
  private static Log log = LogFactory.getLog(Common.class);
  private static Configuration  cfg  ;
  private static Table table;
  static
  {
    try
    {
      LocalSessionFactoryBean bean = (LocalSessionFactoryBean)SpringUtils.getSpringBean("&sessionFactory");
      cfg = bean.getConfiguration();
      Iterator< ? > it = cfg.getTableMappings();
      // An exception before this line leaves map null; the error is only printed and logged.
      map  = new HashMap<String ,Table >();
      while ( it.hasNext())
      {
        Table cfgTable = (Table)it.next();
        map.put(cfgTable.getName().toUpperCase() ,cfgTable);
      }
    }catch(Exception e)
    {
      e.printStackTrace();
      log.error(e ,e);
    }
  }
  /**
   * 根据对象的实体信息获取对应表的catalog 和schema, 把它们放在一起返回
   * @param clazz 对象的Class
   */
  public static String getClassMappingCatalogAndSchema(Class< ? > clazz)
  {
    javax.persistence.Table table = clazz.getAnnotation(javax.persistence.Table.class);
    if (table != null)
    {
    	Table t = map.get(table.name().toUpperCase());
    	if (t != null)
    	{
    	  String catalog =  t.getCatalog();
          String schema =   t.getSchema();
          // Builds a prefix for qualifying table names, e.g. catalog "C" and schema "S" give
          // "C.S.", schema "S" alone gives "S.", and neither gives "".
          if ( catalog == null )
            return  schema == null? "" : schema + ".";
          else if( schema == null)
            return  catalog == null? "" : catalog + ".";
          else 
    	    return catalog + "." + schema + ".";
        }else
    	{
	      log.error("Could not found '" + table.name() + "' in hibernate mapping.");
    	}
    } else
    {
      log.error("Could not found '" + clazz.getName() + "' in hibernate mapping.");
    }
    // Classes without @Table, or whose table is absent from the configuration, are logged and get
    // an empty prefix.
    return  "";
  }

  public static String getCatalog(Class< ? > clazz)
  {
	if(Common.table==null){
		javax.persistence.Table table = clazz.getAnnotation(javax.persistence.Table.class);
	    // When Common.table is null, the class's @Table name is looked up upper-cased; a table
	    // absent from the configuration gives null.
	    Table t = map.get(table.name().toUpperCase());
	    if (t != null){
	    	return  t.getCatalog();
	    }else{
	    	return null;
	    }
	 }else{
		return Common.table.getCatalog(); 
	 }
  }
  
  public static String getSchema(Class< ? > clazz)
  {
	if(Common.table==null){
		javax.persistence.Table table = clazz.getAnnotation(javax.persistence.Table.class);
	    // Same lookup as getCatalog, returning the schema instead; a table absent from the
	    // configuration gives null.
	    Table t = map.get(table.name().toUpperCase());
	    if (t != null){
	    	return  t.getSchema();
	    }else{
	    	return null;
	    }
	}else{
		return Common.table.getSchema(); 
    }
  }
}
