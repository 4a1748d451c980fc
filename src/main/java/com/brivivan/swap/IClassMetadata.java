package com.brivivan.swap;

import java.lang.reflect.Field;
import java.util.Map;

/**
 *  需要实现每种entity class的元数据。
 *          都是class（数据库表) 的元数据
 */
public interface IClassMetadata {
	/**
	 * 获得entity class类型 
	 * @return  entity class Type
	 */
	public Class<?> getEntityClass();
	
	/**
	 * 获得 关键字字段
	 * @return 返回关键字字段
	 */
	public Field getIdField();
	
	/**
	 * 获得 关键字字段 的类型
	 * @return 返回关键字字段的类型
	 */
	public Class<?> getKeyType() ;
	
	/**
	 * 返回是否是多重关键字表
	 * @return true表示多重,false表示单一
	 */
	public boolean isMutilKey() ;
	
	/**
	 * 获得 关键字字段 的名称
	 * @return 返回关键字字段的名称
	 */
	public String getKeyName() ;
	
	/**
	 * 获得 属性名
	 * @return 返回属性名
	 */
	public String getPropertyName(Field f);
	
	/**
	 * 获得 当前对象的关键字值
	 * @param  obj 实体对象
	 * @return 返回关键字值
	 */
	public Object getKeyValue(Object obj) throws Exception;
	
	/**
	 * 为实体对象设置关键字值
	 * @param  obj 实体对象
	 */
	public void setKeyValue(Object obj,Object value) throws Exception;
	
	/**
	 * 获得 属性值
	 * @return 返回属性值
	 */
	public Object getPropertyValue(Field f,Object obj) throws Exception;
	
	/**
	 * 为实体对象设置属性值
	 * @param  obj 实体对象
	 */
	public void setPropertyValue(Field f,Object obj,Object value) throws Exception;
	
	/**
	 * 获得entityClass类所对应的属性对长，key:属性名；value:属性字段
	 * @return entityclass属性的名字，字段对，map<对象的属性名，属性字段>
	 * 
	 */
	public Map<String,Field> getFieldNames();
	
	
	/**
	 * 获得数据库表名
	 * @return 表名
	 */
	public String getTableName() ;
}
