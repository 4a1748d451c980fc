/*
 * Manages users through the generic editor behaviour of AbstractEditorBean. Its list comes from a
 * company or department node that another bean leaves in the flash. On edit or create, the chosen
 * user is put in the flash under SELECT_USER before the editor iframe reloads, so the page in the
 * frame can read it. After a delete, the user's role and privilege relations are removed as well.
 */
package com.brivivan.swap.user;

import com.brivivan.swap.SwapService;
import com.brivivan.swap.common.AbstractEditorBean;
import com.brivivan.swap.common.model.ValueObjectEditorGroup;
import com.brivivan.swap.database.resource.Companys;
import com.brivivan.swap.database.resource.Department;
import com.brivivan.swap.database.resource.Users;
import com.brivivan.swap.ext.component.EditorGroup;
import com.brivivan.swap.tools.SpringUtils;

import java.util.List;

import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.component.html.impl.UIIFrame;
import org.operamasks.faces.developer.util.FacesUtils;

/**
 * 用户信息管理模块
 * 
 */
@ManagedBean(name = "UserBean", scope = ManagedBeanScope.REQUEST)
public class UserBean extends AbstractEditorBean {

	/**
	 * 存储选择用户的键值
	 */
	public static final String SELECT_USER = "UserBean.selectUser";
	@Bind
	private UIIFrame editorFrame;

	/**
	 * 扩展的视图模型类
	 */
	@Override
	protected EditorGroup createFieldModel() {
		return new EditorGroup("UserBean.fieldModel",
				new ValueObjectEditorGroup(new Users()), 2);
	}

	@Override
	public Class<?> getEntityClass() {
		return Users.class;
	}

	@Override
	protected List<?> query() {
		// 扩展查询方式
		Object obj = FacesUtils.getFlash().get(
				"UserManageBean.selectedNode");
		// With no selected node the query returns null instead of running.
		if (obj != null) {
			SwapService service = SpringUtils
					.getSwapService();
			String hql = "from Users as u";
			// A company matches users in any of its departments; a department matches its own
			// users; any other object adds no filter and lists all users.
			if (obj instanceof Companys) {
				Companys model = (Companys) obj;
				hql += " where u.deptId in "
						+ "(select d.deptId from Department as d where d.companyId="
						+ model.getCompanyId() + ")";
			} else if (obj instanceof Department) {
				Department model = (Department) obj;
				hql += " where u.deptId=" + model.getDeptId();
			}
			hql += " order by u.deptId, u.userName, u.userId";
			return service.query(hql);
		}
		return null;
	}

	@Override
	public void refresh() {
		super.refresh();
		// Closes the inherited editor dialog after the base refresh.
		editorDialog.close();
	}

	@Override
	protected Object modifyStateHandle(Class<?> clazz) {
		Users selUser = (Users) super.modifyStateHandle(clazz);
		// The flash must hold the user before the frame reloads its own source, or the editor page
		// would not find it.
		FacesUtils.getFlash().put(SELECT_USER, selUser);
		editorFrame.load(editorFrame.getSrc());
		return selUser;
	}

	@Override
	protected Object newStateHandle(Class<?> clazz) throws Exception {
		Users selUser = (Users) super.newStateHandle(clazz);
		FacesUtils.getFlash().put(SELECT_USER, selUser);
		editorFrame.load(editorFrame.getSrc());
		return selUser;
	}

	@Override
	protected Object deleteStateHandle() {
		Users selUser = (Users) super.deleteStateHandle();
		// 删除用户成功后，还需要删除其所有关联数据，包括关联角色和权限
		if (selUser != null) {
			SwapService service = SpringUtils
					.getSwapService();
			// 删除该用户的所有角色信息
			service
					.executeHQL(
							"delete from RoleUserRelation as model where model.id.userId=?",
							new Object[] { selUser.getUserId() });
			// 删除所有特允权限
			service
					.executeHQL(
							"delete from UserPrivRelation as model where model.id.userId=?",
							new Object[] { selUser.getUserId() });
		}
		return selUser;
	}
}
