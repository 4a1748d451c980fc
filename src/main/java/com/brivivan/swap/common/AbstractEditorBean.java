/*
 * Base for grid-plus-dialog editor pages. Subclasses supply the entity class, the list query and
 * the field group, and this class wires the grid's providers and drives add, modify, delete and
 * confirm. Add and modify put an entity into the field group bound to the edit panel, record the
 * state and open the dialog. Confirm reads the panel back into that entity, verifies it, and then
 * saves or updates it according to the recorded state. Because state and entity are kept with
 * @SaveState, the OK click in a later request still knows which entity and which operation it
 * belongs to.
 */
package com.brivivan.swap.common;

import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.SwapContext;
import com.brivivan.swap.SwapService;
import com.brivivan.swap.common.model.ValueObjectGridModelHelper;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.tools.EntityUtils;
import com.brivivan.swap.ext.component.EditorGroup;
import com.brivivan.swap.ext.utils.Util;
import com.brivivan.swap.tools.SpringUtils;

import java.util.List;

import org.operamasks.faces.annotation.Action;
import org.operamasks.faces.annotation.BeforeRender;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.Inject;
import org.operamasks.faces.annotation.SaveState;
import org.operamasks.faces.component.grid.impl.UIDataGrid;
import org.operamasks.faces.component.grid.provider.GridRowDataProvider;
import org.operamasks.faces.component.grid.provider.GridViewProvider;
import org.operamasks.faces.component.layout.UIPanelGrid;
import org.operamasks.faces.component.layout.impl.UIWindow;
import org.operamasks.faces.user.ajax.PartialUpdateManager;
import org.operamasks.faces.user.util.Browser;

/**
 * 编辑器的基本实现
 */
public abstract class AbstractEditorBean extends BaseBean {
	/** 新增状态 **/
	public static final int NEW_STATE = 0;
	/** 编辑状态 **/
	public static final int EDIT_STATE = 1;
	/** 删除状态 **/
	public static final int DELETE_STATE = 2;
	/**
	 * Used to mark editorTitle's value as changed, so the new title is sent back in the partial
	 * response.
	 */
	@Inject
	protected PartialUpdateManager update;
	// 编辑器的标题
	@Bind
	private String editorTitle;

	// 编辑器的窗体
	@Bind
	protected UIWindow editorDialog;

	@Bind
	protected UIDataGrid grid;

	@Bind
	protected UIPanelGrid editPanel;

	/**
	 * Both grid providers are built once per bean instance on first access, from getEntityClass()
	 * and isEditable().
	 */
	private GridViewProvider viewProvider;
	private GridRowDataProvider rowDataProvider;
	/**
	 * Created lazily by getFieldModel(). Go through that getter so the subclass factory runs.
	 */
	protected EditorGroup fieldModel;

	/** 当前编辑的状态 **/
	@SaveState
	protected int state;
	/**
	 * The entity shown in the dialog: a new instance after add, or the selected row after modify.
	 * confirmStateHandle writes the panel values into it.
	 */
	@SaveState
	protected Object entity;

	@BeforeRender
	public void beforeRender(boolean isPostback) {
		// Only on an initial render, not a postback, is the first selected row loaded into the
		// field group. The panel is bound whenever the selection is non-empty, even if that first
		// element is null.
		if (!isPostback && grid != null) {
			Object[] selected = grid.getSelectedValues();
			if (selected != null && selected.length > 0) {
				Object obj = selected[0];
				if (obj != null) {
					getFieldModel().setEntity(obj);
				}
				getFieldModel().setBinding(editPanel);
			}
		}
	}

	@Bind(id = "grid", attribute = "viewProvider")
	public GridViewProvider getViewProvider() {
		if (viewProvider == null) {
			viewProvider = ValueObjectGridModelHelper.createViewProvider(
					getEntityClass(), isEditable());
		}
		return viewProvider;
	}

	@Bind(id = "grid", attribute = "rowDataProvider")
	public GridRowDataProvider getRowDataProvider() {
		if (rowDataProvider == null) {
			rowDataProvider = ValueObjectGridModelHelper.createRowDataProvider(
					getEntityClass(), isEditable());
		}
		return rowDataProvider;
	}

	/**
	 * Calls query() on every read, so the list is not cached here.
	 */
	@Bind(id = "grid")
	public List<?> getViews() {
		return query();
	}

	public EditorGroup getFieldModel() {
		if (fieldModel == null) {
			fieldModel = createFieldModel();
		}
		return fieldModel;
	}

	/** 创建Group model */
	protected abstract EditorGroup createFieldModel();

	@Action
	public void add() {
		// newInstance needs an accessible no-argument constructor. If it or any later step throws,
		// the stack trace is printed and the dialog may not open.
		try {
			newStateHandle(getEntityClass());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Action
	public void modify() {
		modifyStateHandle(getEntityClass());
	}

	@Action
	public void del() {
		deleteStateHandle();
	}

	@Action
	public void grid_ondblclick() {
		modify();
	}

	@Action
	public void ok_onclick() {
		confirmStateHandle();
	}

	public void refresh() {
		grid.reload();
	}

	public Object getSelectedValue() {
		if (grid != null && grid.getSelectedValues() != null
				&& grid.getSelectedValues().length > 0) {
			return grid.getSelectedValues()[0];
		}
		return null;
	}

	/** 查询列表数据 **/
	protected abstract List<?> query();

	/**
	 * *新增状态的实现 在新增之后可进行一些初始化操作<br>
	 * 如需要更新表格数据，可调用以下方法<br>
	 * getFieldModel().setEntity(entity);<br>
	 * getFieldModel().setBinding(editPanel);<br>
	 */
	protected Object newStateHandle(Class<?> entityClass) throws Exception {

		entity = entityClass.newInstance();
		getFieldModel().setEntity(entity);
		getFieldModel().setBinding(editPanel);
		state = NEW_STATE;
		ApplicationContext context = SwapContext.getInstance()
				.getApplicationContext();
		SysdictBasicobject object = context.getDictObject(entityClass);
		// The title uses the dictionary object's name, or its objectname when name is null. With
		// no dictionary entry the name stays empty, the dialog title is left unchanged and
		// editorTitle is just the localized prefix.
		String name = "";
		if (object != null) {
			name = object.getName() == null ? object.getObjectname() : object
					.getName();
			editorDialog.setTitle(name);
		}
		editorTitle = Util.getMessage("edit.new.text") + name;
		update.markAttributeUpdate("editorTitle", "value");
		editorDialog.show();
		return entity;
	}

	/** 编辑状态的实现 在编辑之前可对实体进行一些初始化的操作 **/
	protected Object modifyStateHandle(Class<?> entityClass) {
		// With no selection nothing changes and null is returned. With several rows selected, only
		// the first is edited.
		Object[] values = grid.getSelectedValues();
		if (values != null && values.length > 0) {
			entity = values[0];
			getFieldModel().setEntity(entity);
			getFieldModel().setBinding(editPanel);
			editorDialog.show();
			state = EDIT_STATE;
			ApplicationContext context = SwapContext.getInstance()
					.getApplicationContext();
			// Same title rule as in newStateHandle, with the modify prefix.
			SysdictBasicobject object = context.getDictObject(entityClass);
			String name = "";
			if (object != null) {
				name = object.getName() == null ? object.getObjectname()
						: object.getName();
				editorDialog.setTitle(name);
			}
			editorTitle = Util.getMessage("edit.modify.text") + name;
			update.markAttributeUpdate("editorTitle", "value");
			return values[0];
		}
		return null;
	}

	/** 删除状态的实现 在删除之后可进行一些操作 **/
	protected Object deleteStateHandle() {
		Object[] values = grid.getSelectedValues();
		if (values != null && values.length > 0) {
			SwapService service = SpringUtils.getSwapService();
			// Only the first selected row is deleted, and no confirmation is asked here.
			service.delete(values[0]);

			state = DELETE_STATE;
			valueChanged(values[0], state);
			grid.reload();
			return values[0];
		}
		return null;
	}

	/**
	 * 确定按钮响应事件 在预保存之前可进行一些实体数据的整理
	 */
	protected void confirmStateHandle() {
		// fieldModel is not saved state, so the entity kept across requests is set on it again
		// before the panel values are read.
		getFieldModel().setEntity(entity);
		getFieldModel().setPanel(editPanel);
		Object object = getFieldModel().getEntity();
		try {
			EntityUtils.verifyEntity(object);
		} catch (Exception e) {
			// On a verification failure the message is shown in a browser alert and nothing is
			// saved. The dialog stays open.
			Browser
					.execClientScript("alert('" + escapeScript(e.getLocalizedMessage()) + "');");
			return;
		}
		// In DELETE_STATE neither save nor update runs, but the dialog is still closed, the grid
		// reloaded and valueChanged called.
		if (state == NEW_STATE) {
			SpringUtils.getSwapService().save(object);
		} else if (state == EDIT_STATE) {
			SpringUtils.getSwapService().update(object);
		}
		editorDialog.close();
		grid.reload();
		valueChanged(object, state);
	}

	// 转义文本，使其可安全放入单引号的脚本字符串中
	private static String escapeScript(String text) {
		// Backslashes are escaped first so the backslashes added for quotes and line breaks are
		// not doubled: it's becomes it\'s. A null message becomes the text null.
		return String.valueOf(text).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\r", "\\r").replace("\n", "\\n");
	}

	/**
	 * 数据变化后执行的操作
	 */
	protected void valueChanged(Object entity, int action) {

	}

	/**
	 * 确定列表是否可编辑
	 * 
	 * @return true 可编辑<br>
	 *         false 不可编辑
	 */
	public boolean isEditable() {
		// Default false. It is read only once, when the grid providers are first built.
		return false;
	}

	public abstract Class<?> getEntityClass();

}
