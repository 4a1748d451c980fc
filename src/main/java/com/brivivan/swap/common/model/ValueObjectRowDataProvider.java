/*
 * Supplies grid cell labels for entity rows from dictionary metadata. Each column id is a numeric
 * index into the class's dictionary property list, and getLabel reads that property from the row
 * and turns it into text. The editable flag is only reported back through isEditable.
 */
package com.brivivan.swap.common.model;

import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.SwapContext;
import com.brivivan.swap.database.system.Menu;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.system.SysdictBasicproperty;
import com.brivivan.swap.database.tools.EntityUtils;
import com.brivivan.swap.tools.MathUtils;

import java.util.List;

import org.operamasks.faces.component.grid.GridColumn;
import org.operamasks.faces.component.grid.provider.GridRowDataProvider;

public class ValueObjectRowDataProvider implements GridRowDataProvider {
	private static final long serialVersionUID = -8597348148951894084L;
	
	private Class<?> entityClass;
	private boolean editable;

    public ValueObjectRowDataProvider(Class<?> entityClass, boolean editable) {
        this.entityClass = entityClass;
        this.editable = editable;
    }
    
    public boolean isEditable() {
    	return this.editable;
    }
    
    public Object getLabel(Object row, GridColumn column) {
    	// The dictionary metadata is looked up again on every cell request and is not cached here.
    	ApplicationContext appContext = SwapContext.getInstance().getApplicationContext();
    	
		SysdictBasicobject dictObject = appContext.getDictObject(entityClass);
		if (null != dictObject) {
	    	List<SysdictBasicproperty> dictProperties = appContext.getDictProperties(dictObject);
	    	if (null != dictProperties) {
	    		String colId = column.getId();
	    		// Column ids that are not numeric give an empty label. Column "2" maps to the
	    		// third dictionary property, and the index is not range-checked.
	    		if (!MathUtils.isInteger(colId)) return "";
	    		
	    		int colIndex = Integer.parseInt(colId);
	    		SysdictBasicproperty dictProperty = dictProperties.get(colIndex);
	    		
	    		try {
					Object value = EntityUtils.getReferenceValueByField(dictProperty, row);
					if (null != value) {
						// Menu references display the menu's name rather than its stored value.
						if (value instanceof Menu) {
							return ((Menu)value).getName();
						}
					}
					return null == value ? "" : value.toString();
				} catch (Exception e) {
					// A failure while reading the value is printed and yields an empty label.
					e.printStackTrace();
				}
	    		
	    		return "";
	    	}
		}
		// A class without a dictionary entry or property list gets empty labels in every column.
		return "";
    }

}
