/*
 * Backs a page with two grids, one for companies and one for the departments of a chosen company,
 * each with a dialog editor for adding and changing rows and an action for deleting them. The
 * company grid lists the children of the company that the organization tree placed in the flash
 * under OrganizationBean.SELECT_NODE_KEY, or the top-level companies when none is there. Choosing
 * a company row stores it under SELECT_COMPANY_KEY and reloads the department grid, which queries
 * by that company's id. The add and modify handlers record NEW_STATE or EDIT_STATE, bind the
 * entity to the edit panel and open the dialog. The OK handler then validates the entity and saves
 * or updates it according to that recorded state, so it must follow one of those handlers.
 */
package com.brivivan.swap.organize;

import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.SwapContext;
import com.brivivan.swap.SwapService;
import com.brivivan.swap.common.BaseBean;
import com.brivivan.swap.common.model.ValueObjectEditorGroup;
import com.brivivan.swap.common.model.ValueObjectGridModelHelper;
import com.brivivan.swap.database.resource.Companys;
import com.brivivan.swap.database.resource.Department;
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

@ManagedBean(name="CompanyBean", scope=ManagedBeanScope.REQUEST)
public class CompanyBean extends BaseBean{

    /**
     * Flash key holding the company chosen in the company grid; getDepartmentViews and
     * DepartmentBean.query read it to decide which departments to list.
     */
    public final static String SELECT_COMPANY_KEY="CompanyBean.selectedRow";
    
    /**
     * Values for companyState and departmentState, set by the add, modify and delete handlers and
     * read by the confirm handlers, which save on NEW_STATE, update on EDIT_STATE and store
     * nothing on any other value.
     */
    public static final int NEW_STATE=0;
    public static final int EDIT_STATE=1;
    public static final int DELETE_STATE=2;
    //**********************公司，部门 Start********************** 
    @Inject
    protected PartialUpdateManager update;
    /**
     * Dialog heading bound to the page; each add or modify handler rebuilds it as a localized
     * prefix followed by the dictionary name of the entity.
     */
    @Bind private String companyEditorTitle;
    @Bind protected UIWindow companyEditorDialog ;
    @Bind protected UIDataGrid companyGrid;
    @Bind protected UIPanelGrid companyEditPanel ;
    private GridViewProvider companyViewProvider;
    private GridRowDataProvider companyRowDataProvider;
    /**
     * Created lazily by getCompanyFieldModel, so it must be read through that getter rather than
     * directly.
     */
    protected EditorGroup companyFieldModel;
    /**
     * Kept across requests so the confirm handler knows whether the dialog was opened for a new
     * company or for an existing one.
     */
    @SaveState protected int companyState;
    /**
     * Company under edit; newCompanyStateHandle creates it, modifyCompanyStateHandle takes it from
     * the grid selection, and confirmCompanyStateHandle rebinds the field model to it before
     * validating.
     */
    @SaveState protected Companys company;
    
    /**
     * The department fields below mirror the company fields above and are used in the same way by
     * the department handlers.
     */
    @Bind private String departmentEditorTitle;
    @Bind protected UIWindow departmentEditorDialog ;
    @Bind protected UIDataGrid departmentGrid ;
    @Bind protected UIPanelGrid departmentEditPanel ;
    private GridViewProvider departmentViewProvider;
    private GridRowDataProvider departmentRowDataProvider;
    protected EditorGroup departmentFieldModel;
    @SaveState protected int departmentState;
    @SaveState protected Department department;
    
    //**********************公司，部门 End********************** 
    
    
    @BeforeRender
    public void beforeRender(boolean isPostback) {
        // Runs only on a first render and rebinds each field model to its grid's selected row so
        // the edit panel shows it; on postbacks the action handlers do this binding instead.
        if(!isPostback){
            // update field model's binding
            if (companyGrid != null) {
                Object[] val = companyGrid.getSelectedValues();
                if (val != null && val.length > 0) {
                    Object entity = val[0];
                    if (entity != null)
                        getCompanyFieldModel().setEntity(entity);
                    // The panel is bound whenever the selection array is non-empty, even when its
                    // first entry is null.
                    getCompanyFieldModel().setBinding(companyEditPanel);
                }
            }
            
            if (departmentGrid != null) {
                Object[] val = departmentGrid.getSelectedValues();
                if (val != null && val.length > 0) {
                    Object entity = val[0];
                    if (entity != null)
                        getDepartmentFieldModel().setEntity(entity);
                    getDepartmentFieldModel().setBinding(departmentEditPanel);
                }
            }
        }
        
    }
    
    @Bind(id="companyGrid",attribute="viewProvider")
    public GridViewProvider getCompanyViewProvider() {
        // Built once per bean instance, which means once per request given the request scope;
        // isEditable always returns false here.
        if (companyViewProvider == null) {
            companyViewProvider = ValueObjectGridModelHelper.createViewProvider(
            		Companys.class, isEditable());
        }
        return companyViewProvider;
    }
    
    @Bind(id="departmentGrid",attribute="viewProvider")
    public GridViewProvider getDepartmentViewProvider() {
        if (departmentViewProvider == null) {
            departmentViewProvider = ValueObjectGridModelHelper.createViewProvider(
            		Department.class, isEditable());
        }
        return departmentViewProvider;
    }
    
    @Bind(id="companyGrid",attribute="rowDataProvider")
    public GridRowDataProvider getCompanyRowDataProvider() {
        if (companyRowDataProvider == null) {
            companyRowDataProvider = ValueObjectGridModelHelper.createRowDataProvider(
            		Companys.class, isEditable());
        }
        return companyRowDataProvider;
    }
    
    @Bind(id="departmentGrid",attribute="rowDataProvider")
    public GridRowDataProvider getDepartmentRowDataProvider() {
        if (departmentRowDataProvider == null) {
            departmentRowDataProvider = ValueObjectGridModelHelper.createRowDataProvider(
            		Department.class, isEditable());
        }
        return departmentRowDataProvider;
    }
    
    /**
     * 公司Grid Query查询方法
     */
    @Bind(id="companyGrid")
    public List<?> getCompanyViews(){
    	// The tree's selection arrives through the flash, and only a Companys value narrows the
    	// list, so the root node or any other value falls through to the top-level query.
    	Object obj = FacesUtils.getFlash().get(OrganizationBean.SELECT_NODE_KEY);
    	Long parentId = null;
    	if (obj!=null && obj instanceof Companys) {
    		Companys c = (Companys)obj;
    		parentId = c.getCompanyId();
    	}
    	// For a selected company whose companyId is 5, this returns the companies whose
    	// parentCompanyId is 5, ordered by companyId.
    	if (parentId!=null) {
	        return SpringUtils.getSwapService().query(
	        		"from Companys as c where c.parentCompanyId=? order by c.companyId", parentId);
    	} else {
    		// Top-level here means parentCompanyId 0 or null, as in the company tree.
    		return SpringUtils.getSwapService().query("from Companys as c where c.parentCompanyId=0 or c.parentCompanyId is null order by c.companyId");
    	}
    }
    
    /**
     * 部门Grid Query查询方法
     */
    @Bind(id="departmentGrid")
    public List<?> getDepartmentViews(){
    	// Set by companyGrid_onrowselect; until a company row has been chosen this is null, and
    	// the grid gets null rather than a list.
    	Object obj = FacesUtils.getFlash().get(SELECT_COMPANY_KEY );
    	if(obj != null){
    		// The cast assumes that only Companys values are ever stored under SELECT_COMPANY_KEY.
    		Companys c = (Companys) obj;
    		return  SpringUtils.getSwapService().query(
    				"from Department as d where d.companyId=? order by d.deptId", c.getCompanyId());
    	}
    	return null;
    }

    public EditorGroup getCompanyFieldModel() {
        if (companyFieldModel == null) {
        	companyFieldModel = createCompanyFieldModel();
        }
        return companyFieldModel;
    }

    public EditorGroup getDepartmentFieldModel() {
        if (departmentFieldModel == null) {
            departmentFieldModel = createDepartmentFieldModel();
        }
        return departmentFieldModel;
    }
    
    @Action
    public void companyAdd() {
    	// Any exception thrown while preparing or showing the editor is printed and swallowed, so
    	// this action itself never throws.
    	try {
			newCompanyStateHandle();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    @Action
    public void departmentAdd() {
	  try {
		  newDepartmentStateHandle();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * The modify, delete and double-click actions call their handlers directly, so any exception
     * from those handlers propagates.
     */
    @Action
    public void companyModify() {
    	modifyCompanyStateHandle();
    }
    
    @Action
    public void departmentModify() {
    	modifyDepartmentStateHandle();
    }
    
    @Action
    public void companyDel() {
    	deleteCompanyStateHandle();
    }
    
    @Action
    public void departmentDel() {
    	deleteDepartmentStateHandle();
    }
    
    /**
     * A double-click opens the same editor that the modify action opens, for the currently
     * selected row.
     */
    @Action
    public void companyGrid_ondblclick() {
    	companyModify();
    }
    
    
    @Action
    public void departmentGrid_ondblclick() {
    	departmentModify();
    }
    
    @Action
    public void companyOk_onclick() {
    	confirmCompanyStateHandle();
    }
    
    @Action
    public void departmentOk_onclick() {
    	confirmDepartmentStateHandle();
    }
    
    /**
     * Returns the first selected company row, or null when the grid is not bound or nothing is
     * selected.
     */
    public Object getCompanySelectedValue() {

        if (companyGrid != null && 
        		companyGrid.getSelectedValues() != null &&
        		companyGrid.getSelectedValues().length > 0) {
            
            return companyGrid.getSelectedValues()[0];
        }

        return null;
    }
    
    /**
     * Returns the first selected department row, or null when the grid is not bound or nothing is
     * selected.
     */
    public Object getDepartmentSelectedValue() {

        if (departmentGrid != null && 
        		departmentGrid.getSelectedValues() != null &&
        		departmentGrid.getSelectedValues().length > 0) {
            
            return departmentGrid.getSelectedValues()[0];
        }

        return null;
    }
    
    /**
     * Begins a new company: a fresh Companys is bound to the edit panel and NEW_STATE is recorded,
     * so the later OK click saves the entity rather than updating it.
     */
    protected Object newCompanyStateHandle() throws Exception  {
        company = new Companys();
        getCompanyFieldModel().setEntity(company);
        getCompanyFieldModel().setBinding(companyEditPanel);
        companyState = NEW_STATE;
        //设置标题 Start
        ApplicationContext context = SwapContext.getInstance().getApplicationContext();
        SysdictBasicobject dict = context.getDictObject(Companys.class);
        // The dialog title comes from the system dictionary, using getName or falling back to
        // getObjectname; with no dictionary entry the name stays empty and the heading is just the
        // localized prefix.
        String name = "";
        if(dict != null){
        	name = dict.getName() == null ? dict.getObjectname() : dict.getName();
        	this.companyEditorDialog.setTitle(name);
        }
        companyEditorTitle = Util.getMessage("edit.new.text")+name;
        // Marks the bound heading for a partial update so that its new value reaches the page in
        // the AJAX response.
        update.markAttributeUpdate("companyEditorTitle", "value");
        //设置标题 End
        this.companyEditorDialog.show();
        return company;
    }
    
    /**
     * Department counterpart of newCompanyStateHandle, working on department, departmentState and
     * the department dialog.
     */
    protected Object newDepartmentStateHandle() throws Exception  {
        department = new Department();
        getDepartmentFieldModel().setEntity(department);
        getDepartmentFieldModel().setBinding(departmentEditPanel);
        departmentState = NEW_STATE;
        //设置标题 Start
        ApplicationContext context = SwapContext.getInstance().getApplicationContext();
        SysdictBasicobject dict = context.getDictObject(Department.class);
        String name = "";
        if(dict != null){
        	name = dict.getName() == null ? dict.getObjectname() : dict.getName();
        	this.departmentEditorDialog.setTitle(name);
        }
        departmentEditorTitle = Util.getMessage("edit.new.text")+name;
        update.markAttributeUpdate("departmentEditorTitle", "value");
        //设置标题 End
        this.departmentEditorDialog.show();
        return department;
    }
    
    /**
     * Edits the first selected company row: that row object itself becomes company, so panel edits
     * go into it, and EDIT_STATE makes the OK click update it. With no selection, nothing changes
     * and null is returned.
     */
    protected Object modifyCompanyStateHandle() {
        Object[] selectedVal = companyGrid.getSelectedValues();
        if (selectedVal != null && selectedVal.length > 0) {
        	company = (Companys) selectedVal[0];
            getCompanyFieldModel().setEntity(company);
            getCompanyFieldModel().setBinding(companyEditPanel);
            companyEditorDialog.show();
            companyState = EDIT_STATE;
            //设置标题 Start
            ApplicationContext context = SwapContext.getInstance().getApplicationContext();
            SysdictBasicobject dict = context.getDictObject(Companys.class);
            String name = "";
            if(dict != null){
            	name = dict.getName() == null ? dict.getObjectname() : dict.getName();
            	this.companyEditorDialog.setTitle(name);
            }
            // The heading uses the edit.modify.text prefix here instead of the edit.new.text
            // prefix used for new entries.
            companyEditorTitle = Util.getMessage("edit.modify.text")+name;
            update.markAttributeUpdate("companyEditorTitle", "value");
            //设置标题 End
            return selectedVal[0];
        }

        return null;
    }
    
    /**
     * Department counterpart of modifyCompanyStateHandle, with the same behaviour on an empty
     * selection.
     */
    protected Object modifyDepartmentStateHandle() {
        Object[] selectedVal = departmentGrid.getSelectedValues();
        if (selectedVal != null && selectedVal.length > 0) {
        	department = (Department) selectedVal[0];
            getDepartmentFieldModel().setEntity(department);
            getDepartmentFieldModel().setBinding(departmentEditPanel);
            departmentEditorDialog.show();
            departmentState = EDIT_STATE;
            //设置标题 Start
            ApplicationContext context = SwapContext.getInstance().getApplicationContext();
            SysdictBasicobject dict = context.getDictObject(Department.class);
            String name = "";
            if(dict != null){
            	name = dict.getName() == null ? dict.getObjectname() : dict.getName();
            	this.departmentEditorDialog.setTitle(name);
            }
            departmentEditorTitle = Util.getMessage("edit.modify.text")+name;
            update.markAttributeUpdate("departmentEditorTitle", "value");
            //设置标题 End
            return selectedVal[0];
        }

        return null;
    }
    
    
    /**
     * Deletes the first selected company through the service at once, without any dialog, and
     * reloads the grid; it returns the deleted row, or null if nothing was selected.
     */
    protected Object deleteCompanyStateHandle() {
        Object[] selectedVal = companyGrid.getSelectedValues();
        if (selectedVal != null && selectedVal.length > 0) {
            SwapService service = SpringUtils.getSwapService();
            service.delete(selectedVal[0] );
            
            // DELETE_STATE ensures that a later confirm neither saves nor updates anything.
            companyState = DELETE_STATE;
            
            companyValueChanged();
            companyGrid.reload();
            
            return selectedVal[0];
        }

        return null;
    }
    
    /**
     * Department counterpart of deleteCompanyStateHandle.
     */
    protected Object deleteDepartmentStateHandle() {
        Object[] selectedVal = departmentGrid.getSelectedValues();
        if (selectedVal != null && selectedVal.length > 0) {
            SwapService service = SpringUtils.getSwapService();
            service.delete(selectedVal[0] );
            
            departmentState = DELETE_STATE;
            
            departmentValueChanged();
            departmentGrid.reload();
            
            return selectedVal[0];
        }

        return null;
    }
    
    /**
     * Runs on OK: it rebinds the field model to the kept entity and panel, validates, then saves
     * or updates according to companyState before closing the dialog and reloading the grid.
     */
    protected void confirmCompanyStateHandle() {
        getCompanyFieldModel().setEntity(company);
        getCompanyFieldModel().setPanel(companyEditPanel);

        Object obj = getCompanyFieldModel().getEntity();
        try {
            // If validation fails, the message is shown in a browser alert and the method returns
            // with the dialog still open and nothing stored.
            EntityUtils.verifyEntity(obj);
        } catch (Exception e) {
            Browser.execClientScript("alert('"+escapeScript(e.getLocalizedMessage()) + "');"); 
            return;
        }
        
        // Any other state, such as DELETE_STATE, stores nothing but still closes the dialog and
        // reloads the grid.
        if (companyState == NEW_STATE) {
            SpringUtils.getSwapService().save(obj);
        } else if (companyState == EDIT_STATE) {
            SpringUtils.getSwapService().update(obj);
        }
        companyEditorDialog.close();
        companyGrid.reload();
        companyValueChanged();
    }
    /**
     * Department counterpart of confirmCompanyStateHandle, with the same validation and state
     * rules.
     */
    protected void confirmDepartmentStateHandle() {
        getDepartmentFieldModel().setEntity(department);
        getDepartmentFieldModel().setPanel(departmentEditPanel);

        Object obj = getDepartmentFieldModel().getEntity();
        try {
            EntityUtils.verifyEntity(obj);
        } catch (Exception e) {
            Browser.execClientScript("alert('"+escapeScript(e.getLocalizedMessage()) + "');"); 
            return;
        }
        
        if (departmentState == NEW_STATE) {
            SpringUtils.getSwapService().save(obj);
        } else if (departmentState == EDIT_STATE) {
            SpringUtils.getSwapService().update(obj);
        }
        departmentEditorDialog.close();
        departmentGrid.reload();
        departmentValueChanged();
    }

    // makes a message safe to embed in a single-quoted script string
    private static String escapeScript(String text) {
        // String.valueOf turns a null message into the text null. Backslashes are escaped first so
        // that the backslashes added for quotes and line breaks are not doubled again; for
        // example, it's becomes it\'s.
        return String.valueOf(text).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\r", "\\r").replace("\n", "\\n");
    }
    
    /**
     * Always false; this value is passed to the grid providers when they are first built.
     */
    public boolean isEditable() {
        return false;
    }
         
    /**
     * Stores the first selected company under SELECT_COMPANY_KEY and reloads the department grid,
     * which reads that key in getDepartmentViews; an empty selection leaves both unchanged.
     */
    @Action
    public void companyGrid_onrowselect(){
    	Object[] vals = companyGrid.getSelectedValues();
    	if(vals != null && vals.length > 0){
    		FacesUtils.getFlash().put(SELECT_COMPANY_KEY, vals[0]);
    		departmentGrid.reload();
    	}
    }
    /**
     * Builds the field model around a blank Companys; the handlers replace its entity before it is
     * used.
     */
    protected EditorGroup createCompanyFieldModel() {
        return new EditorGroup("CompanyBean.companyFieldModel", 
                new ValueObjectEditorGroup(new Companys()), 
                1 );
    }
    
    protected EditorGroup createDepartmentFieldModel() {
        return new EditorGroup("CompanyBean.departmentFieldModel", 
                new ValueObjectEditorGroup(new Department()), 
                1 );
    }
    
    /**
     * Reloads the company grid only if it is bound; called after a delete and after a confirm.
     */
    protected void companyValueChanged(){
        if( this.companyGrid != null ){
        	this.companyGrid.reload();
        }
    }
    
    protected void departmentValueChanged(){
        if( this.departmentGrid != null ){
        	this.departmentGrid.reload();
        }
    }

}
