/*
 * Groups either the tables or the views of one schema, depending on the type code given at
 * construction. Each SysdictBasicobject the schema returns is wrapped in an EntityObject leaf, and
 * the leaves are built once and cached.
 */
package com.brivivan.swap.admin.data;

import com.brivivan.swap.bean.Utils;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.tools.SysDictGenRevEngine;

import java.sql.Connection;
import java.util.Calendar;
import java.util.List;

public class Entity implements DatabaseMetadata {
  private static final long serialVersionUID = -5035309790746538083L;

  private Schema schema;

  private int type;

  private EntityObject[] entities;

  private String name;

  public Entity(Schema schema, int entityType) {
    this.schema = schema;
    this.type = entityType;
  }

  public EntityObject[] getEntities(Connection connection) throws Exception {
    if (entities == null) {
      List<SysdictBasicobject> result = schema.getEntities(connection, type);
      // When the schema returns null, entities stays null. The method then returns null and
      // retries the lookup on the next call.
      if (result != null) {
        entities = new EntityObject[result.size()];
        for (int i = 0; i < result.size(); i++) {
          entities[i] = new EntityObject(result.get(i));
        }
      }
    }
    return entities;
  }

  public String toString() {
    // The display text is the localized table or view message. Any type other than TABLE_TYPE
    // shows as a view.
    return type == SysDictGenRevEngine.TABLE_TYPE ? Utils.getMessage("database.manager.table") : Utils
        .getMessage("database.manager.view");
  }

  @Override
  public DatabaseMetadata[] getChildren(Connection connection) throws Exception {
    return getEntities(connection);
  }

  @Override
  public String getName() {
    if (name == null) {
      // Built once and fixed afterwards: "table" or "view" plus the current time in milliseconds
      // modulo 1,000,000. For example, 1700000123456 gives "table123456", while 1700000012345
      // gives "table12345" because no zero padding is added.
      name = type == SysDictGenRevEngine.TABLE_TYPE ? "table" : "view";
      long suffix = Calendar.getInstance().getTimeInMillis() % 1000000L;
      name = name + Long.toString(suffix);
    }
    return name;
  }
}
