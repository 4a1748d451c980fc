/*
 * Holds a UITextField and a UIWindow through plain accessors, while the ExtComponent binding hooks
 * do nothing: getBinding returns null and setBinding ignores its argument, so neither stored
 * component is reached through binding.
 */
package com.brivivan.swap.ext.component;

import javax.faces.component.UIComponent;

import org.operamasks.faces.component.form.impl.UITextField;
import org.operamasks.faces.component.layout.impl.UIWindow;

/**
 * Search field with a text field and a detail window.
 */
public class SearchField extends ExtComponent{
	private static final long serialVersionUID = -8758788710451923398L;
	private UITextField field;
	private UIWindow detailWin;
	
	public UITextField getField() {
		return field;
	}
	public void setField(UITextField field) {
		this.field = field;
	}
	public UIWindow getDetailWin() {
		return detailWin;
	}
	public void setDetailWin(UIWindow detailWin) {
		this.detailWin = detailWin;
	}
	/*
	 *(non-Javadoc) 
	 * @see com.brivivan.swap.ext.component.ExtComponent#getBinding()
	 */
	@Override
	public UIComponent getBinding() {
		// Returns null even after setField or setDetailWin, so callers reach those components only
		// through their getters.
		return null;
	}
	/*
	 *(non-Javadoc) 
	 * @see com.brivivan.swap.ext.component.ExtComponent#setBinding(javax.faces.component.UIComponent)
	 */
	@Override
	public void setBinding(UIComponent binding) {
		
	}
	

}
