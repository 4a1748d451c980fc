/*
 * Request-scoped grid bean that lists the system function records belonging to the node picked in
 * the function tree. The tree bean stores its selection in the flash under
 * SystemFuncManagerBean.SELECT_NODE_KEY and then submits this frame's refresh action, and query
 * reads that entry to choose which rows to load. Choosing a grid row works the other way round:
 * the row goes into the flash and the parent window's refresh action is submitted.
 */
package com.brivivan.swap.systemfunc;

import com.brivivan.swap.SwapService;
import com.brivivan.swap.common.AbstractEditorBean;
import com.brivivan.swap.common.model.ValueObjectEditorGroup;
import com.brivivan.swap.database.resource.SystemFunc;
import com.brivivan.swap.ext.component.EditorGroup;
import com.brivivan.swap.tools.SpringUtils;

import java.util.List;

import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.developer.util.FacesUtils;
import org.operamasks.faces.user.util.Browser;

/**
 *  描述： 系统功能定义列表维护
 */

@ManagedBean(name="SystemFuncGridBean", scope=ManagedBeanScope.REQUEST)
public class SystemFuncGridBean extends AbstractEditorBean {
	public static final String SELECT_ROW_KEY = "SystemFuncGrid.selectRow";

	protected EditorGroup createFieldModel() {
		return new EditorGroup("SystemFuncGridBean.fieldModel",
				new ValueObjectEditorGroup(), 1);
	}

	public Class<?> getEntityClass() {
		return SystemFunc.class;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List<?> query() {
		SwapService service = SpringUtils.getSwapService();
		Object flashObj = FacesUtils.getFlash().get(
				SystemFuncManagerBean.SELECT_NODE_KEY);
		
		// With a selected function, list its direct children; otherwise, for the root text node
		// or no selection, list top-level functions with parent 0; both sorted by id.
		if (flashObj != null && flashObj instanceof SystemFunc) {
			SystemFunc parent = (SystemFunc) flashObj;
			// The parent's id fills the single positional parameter, so only its direct children
			// are listed and not deeper descendants.
			return service.query(
					"from SystemFunc as s where s.parentSysfuncId=? order by s.sysfuncId", parent
							.getSysfuncId());
		} else {
			return service
					.query("from SystemFunc as s where s.parentSysfuncId=0 order by s.sysfuncId");
		}
	}

	@Override
	protected void valueChanged(Object newValue, int index) {
		// The put must come before the submit below, because flash entries last only into the next
		// request, which is the one the script starts.
		FacesUtils.getFlash().put(SELECT_ROW_KEY, newValue);
		Browser.execClientScript("window.parent.refreshAction.submit();");
	}
}
