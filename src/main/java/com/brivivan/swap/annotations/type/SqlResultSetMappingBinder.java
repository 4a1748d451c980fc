/*
 * Reads only the name of a single @SqlResultSetMapping on the target, not its entity or column
 * results. getName returns null until bind matches.
 */
package com.brivivan.swap.annotations.type;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.SqlResultSetMapping;

public class SqlResultSetMappingBinder implements Binder {

  private String	name;

  public String getName() {
    return name;
  }

  @Override
  public boolean bind(AnnotatedElement target) {
    if (target.isAnnotationPresent(SqlResultSetMapping.class)) {
      SqlResultSetMapping m = target.getAnnotation(SqlResultSetMapping.class);
      // A later miss leaves this name unchanged.
      name = m.name();
      
      return true;
    }

    return false;
  }

  @Override
  public String toString() {
    return "SqlResultSetMappingBinder [name=" + name + "]";
  }

}
