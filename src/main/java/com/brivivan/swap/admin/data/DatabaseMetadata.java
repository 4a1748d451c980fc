/*
 * Node contract for the database metadata tree: a display name, plus children that may be loaded
 * using a JDBC connection.
 */
package com.brivivan.swap.admin.data;

import java.io.Serializable;
import java.sql.Connection;

public interface DatabaseMetadata extends Serializable{
  public String getName();
  public DatabaseMetadata[] getChildren(Connection connection) throws Exception;
}
