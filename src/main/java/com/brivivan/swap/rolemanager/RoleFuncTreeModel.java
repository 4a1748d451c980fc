/*
 * Supplies the nodes of one role's function tree to a tree component. With exist true it shows the
 * functions linked to the role, and with exist false the ones the role lacks. getChildren is first
 * called with null and returns a single RoleRoot node. That root's children are the top-level
 * functions (parent id 0), and each function's children are loaded by parent id. The static
 * helpers build node ids, text and icons, and RoleFunctionBean reuses them when it copies nodes,
 * so the copies match the nodes built here.
 */
package com.brivivan.swap.rolemanager;

import com.brivivan.swap.SwapService;
import com.brivivan.swap.database.resource.SystemFunc;
import com.brivivan.swap.database.resource.UserRole;
import com.brivivan.swap.ext.utils.Util;
import com.brivivan.swap.localization.Localization;
import com.brivivan.swap.tools.SpringUtils;

import java.util.List;
import java.util.ResourceBundle;

import org.operamasks.faces.component.tree.base.TreeDataProviderAdapter;

public class RoleFuncTreeModel extends TreeDataProviderAdapter {
	/**
	 * The root node's label is read from this bundle under the key sysfunc.text.
	 */
	private ResourceBundle resource = Localization.getInstance().getBundle("com.brivivan.swap.user.LocalizationBundle");
	private UserRole role;
	private boolean exist;
	/**
	 * Prepended to every node id so the same function gets a different id in each tree, for
	 * example "SELECTED12" and "UNSELECT12" for function 12.
	 */
	private String prefix;
	public RoleFuncTreeModel(String prefix, UserRole role, boolean exist) {
		setRole(role);
		this.exist = exist;
		this.prefix = prefix;
	}
	
	public UserRole getRole() {
		return role;
	}

	public void setRole(UserRole role) {
		this.role = role;
	}

	public boolean isExist() {
		return exist;
	}
	
	public String getPrefix() {
		return prefix;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object[] getChildren(Object userData) {		
		Long roleId = role.getRoleId();
		if (userData == null) {
			return new Object[] {new RoleRoot("_Root", resource.getString("sysfunc.text"))};
		} else if (userData instanceof SystemFunc){
			SystemFunc func = (SystemFunc)userData;
			SwapService service = SpringUtils.getSwapService();
			List<SystemFunc> list =null;
			// A role without an id has no links yet, so the linked tree gets no children (list
			// stays null) and the unlinked tree shows every child function.
			if (roleId != null) {
				String hql = null;
				if (exist) {
					hql = "from SystemFunc as model where model.parentSysfuncId=? and model.sysfuncId in (select r.id.sysfuncId from RoleFuncRelation as r where r.id.roleId=?) order by model.sysfuncId";
				} else {
					hql = "from SystemFunc as model where model.parentSysfuncId=? and model.sysfuncId not in (select r.id.sysfuncId from RoleFuncRelation as r where r.id.roleId=?) order by model.sysfuncId";
				}
				// The placeholders are bound in order: first the parent function id, then the role
				// id.
				list = service.query(hql,new Object[]{func.getSysfuncId(),roleId});	
			} else {
				if (!exist) {
					list = service.query("from SystemFunc as model where model.parentSysfuncId=? order by model.sysfuncId", func.getSysfuncId());	
				}
			}
			if (list!=null) {
				return list.toArray();
			} else {
				return null;
			}
		} else {
			SwapService service = SpringUtils.getSwapService();
			List<SystemFunc> list = null;
			if (roleId != null) {
				String hql = null;
				if (exist) {
					hql = "from SystemFunc as model where model.parentSysfuncId=0 and model.sysfuncId in (select r.id.sysfuncId from RoleFuncRelation as r where r.id.roleId=?) order by model.sysfuncId";
					list = service.query(hql,roleId);
				} else {
					hql = "from SystemFunc as model where model.parentSysfuncId=0 order by model.sysfuncId";
					list = service.query(hql);
				}
			} else {
				if (!exist) {
					list = service.query("from SystemFunc as model where model.parentSysfuncId=0 order by model.sysfuncId");
				}
			}
			if (list!=null) {
				return list.toArray();
			} else {
				return null;
			}
		}
	}

	@Override
	public String getId(Object userData) {
		return createNodeId(prefix, userData);
	}
	
	public String getText(Object userData) {
		return createNodeText(userData);
	}

	@Override
	public String getIcon(Object userData) {
		return createNodeIcon(userData);
	}
	
	/**
	 * Every node reports itself as expandable, so its children are always fetched through
	 * getChildren.
	 */
	public boolean isLeaf(Object userData) {
		return false;
	}
	
    public static String createNodeId(String prefix, Object userData) {
		if (userData instanceof SystemFunc) {
			// Function nodes use their function id, so the id must be non-null or toString throws.
			return prefix+((SystemFunc)userData).getSysfuncId().toString();
		} else if (userData instanceof RoleRoot){
			return prefix+((RoleRoot)userData).getId();
		} else {
			// Any other node data falls back to its toString, so userData must be non-null here.
			return prefix+userData.toString();
		}
    }
    
    public static String createNodeText(Object userData) {
    	return (userData instanceof SystemFunc) ? ((SystemFunc)userData).getName() : userData.toString();
    }
    
    public static String createNodeIcon(Object userData) {
    	if (userData instanceof SystemFunc) {
    		SystemFunc func = (SystemFunc)userData;
    		// The icon path is the function's small icon appended to the application base path;
    		// null means the node shows no icon.
    		if (func!=null && func.getSmallIcon() != null) {
    			return Util.getBasePath() + func.getSmallIcon();
    		} else
    			return null;
    	} else {
    		return null;
    	}
    }
}
