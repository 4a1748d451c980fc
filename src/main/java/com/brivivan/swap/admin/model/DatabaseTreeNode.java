/*
 * Tree node over DatabaseMetadata that builds its children on first request. It opens a connection
 * from the swap service and wraps each metadata child in a new node. The add, insert and remove
 * methods edit that cached list, so they only take effect after getChildren has loaded it. Icons
 * are picked by metadata type. A check state is exposed only for entity objects whose dictionary
 * object is not yet registered in the application context.
 */
package com.brivivan.swap.admin.model;

import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.SwapContext;
import com.brivivan.swap.SwapService;
import com.brivivan.swap.admin.data.Catalog;
import com.brivivan.swap.admin.data.DatabaseMetadata;
import com.brivivan.swap.admin.data.Entity;
import com.brivivan.swap.admin.data.EntityObject;
import com.brivivan.swap.admin.data.Schema;
import com.brivivan.swap.bean.Utils;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.tools.SysDictGenRevEngine;
import com.brivivan.swap.ext.tree.AbstractTreeNode;
import com.brivivan.swap.ext.utils.FacesUtils;
import com.brivivan.swap.tools.SpringUtils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.faces.context.FacesContext;

public class DatabaseTreeNode extends AbstractTreeNode {

	private static final long serialVersionUID = -3225755992791730127L;
	
	private DatabaseMetadata metadata;
	
	private List<DatabaseTreeNode> children;
	
	/**
	 * Check state returned by isChecked; starts false.
	 */
	private Boolean checked = Boolean.FALSE;

	public DatabaseTreeNode(DatabaseTreeNode parent, DatabaseMetadata metadata) {
		super(parent, metadata);
		this.metadata = metadata;
	}
	
	public DatabaseMetadata getMetadata() {
		return metadata;
	}

	@Override
	protected List<DatabaseTreeNode> getChildren() {
		if (children == null) {
			if (metadata != null) {
				SwapService service = SpringUtils.getSwapService();
				// The connection is closed by try-with-resources once the child metadata has been
				// read.
				try (Connection connection = service.getConnection()) {
					DatabaseMetadata[] data = metadata.getChildren(connection);
					if (data != null) {
						children = new ArrayList<DatabaseTreeNode>();
						for (DatabaseMetadata d : data) {
							children.add(new DatabaseTreeNode(this, d));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return children;
	}
	
	public void addNode(DatabaseTreeNode node) {
		// Before children are loaded, the node passed in is silently ignored.
		if (children != null) {
			children.add(node);
		}
	}
	
	public void insertNode(int index, DatabaseTreeNode node) {
		if (children != null) {
			// Index follows List.add rules: it must be 0 to size, otherwise
			// IndexOutOfBoundsException is thrown.
			children.add(index, node);
		}
	}
	
	public void removeNode(DatabaseTreeNode node) {
		if (children != null) {
			children.remove(node);
		}
	}
	
	public DatabaseTreeNode removeNode(int index) {
		if (children != null) {
			return children.remove(index);
		}
		return null;
	}

	public String getHref() {
		return null;
	}

	public String getHrefTarget() {
		return null;
	}

	public String getIcon() {
		FacesContext context = FacesContext.getCurrentInstance();
		String serverPath = FacesUtils.getServerPath(context);
		
		// A node without a parent is the root and gets the database manager icon.
		if (parent == null) {
			return serverPath + Utils.getMessage("database.manager.icon");
		}
		if (metadata instanceof Catalog) {
			return serverPath + Utils.getMessage("database.catalog.icon");
		}
		if (metadata instanceof Schema) {
			return serverPath + Utils.getMessage("database.schema.icon");
		}
		if (metadata instanceof Entity) {
			// Entity nodes use an empty icon path rather than null.
			return "";
		}
		if (metadata instanceof EntityObject) {
			EntityObject eo = (EntityObject) metadata;
			SysdictBasicobject object = eo.getObject();
			if (object != null && object.getObjectstyle() != null) {
				// A case-insensitive match against the table type name picks the table icon; any
				// other object style gets the view icon.
				if (object.getObjectstyle().equalsIgnoreCase(SysDictGenRevEngine.TYPES[SysDictGenRevEngine.TABLE_TYPE])) {
					return serverPath + Utils.getMessage("database.table.icon");
				}
				else {
					return serverPath + Utils.getMessage("database.view.icon");
				}
			}
		}
		return null;
	}

	public String getText() {
		return metadata != null ? metadata.toString() : null;
	}

	public Boolean isChecked() {
		// Returns the stored flag only when the dictionary object is absent from the application
		// context; every other case returns null.
		if (metadata != null && metadata instanceof EntityObject) {
			ApplicationContext context = SwapContext.getInstance().getApplicationContext();
			EntityObject entity = (EntityObject)metadata;
			SysdictBasicobject obj = entity.getObject();
			if (obj != null) {
				if (!context.containsDictObject(obj)) {
					return checked;
				}
			}
		}
		return null;
	}
	
	public void setChecked(Boolean value) {
		this.checked = value;
	}
	
	public String getName() {
		return getText();
	}

}
