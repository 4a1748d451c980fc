/*
 * Marks the fields and methods that JSONEncoder encodes, kept at runtime so reflection can find
 * it.
 */
package com.brivivan.swap.json;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.operamasks.faces.annotation.Accessible;

/**
 * JSON字段注解类，注在如下节点上 <br/>
 * <h4>属性</h4>
 * <h4>方法</h4>
 * 
 * 
 */
@Documented
@Target({ ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
@Accessible
public @interface Property {
	// When empty, JSONEncoder keys the value by the field or method name itself.
	String name() default "";
}
