/*
 * Reads the inheritance strategy from an @Inheritance annotation on the target, and getStrategy
 * returns null until bind has matched once.
 */
package com.brivivan.swap.annotations.type;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

public class InheritanceBinder implements Binder {

  private InheritanceType strategy;

  public InheritanceType getStrategy() {
    return strategy;
  }

  @Override
  public boolean bind(AnnotatedElement target) {
    if (target.isAnnotationPresent(Inheritance.class)) {
      Inheritance inheritance = target.getAnnotation(Inheritance.class);
      // An @Inheritance with no strategy attribute gives the standard default SINGLE_TABLE, never
      // null.
      strategy = inheritance.strategy();

      return true;
    }

    return false;
  }

  @Override
  public String toString() {
    return "InheritanceBinder [strategy=" + strategy + "]";
  }
}
