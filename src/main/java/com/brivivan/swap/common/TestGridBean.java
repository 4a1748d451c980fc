/*
 * Supplies an OperaMasks grid with 18 generated company rows and lets a two-item dropdown menu
 * switch the grid between two column and header layouts. beforeRender fills the menu on the first,
 * non-postback render, and each item's action listener calls menuAction. menuAction stores the
 * clicked label in value and rebinds the grid, so getGridViewProvider reads value to pick
 * viewProvider1 or viewProvider2 while the row provider stays the same. The bean is
 * request-scoped, so only value, marked @SaveState, carries the choice from one postback to the
 * next.
 */
package com.brivivan.swap.common;

import com.brivivan.swap.ext.utils.FacesUtils;

import java.util.ArrayList;
import java.util.List;

import javax.faces.application.Application;
import javax.faces.component.ActionSource;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import org.operamasks.faces.annotation.BeforeRender;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.Inject;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.annotation.SaveState;
import org.operamasks.faces.component.grid.CheckboxSelectionModel;
import org.operamasks.faces.component.grid.GridColumnModel;
import org.operamasks.faces.component.grid.GridHeaderModel;
import org.operamasks.faces.component.grid.GridSelectionModel;
import org.operamasks.faces.component.grid.impl.UIDataGrid;
import org.operamasks.faces.component.grid.provider.GridRowDataProvider;
import org.operamasks.faces.component.grid.provider.GridViewProvider;
import org.operamasks.faces.component.widget.menu.UICommandMenuItem;
import org.operamasks.faces.component.widget.menu.UIMenu;
import org.operamasks.faces.user.ajax.PartialUpdateManager;

@ManagedBean(name="TestGridBean", scope=ManagedBeanScope.REQUEST)
public class TestGridBean {

    @Bind
    private UIMenu menu;

    @Bind
    private UIDataGrid grid;

    /**
     * Built lazily by getCompanys and cached only for the current request, since the bean is
     * request-scoped.
     */
    private List<Company> companies;

    @SaveState
    private String value;

    @Inject
    protected PartialUpdateManager update;

    @Bind(id="grid")
    public List<Company> getCompanys() {
        if(companies == null){
            companies = new ArrayList<Company>();
            for (int i = 0; i < 18; i++) {
                Company comp = new Company(Integer.toString(i),
                        "Company_" + i,
                        "Product_" + i,
                        "Address_" + i,
                        "www.homepage" + i + ".com",
                        "Phone_" + i,
                        "Remark_" + i);
                companies.add(comp);
            }
        }
        return companies;
    }

    @Bind(id="grid", attribute="viewProvider")
    public GridViewProvider getGridViewProvider() {
        // The test ignores case, so "java home" also selects viewProvider2, while null (no item
        // clicked yet) and "Operamasks Community" fall to viewProvider1.
        if(value == null || !value.equalsIgnoreCase("Java Home")) {
            return viewProvider1;
        }
        return viewProvider2;
    }

    /**
     * Both providers give the grid a new CheckboxSelectionModel on each call and differ only in
     * the helper's column and header models.
     */
    private GridViewProvider viewProvider1 = new GridViewProvider() {
		private static final long serialVersionUID = 4457215663520038263L;

		public GridColumnModel getColumnModel(Object input) {
            return DynamicGridBeanHelper.createCompanyColumnModel1();
        }

        public GridHeaderModel getHeaderModel(Object input) {
            return DynamicGridBeanHelper.createCompanyHeaderModel1();
        }

        public GridSelectionModel getSelectionModel(Object input) {
            return new CheckboxSelectionModel();
        }
    };

    private GridViewProvider viewProvider2 = new GridViewProvider() {
		private static final long serialVersionUID = 4457215663520038263L;

		public GridColumnModel getColumnModel(Object input) {
            return DynamicGridBeanHelper.createCompanyColumnModel2();
        }

        public GridHeaderModel getHeaderModel(Object input) {
            return DynamicGridBeanHelper.createCompanyHeaderModel2();
        }

        public GridSelectionModel getSelectionModel(Object input) {
            return new CheckboxSelectionModel();
        }
    };

    @Bind(id="grid", attribute="rowDataProvider")
    public GridRowDataProvider rowProvider = DynamicGridBeanHelper.getCompanyRowProvider();

    public String menuAction(ActionEvent event){
        // The label is the attribute put on the item by createMenuItem, so it must match the "Java
        // Home" text tested in getGridViewProvider.
        value = (String)event.getComponent().getAttributes().get("label");
        // Rebinding makes the grid read its bound attributes again, which picks up the view
        // provider for the new value.
        grid.rebind();
        return null;
    }

    private UIComponent createMenuItem(String label, String componentType){
        UIComponent item = createComponent(componentType);
        item.getAttributes().put("label", label);
        ((ActionSource) item).addActionListener(FacesUtils.createActionListener("#{TestGridBean.menuAction}"));
        return item;
    }

    private UIComponent createComponent(String componentType){
        FacesContext context = FacesContext.getCurrentInstance();
        Application app = context.getApplication();
        UIComponent component = app.createComponent(componentType);
        // Ids come from the view root so the dynamically added items don't clash with ids of
        // components already in the page.
        component.setId(context.getViewRoot().createUniqueId());
        return component;
    }

    @BeforeRender
    public void beforeRender(boolean isPostBack) {
        // Items are added only on the initial render; on postbacks the menu keeps the children
        // already in its component tree.
        if(!isPostBack){
            if(menu.getChildCount() == 0){
                menu.removeAll();
                UICommandMenuItem item = (UICommandMenuItem)createMenuItem("Operamasks Community", "org.operamasks.faces.widget.CommandMenuItem");
                menu.addMenuItem(item);
                item = (UICommandMenuItem)createMenuItem("Java Home", "org.operamasks.faces.widget.CommandMenuItem");
                menu.addMenuItem(item);
            }
        }

        // Shows the last chosen label as the menu's own caption on every render, including
        // postbacks.
        if(menu != null && value != null){
            menu.setLabel(value);
            menu.repaint();
        }
    }

}
