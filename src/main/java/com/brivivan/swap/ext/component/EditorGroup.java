package com.brivivan.swap.ext.component;

import com.brivivan.swap.ext.editpane.EditorGroupModel;
import com.brivivan.swap.ext.editpane.EditorItem;
import com.brivivan.swap.ext.utils.FacesUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlOutputLabel;
import javax.faces.component.html.HtmlPanelGrid;

import org.operamasks.faces.component.layout.UICell;
import org.operamasks.faces.component.layout.UIPanelGrid;

/**
 * Editor Group Component
 */
public class EditorGroup extends ExtComponent {
    private static final long serialVersionUID = 3585948593075606605L;

    private UIPanelGrid panel;

    /**
     * Column numbers
     */
    private int columns;

    private EditorGroupModel model;

    private Map<String, UIComponent> components = new HashMap<String, UIComponent>();

    private String beanName;

    public EditorGroup() {
    }

    /**
     * Constructor
     * 
     * @param viewObjectName
     *            视图对象名称
     *            The view object name.
     * @param model
     *            数据模型
     *            Editor model.
     * @param columns
     *            列数
     *            Columns number.
     */
    public EditorGroup(String viewObjectName, EditorGroupModel model, int columns) {
        super();
        this.beanName = viewObjectName;
        this.model = model;
        this.columns = columns;
    }

    /**
     * Get the panel.
     * 
     * @return the panel
     */
    public UIPanelGrid getPanel() {
        return panel;
    }

    /**
     * Set panel component.
     * 
     * @param panel
     *            the panel to set
     */
    public void setPanel(UIPanelGrid panel) {
        this.panel = panel;
    }

    /**
     * The editor group binded method.
     * 
     * @see com.brivivan.swap.ext.component.ExtComponent#getBinding()
     */
    @Override
    public UIComponent getBinding() {
        return this.getPanel();
    }

    /**
     * Editor group bind this method,it will use the bound panel and build the EditItems components.
     * 
     * @see com.brivivan.swap.ext.component.ExtComponent#setBinding(javax.faces.component.UIComponent)
     */
    @Override
    public void setBinding(UIComponent binding) {

        // The panel is rebuilt from the model on every binding and then repainted.
        if (binding != null && binding instanceof UIPanelGrid) {
            this.setPanel((UIPanelGrid) binding);
            if (this.panel != null) {
                this.build();
                this.panel.repaint();
            }
        }
    }

    public Object getEntity() {
        // Copies the current component values into the model items first, so the returned value
        // reflects what the user entered.
        this.update();
        return model == null ? null : model.getValue();
    }

    public void setEntity(Object entity) {
        if (model != null) {
            model.setValue(entity);
        }
    }

    /**
     * Get the model.
     * 
     * @return the model
     */
    public EditorGroupModel getModel() {
        return model;
    }

    /**
     * Set model component.
     * 
     * @param model
     *            the model to set
     */
    public void setModel(EditorGroupModel model) {
        this.model = model;
    }

    /**
     * Get the editor items.
     * 
     * @return the editor items
     */
    public Collection<EditorItem> getEditorItems() {
        return model == null ? null : model.getEditorItems();
    }

    public Map<String, UIComponent> getComponents() {
        return components;
    }

    /**
     * Repaint current panel.
     */
    public void repaint() {
        // A panel without an id is not repainted.
        if (getPanel().getId() != null) {
            getPanel().repaint();
        }
    }

    /**
     * Create html panel grid component.
     * 
     * @return the new panel grid
     */
    protected static HtmlPanelGrid createPanel() {
        return (HtmlPanelGrid) FacesUtils.createComponent(HtmlPanelGrid.COMPONENT_TYPE);
    }

    /*
     * (non-Javadoc)
     * @see com.brivivan.swap.ext.component.ExtComponent#getHeight()
     */
    @Override
    public Integer getHeight() {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.brivivan.swap.ext.component.ExtComponent#getId()
     */
    @Override
    public String getId() {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.brivivan.swap.ext.component.ExtComponent#getWidth()
     */
    @Override
    public Integer getWidth() {
        return null;
    }

    /**
     * Update the editor items value.
     */
    protected void update() {
        if (panel != null && model != null ) {
            // Component ids double as item keys in the model; a component whose id has no matching
            // item is only logged.
            for (UIComponent component : components.values()) {
                String id = component.getId();
                EditorItem item = model.getItem(id);
                if (item != null) {
                    Object value = EditorItem.getComponentValue(component, item);
                    item.setValue(value);
                    System.out.println("Id=" + component.getId() + ", Value=" + item.getValue());
                } else {
                    System.out.println("Can not found editor by id '" + id + "'.");
                }
            }
        }
    }

    /**
     * Bind the editor onto the html panel component,populate all children components.
     */
    protected void build() {
        if (panel != null && model != null && beanName != null) {
            // Old children and their map entries are cleared so that rebinding does not add the
            // editors twice.
            if (panel.getChildCount() > 0) {
                panel.getChildren().clear();
                this.components.clear();
            }
            // each item takes a label cell and a value cell
            panel.setColumns(columns * 2);
            for (EditorItem item : model.getEditorItems()) {
                UICell labelCell = new UICell();
                labelCell.setAlign("left");
                labelCell.setValign("middle");
                labelCell.setRowspan(item.getRowspan());

                HtmlOutputLabel label = new HtmlOutputLabel();
                label.setFor(item.getId());
                if (item.getNullable()) {
                    label.setValue(item.getLabel());
                } else {
                    // The "(*)" suffix marks items that are not nullable.
                    label.setValue(item.getLabel() + "(*)");
                }

                labelCell.getChildren().add(label);

                UICell valueCell = new UICell();
                valueCell.setAlign("left");
                valueCell.setValign("middle");
                valueCell.setRowspan(item.getRowspan());
                valueCell.setColspan(item.getColspan());
                
                

                UIComponent component = EditorItem.createComponent(item);
                if (component != null) {
                    // Each editor binds back to this bean's components map under its own id, so
                    // the bean must expose getComponents under beanName.
                    ValueExpression ve = FacesUtils.createValueExpression("#{" + this.beanName
                            + ".components['" + component.getId() + "']}", UIComponent.class);

                    component.setValueExpression("binding", ve);
                    valueCell.getChildren().add(component);

                    this.components.put(component.getId(), component);

                    // for debug log
                    System.out.println("Id=" + component.getId() + ", Value=" + item.getValue());
                }

                panel.getChildren().add(labelCell);
                panel.getChildren().add(valueCell);
            }
        }
    }
}
