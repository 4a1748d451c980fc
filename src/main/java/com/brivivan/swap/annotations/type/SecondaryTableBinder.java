/*
 * Reads one @SecondaryTable annotation: its name, catalog, schema, primary-key join columns and
 * unique constraints. It extends TableBinder but keeps its own fields, because TableBinder's are
 * private, and overrides the getters so they return these. Its bind tests only @SecondaryTable, so
 * a class with both @Table and @SecondaryTable reports the secondary table's name here.
 */
package com.brivivan.swap.annotations.type;

import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;

import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;
import javax.persistence.UniqueConstraint;

public class SecondaryTableBinder extends TableBinder {

  private String name;
  private String catalog;
  private String schema;
  private PrimaryKeyJoinColumn[] pkJoins;
  private UniqueConstraint[] uniqueConstraints;

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getCatalog() {
    return catalog;
  }

  @Override
  public String getSchema() {
    return schema;
  }

  @Override
  public UniqueConstraint[] getUniqueConstraints() {
    return uniqueConstraints;
  }

  /**
   * TableBinder has no matching getter, so callers need a SecondaryTableBinder reference to reach
   * this array, which is empty when no join columns are listed.
   */
  public PrimaryKeyJoinColumn[] getPkJoins() {
    return pkJoins;
  }

  @Override
  public boolean bind(AnnotatedElement target) {
    if (target.isAnnotationPresent(SecondaryTable.class)) {
      SecondaryTable table = target.getAnnotation(SecondaryTable.class);
      name = table.name();
      catalog = table.catalog();
      schema = table.schema();
      pkJoins = table.pkJoinColumns();
      uniqueConstraints = table.uniqueConstraints();

      return true;
    }

    return false;
  }

  @Override
  public String toString() {
    return "SecondaryTableBinder [catalog=" + catalog + ", name=" + name
        + ", pkJoins=" + Arrays.toString(pkJoins) + ", schema=" + schema
        + ", uniqueConstraints=" + Arrays.toString(uniqueConstraints) + "]";
  }
}
