/*
 * Tree model whose single root node wraps a DatabaseManageData. Expanding that root asks it for
 * children, and it answers with one Catalog per catalog name read through the given connection.
 */
package com.brivivan.swap.admin.model;

import com.brivivan.swap.admin.data.Catalog;
import com.brivivan.swap.admin.data.DatabaseMetadata;
import com.brivivan.swap.bean.Utils;
import com.brivivan.swap.database.tools.SysDictGenRevEngine;
import com.brivivan.swap.ext.tree.MutableTreeModel;

import java.sql.Connection;
import java.util.List;

public class DatabaseTreeModel extends MutableTreeModel {

	private static final long serialVersionUID = -3573429736479648686L;

	private DatabaseTreeNode root;

	public DatabaseTreeModel() {
		root = new DatabaseTreeNode(null, new DatabaseManageData());
	}
	
	public Object getRoot() {
		return root;
	}

	public class DatabaseManageData implements DatabaseMetadata {
		
		private static final long serialVersionUID = -8332602107423970288L;
		
		/**
		 * Cached after the first call, so later calls ignore the connection passed in.
		 */
		private Catalog[] catalogs;
		
		public Catalog[] getCatalog(Connection connection) throws Exception {
			if (catalogs == null) {
				List<String> catalogList = SysDictGenRevEngine.getCatalogs(connection);
				// A database reporting no catalogs still gets one Catalog with a null name, so in
				// that case the root has exactly one child.
				if (catalogList == null || catalogList.isEmpty()) {
					catalogs = new Catalog[] { new Catalog(null) };
				}
				else {
					catalogs = new Catalog[catalogList.size()];
					for (int i = 0; i < catalogList.size(); i++) {
						catalogs[i] = new Catalog(catalogList.get(i));
					}
				}
			}
			return catalogs;
		}
		
		@Override
		public DatabaseMetadata[] getChildren(Connection conn) throws Exception {
			return getCatalog(conn);
		}
		
		public String toString() {
			return Utils.getMessage("database.manager.text");
		}
		
		@Override
		public String getName() {
			// Fixed name, independent of the localized label returned by toString.
			return "DatabaseManageData_root";
		}
		
	}

}
