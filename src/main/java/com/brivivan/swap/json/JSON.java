/*
 * Marks classes, kept at runtime so reflection sees it; on a marked class, JSONEncoder encodes
 * only fields and methods carrying Property.
 */
package com.brivivan.swap.json;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * JSON注解类，注在如下节点上 <br/>
 * <h4>类</h4>
 *
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface JSON {
	String name() default "";
}
