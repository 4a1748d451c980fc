/*
 * Builds an editable form model for an entity object from its dictionary metadata. setValue looks
 * up the dictionary object for the value's class and adds one ValueObjectEditorItem for each
 * visible dictionary property. Each item fills itself from the entity as it is built, and turns
 * menu references and foreign keys into combo choices. getValue writes every item's value back
 * into the entity before returning it, so edits reach the entity only when getValue is called.
 * Items are inner objects that read the enclosing group's value, so that value must be assigned
 * before they are built.
 */
package com.brivivan.swap.common.model;

import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.Common;
import com.brivivan.swap.SwapContext;
import com.brivivan.swap.SwapService;
import com.brivivan.swap.annotation.AnnotationClassMetadata;
import com.brivivan.swap.database.ValueObject;
import com.brivivan.swap.database.system.Menu;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.system.SysdictBasicproperty;
import com.brivivan.swap.database.tools.EntityUtils;
import com.brivivan.swap.ext.editpane.EditorGroupModel;
import com.brivivan.swap.ext.editpane.EditorItem;
import com.brivivan.swap.tools.LoggerUtil;
import com.brivivan.swap.tools.SpringUtils;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.util.List;

import javax.faces.model.SelectItem;

/**
 * EditorGroup for ValueObject
 */
public class ValueObjectEditorGroup extends EditorGroupModel {

	private static final long serialVersionUID = -7131695256110272486L;
	
	/**
	 * Cached dictionary entry for the value's class. getDictObject resolves it lazily and clear
	 * resets it.
	 */
	private SysdictBasicobject dictObject = null;
	
	public ValueObjectEditorGroup() {
	}
	
	@SuppressWarnings("all")
	public ValueObjectEditorGroup(Class<?> clazz) {
    	ApplicationContext appContext = SwapContext.getInstance().getApplicationContext();
    	this.dictObject = appContext.getDictObject(clazz);
	}
	
	@SuppressWarnings("all")
	public ValueObjectEditorGroup(Object value) {
    	ApplicationContext appContext = SwapContext.getInstance().getApplicationContext();
    	this.dictObject = appContext.getDictObject(value.getClass());
    	// Items are built only when the class has a dictionary entry. setValue clears this cache
    	// and resolves it again from the same value.
    	if (null != dictObject) setValue(value);
	}
	
	public SysdictBasicobject getDictObject() {
		// Resolves only when nothing is cached and a value exists, so with a null value this
		// returns null.
		if (null == dictObject && null != value) {
	    	ApplicationContext appContext = SwapContext.getInstance().getApplicationContext();
	    	@SuppressWarnings("all")
	    	Class clazz = value.getClass();
	    	dictObject = appContext.getDictObject(clazz);
		}
		return dictObject;
	}

	@Override
	public void clear() {
		// Dropping the cache makes the next lookup use the current value's class, so a value of a
		// different class gets its own metadata.
		this.dictObject = null;
		super.clear();
	}
	
	public Object getValue() {
		if (null != value) {
			// The cast requires every item to be a ValueObjectEditorItem. A failure on one item is
			// logged and the loop goes on, so the other items are still written back.
			for(EditorItem item : getEditorItems()) {
				try {
					((ValueObjectEditorItem)item).setEntityValue();
				} catch (Exception ex) {
					System.out.println(ex.getLocalizedMessage());
					LoggerUtil.warn(ex.getLocalizedMessage(), ex);
				}
			}
		}
		return value;
	}

	public void setValue(Object newValue) {
		// Clearing first removes the old items and the cached dictionary object, so the lookup
		// below resolves from newValue.
		this.clear();
		Object oldValue = this.value;
		// The value must be assigned before items are created, because each item's setProperty
		// reads the group's value to fill itself.
		this.value = newValue;
		
		SysdictBasicobject dictObject = getDictObject();
		if (null != dictObject) {
	    	ApplicationContext appContext = SwapContext.getInstance().getApplicationContext();
	    	List<SysdictBasicproperty> dictProperties = appContext.getDictProperties(dictObject);
	    	if (null != dictProperties) {
	    		for (SysdictBasicproperty dictProperty : dictProperties) {
	    			// A null visibility flag counts as visible. Otherwise only 1 shows the
	    			// property, so 0 or 2 hides it.
	    			if (null == dictProperty.getIsVisible() || dictProperty.getIsVisible().shortValue() == 1) {
		    			ValueObjectEditorItem editorItem = new ValueObjectEditorItem(dictProperty);
		    			this.setItem(editorItem);
		    			
		    			System.out.println(dictProperty.getId().getPropertyname() + " = " + editorItem.getValue() + " <" + editorItem.getType() + ">");
	    			}
	    		}
	    	}
		}
		
		// Listeners are notified only after all items for the new value have been rebuilt.
		this.fireValueChanged(oldValue, value);
	}

	/**
	 * Binds one dictionary property to one editor field. It is non-static so it can read and write
	 * the enclosing group's value.
	 */
	public class ValueObjectEditorItem extends EditorItem {
		private static final long serialVersionUID = 5158358507410825012L;
		
		private SysdictBasicproperty property;
		
		@SuppressWarnings("all")
		public ValueObjectEditorItem(SysdictBasicproperty property) {
			setProperty(property);
		}

		public SysdictBasicproperty getProperty() {
			return property;
		}

		@SuppressWarnings("all")
		public void setProperty(SysdictBasicproperty property) {
			this.property = property;
			if (null != property) {
    			setName(EntityUtils.getEntityFieldNameByFieldName(property.getId().getPropertyname()));
    			// The label falls back to the raw property name when the dictionary has no display
    			// name.
    			setLabel(null == property.getName() ? property.getId().getPropertyname() : property.getName());
    			
    			// Password fields get only their type, and no return class is set for them.
    			if (EntityUtils.isPasswordField(property)) setType("passwordField");
    			else {
    				PropertyDescriptor entityProperty = EntityUtils.getFieldByProperty(property);
    				if (null != entityProperty) {
    					Class returnType = entityProperty.getPropertyType();
    					setReturnClass(returnType);
    				}
    			}
    			
    			setEditable(EntityUtils.isEditable(property));
    			setNullable(EntityUtils.isNullable(property));
    			
		    	// With a value present, editable properties become combos or raw values. Read-only
		    	// ones show the referenced value.
		    	if (null != ValueObjectEditorGroup.this.value) {
    				try {
    					if (getEditable()) {
	    					Object referenceValue = EntityUtils.getValueByField(property, ValueObjectEditorGroup.this.value);
	    					if (EntityUtils.isMenuReference(property)) {
	    						setType("combo");
	    				    	ApplicationContext appContext = SwapContext.getInstance().getApplicationContext();
			    				List<Menu> menus = appContext.getSysMenus(property.getMenuName());
			    				SelectItem[] params = new SelectItem[menus.size()];
			    				for (int i=0; i< menus.size(); i++) {
			    					Menu menu = menus.get(i);
			    					params[i] = new SelectItem(menu.getActualValue(), menu.getName());
			    					// The comparison is by string, so an entity value of 3 matches
			    					// a menu actual value of "3". The item value then equals that
			    					// option's key.
			    					if (null != referenceValue && menu.getActualValue().equals(referenceValue.toString())) setValue(menu.getActualValue());
			    				}
			    				setParams(params);
			    				return;
		    				} else if (EntityUtils.isForeignKey(property)) {
			    				SwapService service = SpringUtils.getSwapService();
		    			    	ApplicationContext appContext = SwapContext.getInstance().getApplicationContext();
	    			    		
			    			    // Upper case is used only for the metadata lookup. The dictionary
			    			    // lookup and the query use refObject as stored.
			    			    String refTableName = property.getRefObject().toUpperCase();
			    				AnnotationClassMetadata refMetadata = appContext.getClassMetadataByTable(refTableName);
			    				SysdictBasicproperty refProperty = appContext.getDictProperty(property.getRefObject(), property.getRefProperty());
			    				
			    				// If either the metadata or the referenced property is missing,
			    				// the item falls back to the plain field value.
			    				if (null != refMetadata && null != refProperty) {
			    					setType("combo");
			    					
				    				@SuppressWarnings("all")
				    				Class clazz = refMetadata.getEntityClass();
		    				    	
			    					String catalogAndschema = Common.getClassMappingCatalogAndSchema(clazz);
				    		    	// The query is assembled by concatenation. For example,
				    		    	// refObject DEPT, condition ACTIVE=1 and refProperty ID give
				    		    	// "select * from " plus the schema prefix, then "DEPT where
				    		    	// ACTIVE=1 order by ID".
				    		    	String hql = "select * from " + catalogAndschema + property.getRefObject();
				    		    	
				    		    	String refCondition = property.getRefCondition();
				    		    	if (null != refCondition && refCondition.trim().length() > 0) {
				    		    		hql += " where " + refCondition;
				    		    	}
				    		    	hql += " order by " + property.getRefProperty();
				    		    	
				    	    		@SuppressWarnings("all")
				    		        List<?> items = service.executeDynamicSQLQuery(hql, clazz);
				    	    		SelectItem[] params = new SelectItem[items.size()];
				    	    		for (int i=0; i< items.size(); i++) {
				    	    			ValueObject vo = (ValueObject) items.get(i);
				    	    			Object actualValue = EntityUtils.getValueByField(refProperty, vo);
				    	    			// The option key is the referenced property's value as a
				    	    			// string, and the label is the row's toString.
				    	    			params[i] = new SelectItem(actualValue.toString(), vo.toString());
				    	    			
				    	    			// This branch matches raw objects with equals, unlike the
				    	    			// string match in the menu branch, so the types must
				    	    			// agree. The value is stored as a string to line up with
				    	    			// the option keys.
				    	    			if (null != referenceValue && actualValue.equals(referenceValue)) setValue(actualValue.toString());
				    	    		}
				    	    		setParams(params);
				    				return;
			    				} else {
			    					setValue(referenceValue);
			    				}
		    				} else {
		    					setValue(referenceValue);
		    				}
    					} else {
	    					// Non-editable properties show the referenced value rather than the
	    					// raw field.
	    					Object referenceValue = EntityUtils.getReferenceValueByField(property, ValueObjectEditorGroup.this.value);
	    					setValue(referenceValue);
    					}
    				} catch (Exception ex) {
    					// The error is only printed, and the item keeps whatever type and settings
    					// were applied before the failure.
    					System.out.println("setProperty:" + ex.getLocalizedMessage());
    					ex.fillInStackTrace();
    				}
		    	} else {
    				try {
    					Object referenceValue = EntityUtils.getReferenceValueByField(property, ValueObjectEditorGroup.this.value);
    					setValue(referenceValue);
    				} catch (Exception ex) {
    					System.out.println("setProperty:" + ex.getLocalizedMessage());
    					ex.fillInStackTrace();
    				}
		    	}
			}
		}

		/**
		 * Writes this item's value into the group's entity. A null value is skipped, and a value
		 * that is not Serializable fails the cast, which getValue catches and logs.
		 */
		public void setEntityValue() throws Exception {
			Serializable val = (Serializable) getValue();
			System.out.println("name : "+getName()+", value : "+val);
			
			if (null != val) {
				EntityUtils.setValueByField(property, ValueObjectEditorGroup.this.value, val);
			}
		}
	}

	@SuppressWarnings("all")
	protected static void setFieldValue(SysdictBasicproperty property, Object value, EditorItem item) throws Exception {
		if (null != property && null != value && null != item) {
			Serializable actualValue = null;
			
			// For menu references, the item's value is expected to be a SelectItem whose value is
			// a Menu, and the menu's actual value replaces the given value.
			if (EntityUtils.isMenuReference(property)) {
				SelectItem selectItem = (SelectItem) item.getValue();
				if (null != selectItem && null != selectItem.getValue()) {
					Menu menu = (Menu) selectItem.getValue();
					value = menu.getActualValue(); // 真实值
				}
			} else {
				EntityUtils.isForeignKey(property);
			}
			
			if (null != value) {
				EntityUtils.setValueByField(property, value, actualValue);
			}
		}
	}

}
