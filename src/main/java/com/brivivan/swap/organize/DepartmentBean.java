/*
 * Editor bean for departments built on AbstractEditorBean: it names Department as the entity,
 * supplies a field model over a blank Department, and lists the departments of the company stored
 * in the flash under CompanyBean.SELECT_COMPANY_KEY.
 */
package com.brivivan.swap.organize;

import com.brivivan.swap.common.AbstractEditorBean;
import com.brivivan.swap.common.model.ValueObjectEditorGroup;
import com.brivivan.swap.database.resource.Companys;
import com.brivivan.swap.database.resource.Department;
import com.brivivan.swap.ext.component.EditorGroup;
import com.brivivan.swap.tools.SpringUtils;

import java.util.List;

import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.developer.util.FacesUtils;

@ManagedBean(name = "DepartmentBean",scope = ManagedBeanScope.REQUEST )
public class DepartmentBean extends AbstractEditorBean{

	@Override
	protected EditorGroup createFieldModel() {
		return new EditorGroup(
                "DepartmentBean.fieldModel", 
                 new ValueObjectEditorGroup(new Department()), 
                 1
         );
	}

	@Override
	public Class<?> getEntityClass() {
		return Department.class;
	}

	@Override
	protected List<?> query() {
		// Reads the company chosen in CompanyBean's grid; with none chosen, this returns null
		// instead of a list, and the deptId ordering matches CompanyBean's department grid.
		Object obj = FacesUtils.getFlash().get(CompanyBean.SELECT_COMPANY_KEY);
        if (obj!=null) {
            Companys c = (Companys)obj;
            return SpringUtils.getSwapService().query(
    					"from Department as d where d.companyId=? order by d.deptId", c.getCompanyId());
        }
        return null;
	}

}
