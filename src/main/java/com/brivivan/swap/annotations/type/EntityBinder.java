package com.brivivan.swap.annotations.type;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.Entity;

public class EntityBinder implements Binder {

  private String name;

  public String getName() {
    return name;
  }

  @Override
  public boolean bind(AnnotatedElement target) {
    if (target.isAnnotationPresent(Entity.class)) {
      Entity entity = target.getAnnotation(Entity.class);
      name = entity.name();

      // An empty name falls back to the unqualified class name, e.g. "Order" for
      // com.example.Order. The cast requires the target to be a Class.
      if (name == null || name.length() == 0) {
        name = ((Class<?>) target).getSimpleName();
      }

      return true;
    }

    return false;
  }

  @Override
  public String toString() {
    return "EntityBinder [name=" + name + "]";
  }
}
