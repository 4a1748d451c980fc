/*
 * Supplies the nodes of the organization tree. The root is a localized label, the top-level
 * companies sit under it, and under each company come its sub-companies followed by its
 * departments. Each method works from the node's type: getChildren chooses a query by type,
 * getText picks the company or department name, Department nodes are leaves, and only Company
 * nodes expand on a single click.
 */
package com.brivivan.swap.user;

import com.brivivan.swap.SwapService;
import com.brivivan.swap.database.resource.Companys;
import com.brivivan.swap.database.resource.Department;
import com.brivivan.swap.localization.Localization;
import com.brivivan.swap.tools.SpringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import org.operamasks.faces.component.tree.base.TreeDataProviderAdapter;

/**
 *  描述： 组织机构树模型
 */

public class OrganizationTreeModel extends TreeDataProviderAdapter {
	/**
	 * This is the common bundle, separate from the user bundle used by the system function
	 * classes.
	 */
	private static ResourceBundle bundle;
	static {
		bundle = Localization.getInstance()
				.getBundle("com.brivivan.swap.common.LocalizationBundle");
	}

	public OrganizationTreeModel() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object[] getChildren(Object userData) {
		SwapService mainService = SpringUtils.getSwapService();
		List resultList = null;
		// Null asks for the roots: a single localized label. That String node then expands to the
		// companies with parent 0 or none.
		if (userData == null) {
			resultList = new ArrayList();
			// The root is always this single label, and any String node then expands to the
			// top-level companies.
			resultList.add(bundle.getString("org_info"));
		} else if (userData instanceof String) {
			resultList = mainService
					.query("from Companys as c where c.parentCompanyId=0 or c.parentCompanyId is null order by c.companyId");
		} else if (userData instanceof Companys) {
			Companys company = (Companys) userData;
			List<Companys> subCompanies = mainService
					.query(
							"from Companys as c where c.parentCompanyId=? order by c.companyId",
							company.getCompanyId());
			List<Department> departments = mainService
					.query(
							"from Department as d where d.companyId=? order by d.deptId",
							company.getCompanyId());
			// Sub-companies come first and departments after them, each group sorted by id. When a
			// company has neither, the result is an empty array and not null.
			resultList = new LinkedList();
			if (subCompanies != null && !subCompanies.isEmpty()){
				resultList.addAll(subCompanies);
			}
				
			if (departments != null && !departments.isEmpty())
				resultList.addAll(departments);
		}
		// A node of any type other than those above gets null. Department nodes are already
		// leaves, so they are not expanded.
		return resultList == null ? null : resultList.toArray();
	}

	@Override
	public String getText(Object userData) {
		if (userData instanceof Companys) {
			return ((Companys) userData).getCompanyName();
		} else if (userData instanceof Department) {
			return ((Department) userData).getDeptName();
		} else
			return userData.toString();
	}

	@Override
	public boolean isLeaf(Object userData) {
		return userData instanceof Department;
	}

	@Override
	public boolean isSingleClickExpand(Object userData) {
		// The root label string and Department leaves do not expand on a single click.
		return (userData instanceof Companys);
	}

}
