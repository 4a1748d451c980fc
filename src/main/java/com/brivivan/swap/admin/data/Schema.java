/*
 * Middle node of the metadata tree, representing one schema of a Catalog. Its children are always
 * two Entity groups, tables first and then views. Each group is created lazily and kept, while
 * getEntities asks SysDictGenRevEngine each time for the objects of one type under the catalog's
 * database name and this schema.
 */
package com.brivivan.swap.admin.data;

import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.tools.SysDictGenRevEngine;

import java.sql.Connection;
import java.util.List;

public class Schema implements DatabaseMetadata{
  private static final long serialVersionUID = -9019283825464862123L;

  private Catalog catalog;
  
  private String schemaName;
  
  private Entity tables;
  
  private Entity views;

  public Schema(Catalog catalog,String schema){
    this.catalog=catalog;
    this.schemaName=schema;
  }
  
  public Catalog getCatalog(){
    return catalog;
  }
  
  public String getSchemaName(){
    return schemaName;
  }
  
  public Entity getTables() {
    if (tables==null){
      tables=new Entity(this,SysDictGenRevEngine.TABLE_TYPE);
    }
    return tables;
  }
  
  public Entity getViews() {
    if (views==null){
      views=new Entity(this,SysDictGenRevEngine.VIEW_TYPE);
    }
    return views;
  }
  
  /**
   * Runs a fresh lookup on every call; the caching of this result happens in Entity.
   */
  public List<SysdictBasicobject> getEntities(Connection connection,int entityType) throws Exception {
    return SysDictGenRevEngine.generateTables(connection,catalog.getDatabaseName(),schemaName,entityType);
  }

  //For display
  public String toString(){
    return getSchemaName();
  }

  @Override
  public DatabaseMetadata[] getChildren(Connection connection) throws Exception {
    // A new array is built on each call, but it holds the same two Entity instances, so their
    // cached entity lists persist.
    return new Entity[]{
        getTables(),getViews()
    };
  }

  @Override
  public String getName() {
    return toString();
  }
}
