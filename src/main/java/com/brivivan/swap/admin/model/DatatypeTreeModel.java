/*
 * Tree model that builds its DataTypeNode root on first request from the dictionary object
 * registered for the SysdictDatatype table. setRoot replaces it, and setting null makes the next
 * getRoot rebuild it.
 */
package com.brivivan.swap.admin.model;

import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.SwapContext;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.system.SysdictDatatype;
import com.brivivan.swap.ext.tree.MutableTreeModel;

public class DatatypeTreeModel extends MutableTreeModel {

	private static final long serialVersionUID = -1091495448168700703L;
	
	private DataTypeNode root;

	public Object getRoot() {
		if (root == null) {
			ApplicationContext context = SwapContext.getInstance().getApplicationContext();
			String tableName = context.getTableByClass(SysdictDatatype.class);
			SysdictBasicobject object = context.getDictObject(tableName);
			root = new DataTypeNode(null, object);
		}
		return root;
	}

	public void setRoot(DataTypeNode root) {
		this.root = root;
	}

}
