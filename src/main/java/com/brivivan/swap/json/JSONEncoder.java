package com.brivivan.swap.json;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.operamasks.org.json.simple.JSONObject;

/**
 * JSON编码器
 * 
 *
 */
public class JSONEncoder {

	/**
	 * 对象转JSON
	 * @param object 任意对象；类带JSON注解时只处理带Property注解的属性和方法
	 * @return 转换后的JSON对象
	 * @throws Exception
	 */
	public static JSONObject toJSonObject(Object object) throws Exception {
		// 生成JSON对象
		JSONObject json = new JSONObject();
		// 获取类
		Class<?> clazz = object.getClass();
		// With @JSON, only members marked @Property are read. Otherwise every declared field and
		// method is read, static and private ones included. Inherited members are never read.
		if (clazz.isAnnotationPresent(JSON.class)) {
			// 对属性进行扫描：只针对我要的属性进行处理
			Field[] fields = clazz.getDeclaredFields();
			for(Field field : fields) {
				if(field.isAnnotationPresent(Property.class)) {
					Property property = field.getAnnotation(Property.class);
					String name = property.name();
					// An empty name falls back to the member name, so a method key keeps its full
					// name, for example "getId".
					if(name == null || name.isEmpty()){
						name = field.getName();
					}
					putJSonObject(json, name, object, field);
				}
			}
			// 对方法进行扫描：只针对我要的方法进行处理
			Method[] methods = clazz.getDeclaredMethods();
			// Methods are handled after fields, so on a duplicate key the method value replaces
			// the field value.
			for(Method method : methods) {
				if(method.isAnnotationPresent(Property.class)) {
					Property property = method.getAnnotation(Property.class);
					String name = property.name();
					if(name == null || name.isEmpty()){
						name = method.getName();
					}
					putJSonObject(json, name, object, method);
				}
			}
		} else {
			// 对所有属性进行扫描
			Field[] fields = clazz.getDeclaredFields();
			for(Field field : fields) {
				String name = field.getName();
				putJSonObject(json, name, object, field);
			}
			// 对所有方法进行扫描
			Method[] methods = clazz.getDeclaredMethods();
			// Each method without parameters is invoked; one that takes parameters, as a setter,
			// is left out. Void methods yield null and are left out.
			for(Method method : methods) {
				String name = method.getName();
				if(method.getParameterTypes().length == 0) {
					putJSonObject(json, name, object, method);
				}
			}
		}
		return json;
	}

	/**
	 * 将计算出来的属性值放入JSON对象目录中
	 * @param json 要存放计算值的JSON对象目录
	 * @param name 属性名称，如果存在注解的话，这里取设置名
	 * @param object 当前计算的对象
	 * @param ao （属性字段或方法）由这个东西进行计算
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private static void putJSonObject(JSONObject json, String name, Object object, AccessibleObject ao) throws Exception {
		Object value = invokeValue(object, ao);
		// Null values are left out, so the key is absent rather than mapped to null.
		if(value != null){
			json.put(name, value);
		}
	}

	/**
	 * 根据对象和访问对象（属性字段或方法）计算结果
	 * @param object 当前计算的对象
	 * @param ao （属性字段或方法）由这个东西进行计算
	 * @return 返回计算结果
	 * @throws Exception
	 */
	private static Object invokeValue(Object object, AccessibleObject ao) throws Exception {
		if(ao instanceof Field) {
			Field field = (Field)ao;
			// Lets private fields and methods be read.
			field.setAccessible(true);
			return field.get(object);
		} else if(ao instanceof Method) {
			Method method = (Method)ao;
			method.setAccessible(true);
			return method.invoke(object);
		}
		return null;
	}
	
}
