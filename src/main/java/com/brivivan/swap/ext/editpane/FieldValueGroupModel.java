/*
 * Binds an entity object's fields to this group's editor items by reflection, matching each item's
 * name to a field name. setValue copies field values into the items before storing the entity.
 * getValue writes item values back into the stored entity and returns it. setItem fills an added
 * item that has no value yet from the entity. A field that cannot be read or written is logged and
 * skipped, so the other items still transfer.
 */
package com.brivivan.swap.ext.editpane;

import com.brivivan.swap.tools.LoggerUtil;

import java.lang.reflect.Field;

public class FieldValueGroupModel extends EditorGroupModel{
	private static final long serialVersionUID = 1013421177343034794L;

	public FieldValueGroupModel() {
		super();
	}

	public FieldValueGroupModel(Object entity) {
		super();
		setValue(entity);
	}

	/**
	 * The class must have an accessible no-argument constructor, and any instantiation failure
	 * propagates to the caller.
	 */
	public FieldValueGroupModel(Class<?> entityClass) throws Exception {
		this(entityClass.newInstance());
	}
	
	@Override
	public Object getValue() {
		if(value != null){
			Class<?> cls = value.getClass();
			for (EditorItem item : getEditorItems()) {
				try {
					Field field = cls.getField(item.getName());
					field.setAccessible(true);
					field.set(value, item.getValue());
				} catch (Exception e) {
					System.out.println("get field:" + e.getLocalizedMessage());
					LoggerUtil.warn(e.getLocalizedMessage(), e);
				}
			}
		}
		return value;
	}
	
	@Override
	public void setValue(Object value) {
		if(value != null){
			Class<?> cls = value.getClass();
			for (EditorItem item : getEditorItems()) {
				try {
					String name = item.getName();
					Field field = cls.getField(name);
					field.setAccessible(true);
					Object itemValue = field.get(value);
					item.setValue(itemValue);
				} catch (Exception e) {
					System.out.println("set field:" + e.getLocalizedMessage());
					LoggerUtil.warn(e.getLocalizedMessage(), e);
				}
			}
		}else{
			// A null entity clears every item's value.
			for (EditorItem item : getEditorItems()) {
				item.setValue(null);
			}
		}
		super.setValue(value);
	}
	
	@Override
	public void setItem(EditorItem item) {
		if(item != null && item.getName() != null && item.getValue() == null && value != null){
			Class<?> cls = value.getClass();
			try {
				// Unlike getValue and setValue, whose getField lookups see only public fields,
				// this looks up a declared field of any access. It also infers the item's type
				// from the value it reads when no type is set.
				Field field = cls.getDeclaredField(item.getName());
				field.setAccessible(true);
				Object itemValue = field.get(value);
				item.setValue(itemValue);
				if(item.getType() == null){
					item.setType(EditorItem.convertTypeByValue(itemValue));
				}
			}catch (Exception e) {
				System.out.println(e.getLocalizedMessage());
				LoggerUtil.warn(e.getLocalizedMessage(), e);
			}
		}
		super.setItem(item);
	}
}
