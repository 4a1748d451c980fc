/*
 * Tree node that holds a ValueObject entity. Its text is the dictionary display value of the
 * entity, looked up through the table mapped from the entity's class. Its name is the entity's key
 * as a string, or a time-derived number while the entity has no key.
 */
package com.brivivan.swap.common.model;

import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.SwapContext;
import com.brivivan.swap.database.ValueObject;
import com.brivivan.swap.database.tools.EntityUtils;
import com.brivivan.swap.ext.tree.AbstractTreeNode;

import java.util.Calendar;

/**
 * 以实体对象为内容的树节点
 *
 */
public abstract class ValueObjectTreeNode extends AbstractTreeNode {
	private static final long serialVersionUID = -5507358796138303617L;
	protected ValueObjectTreeNode(ValueObjectTreeNode parent, ValueObject entity) {
		super(parent, entity);
	}
	@Override
	public String getText() {
		Object entity = getUserObject();
		if(entity!=null){
			ApplicationContext context = SwapContext.getInstance().getApplicationContext();
			String tableName= context.getTableByClass(entity.getClass());
			try {
				Object value = EntityUtils.getDisplayValue(context.getDictObject(tableName), entity);
				// A null display value or a failed lookup yields null text.
				return (value==null)?null:value.toString();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
	public ValueObject getValueObject(){
		return (ValueObject)this.getUserObject();
	}
	@Override
	public String getName() {
		ValueObject entity = getValueObject();
		try {
			if(entity!=null&&entity.getKeyId()!=null){
				return entity.getKeyId().toString();
			} else {
				// 为了显示要产生的一个新记录
				long suffix = Calendar.getInstance().getTimeInMillis()%1000000;
				// The remainder keeps the last six digits of the current millisecond count, so a
				// count ending in 987654321 gives "654321".
				return Long.toString(suffix);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
