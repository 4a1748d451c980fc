/*
 * Request-scoped editor bean for SysdictBasicproperty. It supplies the entity class, an editor
 * group built around an empty SysdictBasicproperty, and a query returning all rows of that entity.
 */
package com.brivivan.swap.bean;

import com.brivivan.swap.SwapService;
import com.brivivan.swap.common.AbstractEditorBean;
import com.brivivan.swap.common.model.ValueObjectEditorGroup;
import com.brivivan.swap.database.system.SysdictBasicproperty;
import com.brivivan.swap.ext.component.EditorGroup;
import com.brivivan.swap.tools.SpringUtils;

import java.util.List;

import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;

@ManagedBean(name = "TestBean", scope = ManagedBeanScope.REQUEST)
public class TestBean extends AbstractEditorBean {

	@Override
	protected EditorGroup createFieldModel() {
		return new EditorGroup("TestBean.fieldModel", new ValueObjectEditorGroup(new SysdictBasicproperty()), 1);
	}

	@Override
	public Class<?> getEntityClass() {
		return SysdictBasicproperty.class;
	}

	@Override
	protected List<?> query() {
		SwapService service = SpringUtils.getSwapService();
		// Rows come sorted by object name, then by property number within each object.
		String hql = "from SysdictBasicproperty as model order by model.id.objectname, model.propertyno";
		return service.query(hql);
	}
	
}
