/*
 * Top node of the database metadata tree. It is named after a database, and its children are that
 * database's schemas. The schemas are listed through SysDictGenRevEngine on the first request and
 * then cached, so later calls ignore the connection they are passed.
 */
package com.brivivan.swap.admin.data;

import com.brivivan.swap.database.tools.SysDictGenRevEngine;

import java.sql.Connection;
import java.util.List;

public class Catalog implements DatabaseMetadata {
  private static final long serialVersionUID = 6201271829738522344L;

  private String databaseName;

  private Schema[] schemas;

  public Catalog(String name) {
    this.databaseName = name;
  }

  public String getDatabaseName() {
    return databaseName;
  }

  public Schema[] getSchemas(Connection connection) throws Exception {
    if (schemas == null) {
      List<String> result = SysDictGenRevEngine.getSchemas(connection, databaseName);
      // When the engine returns null or an empty list, a single Schema named after the database is
      // created instead. The tree therefore always shows at least one schema under a catalog.
      if ((result != null) && (!result.isEmpty())) {
        schemas = new Schema[result.size()];
        for (int i = 0; i < result.size(); i++) {
          schemas[i] = new Schema(this, result.get(i));
        }
      } else {
        schemas = new Schema[1];
        schemas[0] = new Schema(this, databaseName);
      }
    }
    return schemas;
  }

  public String toString() {
    // A null database name displays as the text "null", and getName reuses this value.
    if (this.databaseName == null)
      return "null";
    else
      return this.databaseName;
  }

  @Override
  public DatabaseMetadata[] getChildren(Connection connection) throws Exception {
    return getSchemas(connection);
  }

  @Override
  public String getName() {
    return toString();
  }
}
