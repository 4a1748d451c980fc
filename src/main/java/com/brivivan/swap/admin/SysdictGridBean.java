/*
 * Manages dictionary objects and their properties through two grids and two editor dialogs. The
 * objects grid lists the objects of the datatype found in the flash, and selecting a row stores
 * selectObject and reloads the properties grid for it. A double-click or an add button loads an
 * entity into an EditorGroup, shows its dialog and sets state to 1 for edit or 0 for add. The OK
 * handlers verify the entity, save or update it, close the dialog and reload the grid. The bean is
 * request scoped, so only the @SaveState fields carry selection and mode between requests.
 */
package com.brivivan.swap.admin;

import com.brivivan.swap.SwapService;
import com.brivivan.swap.common.BaseBean;
import com.brivivan.swap.common.model.ValueObjectEditorGroup;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.system.SysdictBasicproperty;
import com.brivivan.swap.database.system.SysdictBasicpropertyId;
import com.brivivan.swap.database.system.SysdictDatatype;
import com.brivivan.swap.database.tools.EntityUtils;
import com.brivivan.swap.ext.component.EditorGroup;
import com.brivivan.swap.tools.SpringUtils;

import java.util.List;

import org.operamasks.faces.annotation.Action;
import org.operamasks.faces.annotation.BeforeRender;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.Inject;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.annotation.SaveState;
import org.operamasks.faces.component.grid.impl.UIDataGrid;
import org.operamasks.faces.component.grid.provider.GridRowDataProvider;
import org.operamasks.faces.component.grid.provider.GridViewProvider;
import org.operamasks.faces.component.layout.UIPanelGrid;
import org.operamasks.faces.component.layout.impl.UIWindow;
import org.operamasks.faces.developer.util.FacesUtils;
import org.operamasks.faces.user.ajax.PartialUpdateManager;
import org.operamasks.faces.user.util.Browser;

/**
 * 系统数据管理Bean
 */
@ManagedBean(name = "SysdictGridBean", scope = ManagedBeanScope.REQUEST)
public class SysdictGridBean extends BaseBean {

	//对象
	private EditorGroup objectFieldModel;
	@Inject
	protected PartialUpdateManager update;	
	@Bind
	private UIPanelGrid objectEditPanel;
	@Bind
	private UIWindow objectEditorDialog;
	@Bind
	private String objectEditorTitle;
	
	//属性
	private EditorGroup propertyFieldModel;
	@Bind
	private UIPanelGrid propertyEditPanel;
	@Bind
	private UIWindow propertyEditorDialog;
	@Bind
	private String propertyEditorTitle;

	@SaveState
	private SysdictBasicobject selectObject;
	@SaveState
	private int state;

	@Bind(id = "objects")
	private UIDataGrid objects;

	@Bind(id = "objects", attribute = "viewProvider")
	private GridViewProvider objectViewProvider = SysdictManageHelper.createObjectViewProvider();
	@Bind(id = "objects", attribute = "rowDataProvider")
	private GridRowDataProvider objectRowProvider = SysdictManageHelper.createObjectRowDataProvider();
	@Bind(id = "objects", attribute = "bindBean")
	private Class<?> objectBindBean = SysdictBasicobject.class;

	@Bind(id = "properties")
	private UIDataGrid properties;
	@Bind(id = "properties", attribute = "viewProvider")
	private GridViewProvider propertyViewProvider = SysdictManageHelper.createPropertyViewProvider();
	@Bind(id = "properties", attribute = "rowDataProvider")
	private GridRowDataProvider propertyRowProvider = SysdictManageHelper.createPropertyRowDataProvider();
	@Bind(id = "properties", attribute = "bindBean")
	private Class<?> propertyBindBean = SysdictBasicproperty.class;

	@BeforeRender
	public void beforeRender(boolean isPostback) {
		if (!isPostback) {
			// On the first render, each bound grid's first selected row, if any, is loaded into
			// its editor group, which is then bound to its panel.
			if (objects != null) {
				Object[] objs = objects.getSelectedValues();
				if (objs != null && objs.length > 0) {
					SysdictBasicobject table = (SysdictBasicobject) objs[0];
					getObjectFieldModel().setEntity(table);
				}
				getObjectFieldModel().setBinding(objectEditPanel);
			}
			
			if(properties !=null){
				Object[] objs = properties.getSelectedValues();
				if (objs != null && objs.length > 0) {
					SysdictBasicproperty column = (SysdictBasicproperty) objs[0];
					getPropertyFieldModel().setEntity(column);
				}
				getPropertyFieldModel().setBinding(propertyEditPanel);
			}
		}
	}

	@Bind(id = "objects")
	@SuppressWarnings("unchecked")
	public List<SysdictBasicobject> getObjectValues() {
		// Another bean places the datatype in the flash under this key. If it is absent, null is
		// returned and the grid stays empty.
		SysdictDatatype datatype = (SysdictDatatype) FacesUtils.getFlash().get(
				"SysdictManageBean.selectedDatatype");
		if(datatype == null) {
			return null;
		}
		SwapService service = SpringUtils.getSwapService();
		String queryString = "from SysdictBasicobject as model where model.typeid=? order by model.objectname";
		return service.query(queryString, datatype.getTypeid());
	}
	
	@Bind(id = "properties")
	@SuppressWarnings("unchecked")
	public List<SysdictBasicproperty> getPropertyValues() {
		// With no object selected, the properties grid gets null and shows no rows.
		if(selectObject==null) {
			return null;
		}
		
		SwapService service = SpringUtils.getSwapService();
		String queryString = "from SysdictBasicproperty as model where model.id.objectname=? order by model.propertyno";
		return service.query(queryString, selectObject.getObjectname());
	}
	
	public EditorGroup getObjectFieldModel() {
		if (objectFieldModel == null) {
			// Starts with a blank entity. Later calls replace the entity, not the group.
			objectFieldModel = new EditorGroup("SysdictGridBean.objectFieldModel",
					new ValueObjectEditorGroup(new SysdictBasicobject()), 1);
		}
		return objectFieldModel;
	}

	public EditorGroup getPropertyFieldModel() {
		if (propertyFieldModel == null) {
			propertyFieldModel = new EditorGroup("SysdictGridBean.propertyFieldModel",
					new ValueObjectEditorGroup(new SysdictBasicproperty()), 1);
		}
		return propertyFieldModel;
	}

	public void refresh() {
		// Clearing the selection before the reload leaves the properties grid empty.
		selectObject=null;
		objects.reload();
		properties.reload();
	}
	
	@Action
	public void objects_onrowselect() {
		Object[] objs = objects.getSelectedValues();
		// Only the first selected row is used.
		if (objs != null && objs.length > 0) {
			selectObject = (SysdictBasicobject) objs[0];  
			properties.reload();
		}
	}

    @Action()
    public void objects_ondblclick() {
		Object[] objs = objects.getSelectedValues();
		if (objs != null && objs.length > 0) {
			SysdictBasicobject table = (SysdictBasicobject) objs[0];
			getObjectFieldModel().setEntity(table);
			getObjectFieldModel().setBinding(objectEditPanel);
			// The title uses the display name if present, else the object name.
			objectEditorTitle = table.getName() == null ? table.getObjectname() : table.getName();
			objectEditorDialog.show();
			state = 1;
			update.markUpdate(new String[] { "objectEditorTitle", "value" });
		}
	}

	@Action()
	public void properties_ondblclick() {
		Object[] objs = properties.getSelectedValues();
		if (objs != null && objs.length > 0) {
			SysdictBasicproperty column = (SysdictBasicproperty) objs[0];
			getPropertyFieldModel().setEntity(column);
			getPropertyFieldModel().setBinding(propertyEditPanel);
			// The title reads as "objectname.propertyname", for example "T.COL".
			propertyEditorTitle = column.getId().getObjectname() + "." + column.getId().getPropertyname();
			propertyEditorDialog.show();
			state=1;
		}
	}

	@Action(id="objectsAdd")
	public void insertObject() {
		SysdictBasicobject table = new SysdictBasicobject();
		getObjectFieldModel().setEntity(table);
		getObjectFieldModel().setBinding(objectEditPanel);
		objectEditorTitle = "New Object";
		objectEditorDialog.show();
		state = 0;
		update.markUpdate(new String[] { "objectEditorTitle", "value" });
	}

	@Action(id="objectsRemove")
	public void removeObject() {
		deleteRow(objects);
	}
	
	@Action(id="propertiesAdd")
	public void insertProperty() {
		Object[] objs = objects.getSelectedValues();
		if (objs != null && objs.length > 0) {
			SysdictBasicobject table = (SysdictBasicobject)objs[0];
			// The new property's key takes the selected object's name and a null property name.
			// Without a selected object nothing opens.
			SysdictBasicpropertyId id = new SysdictBasicpropertyId(table.getObjectname(),null);
			SysdictBasicproperty basicProperty = new SysdictBasicproperty(id);
			getPropertyFieldModel().setEntity(basicProperty);
			getPropertyFieldModel().setBinding(propertyEditPanel);
			propertyEditorTitle = "New Property";
			propertyEditorDialog.show();
			state = 0;
			update.markUpdate(new String[] { "propertyEditorTitle", "value" });
			propertyEditorDialog.show();
		}
	}

	
	@Action(id="propertiesRemove")
	public void removeProperty() {
		deleteRow(properties);
	}

	@Action
	public void objectOk_onclick() {
		
		Object[] objs = objects.getSelectedValues();
		// only an edit applies the values to the selected row; an add keeps the new blank object
		if (state == 1 && objs != null && objs.length > 0) {
			SysdictBasicobject table = (SysdictBasicobject)objs[0];
			getObjectFieldModel().setEntity(table);
		}
		// The panel is handed to the group before getEntity, so the entity read next reflects the
		// dialog.
		getObjectFieldModel().setPanel(objectEditPanel);
		Object entity = getObjectFieldModel().getEntity();
		try {
			// If verification fails, the message is shown in an alert and the method returns,
			// leaving the dialog open and nothing saved.
			EntityUtils.verifyEntity(entity);
		} catch (Exception e) {
			Browser.execClientScript("alert('" + e.getLocalizedMessage() + "');");
			return;
		}
		if (state == 0) {////增加
			SpringUtils.getSwapService().save(entity);
		} else if (state == 1) {/////修改
			SpringUtils.getSwapService().update(entity);
		}
		objectEditorDialog.close();
		objects.reload();
	}
	
	@Action
	public void propertyOk_onclick() {
		
		Object[] objs = properties.getSelectedValues();
		if (state == 1 && objs != null && objs.length > 0) {
			SysdictBasicproperty column = (SysdictBasicproperty)objs[0];
			getPropertyFieldModel().setEntity(column);
		}
		
		getPropertyFieldModel().setPanel(propertyEditPanel);
		Object entity = getPropertyFieldModel().getEntity();
		try {
			// Same check as for objects: a failure alerts, saves nothing and keeps the dialog
			// open.
			EntityUtils.verifyEntity(entity);
		} catch (Exception e) {
			Browser.execClientScript("alert('" + e.getLocalizedMessage() + "');");
			return;
		}
		if (state == 0) {////增加
			SpringUtils.getSwapService().save(entity);
		} else if (state == 1) {/////修改
			SpringUtils.getSwapService().update(entity);
		}
		propertyEditorDialog.close();
		properties.reload();
	}
	
	private void deleteRow(UIDataGrid grid) {
		// Deletes only the first selected row. The grid reloads even when nothing was selected.
		Object[] objs = grid.getSelectedValues();
		if (objs != null && objs.length > 0) {
			SpringUtils.getSwapService().delete(objs[0]);
		}
		grid.reload();
	}
}
