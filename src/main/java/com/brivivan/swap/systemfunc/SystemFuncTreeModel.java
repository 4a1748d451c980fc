/*
 * Supplies the nodes of the system function tree on demand. A null parent asks for the root, which
 * is topSystemFunc when one was given and a localized label otherwise. A SystemFunc node expands
 * to the records whose parentSysfuncId equals its id. Any other node, such as the label, expands
 * to the records under topSystemFunc's id, or under 0 when there is no topSystemFunc.
 */
package com.brivivan.swap.systemfunc;

import com.brivivan.swap.SwapService;
import com.brivivan.swap.database.resource.SystemFunc;
import com.brivivan.swap.localization.Localization;
import com.brivivan.swap.tools.SpringUtils;

import java.util.List;
import java.util.ResourceBundle;

import org.operamasks.faces.component.tree.base.TreeDataProviderAdapter;

/**
 *  描述： 系统功能定义表树提供工具类
 */

public class SystemFuncTreeModel extends TreeDataProviderAdapter {
	private static ResourceBundle resource = Localization.getInstance().getBundle("com.brivivan.swap.user.LocalizationBundle");
	private SystemFunc topSystemFunc;

	public SystemFuncTreeModel() {
	}

	public SystemFuncTreeModel(SystemFunc topSystemFunc) {
		this.topSystemFunc = topSystemFunc;
	}
	
	@SuppressWarnings("unchecked")
	public Object[] getChildren(Object userData) {
		if (userData == null) {
			// The root is always a single node, either the record or the label string.
			return topSystemFunc == null ? new Object[] { resource.getString("sysfunc.text")}
					: new Object[] { topSystemFunc };
		} else if (userData instanceof SystemFunc) {
			SystemFunc parent = (SystemFunc) userData;
			SwapService service = SpringUtils.getSwapService();
			List<SystemFunc> children = service
					.query(
							"from SystemFunc as model where model.parentSysfuncId=? order by model.sysfuncId",
							parent.getSysfuncId());
			if (children != null)
				return children.toArray();
		} else {
			SwapService service = SpringUtils.getSwapService();
			List<SystemFunc> children = service
					.query(
							"from SystemFunc as model where model.parentSysfuncId=? order by model.sysfuncId",
							topSystemFunc == null?0:topSystemFunc
									.getSysfuncId());
			if (children != null)
				return children.toArray();
		}
		// The result is null when the query returned null. For a record with no children, the
		// query's empty list gives an empty array instead.
		return null;
	}

	public SystemFunc getTopSystemFunc() {
		return topSystemFunc;
	}

	public String getText(Object userData) {
		// Records show their name, and any other node, such as the root label, shows its toString.
		return userData instanceof SystemFunc ? ((SystemFunc) userData)
				.getName() : userData.toString();
	}
}
