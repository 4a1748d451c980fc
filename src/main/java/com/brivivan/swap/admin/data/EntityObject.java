/*
 * Leaf node of the metadata tree that wraps one SysdictBasicobject. Its name is the object's name,
 * and it has no children.
 */
package com.brivivan.swap.admin.data;

import com.brivivan.swap.database.system.SysdictBasicobject;

import java.sql.Connection;

public class EntityObject implements DatabaseMetadata {
  private static final long serialVersionUID = 1156801844958103778L;

  private SysdictBasicobject object;

  public EntityObject(SysdictBasicobject object) {
    this.object = object;
  }

  public SysdictBasicobject getObject() {
    return object;
  }

  public String toString() {
    // A null object gives a null display text and a null name.
    return this.object == null ? null : object.getObjectname();
  }

  @Override
  public DatabaseMetadata[] getChildren(Connection connection) throws Exception {
    // Returning null children marks this node as a leaf.
    return null;
  }

  @Override
  public String getName() {
    return toString();
  }
}
