/*
 * Session-scoped JSF bean that shows one entity as a grid of label and value component pairs,
 * built from the dictionary properties of the entity's class, and can also edit, save, upload and
 * download its binary fields. setEntity clears the grid, the kept property list and the listener
 * set, then adds a label and a component for each property the component factory supports.
 * editable_oncheck rebuilds the grid from that kept list in the current mode. save_onclick copies
 * component values back into the entity by matching component ids to property names, persists it,
 * and notifies listeners of an insert or an update.
 */
package com.brivivan.swap.common;

import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.SwapContext;
import com.brivivan.swap.SwapService;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.system.SysdictBasicproperty;
import com.brivivan.swap.database.tools.EntityUtils;
import com.brivivan.swap.event.EntityChangeEvent;
import com.brivivan.swap.event.EntityChangeListener;
import com.brivivan.swap.ext.utils.AssertUtils;
import com.brivivan.swap.ext.utils.FacesUtils;
import com.brivivan.swap.tools.SpringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.faces.FacesException;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;

import org.operamasks.faces.annotation.Action;
import org.operamasks.faces.annotation.BeforeRender;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.component.layout.UIPanelGrid;
import org.operamasks.faces.component.widget.UIButton;
import org.operamasks.faces.component.widget.fileupload.FileUploadItem;

@ManagedBean(name="ValueObjectViewBean", scope=ManagedBeanScope.SESSION)
/**
 * 用来显示单个数据对象信息的组件
 */
public class ValueObjectViewBean implements ActionListener {
    /**
     * Each entry gives one name/value class pair per label/value column pair and is picked by
     * column / 2 - 1, so 2 gives index 0, 4 gives 1 and 6 gives 2; column must stay between 2 and
     * 7 for the index to fall inside the array.
     */
    private static final String[] COLUMN_CLASSES = {
        "one-name-column-layout, one-value-column-layout",
        "two-name-column-layout, two-value-column-layout, two-name-column-layout, two-value-column-layout",
        "three-name-column-layout, three-value-column-layout, three-name-column-layout, three-value-column-layout, three-name-column-layout, three-value-column-layout"
    };

    @Bind private UIPanelGrid formPanel;
    @Bind private UIButton save;
    @Bind private boolean editable;
    
    // 属性值区域的布局列个数
    private int column = 2;

    // 显示的值对象
    private Object entity;

    // 显示的值对象字段
    private List<SysdictBasicproperty> properties = new LinkedList<SysdictBasicproperty>();

    // 监听数据是否发生变化
    private HashSet<EntityChangeListener> listenerList = new HashSet<EntityChangeListener>();

    @BeforeRender
    public void beaforeRender(boolean isPostBack) {
        // Only on the first render are these fields reset; the grid itself is not reconfigured or
        // repainted here.
        if (!isPostBack) {
            column = 2;
            editable = false;
        }
    }

    public Object getEntity() {
        return entity;
    }

    public void setEntity(Object entity) {
        this.entity = entity;

        // Clearing happens before the null check, so passing null leaves an empty grid, no
        // properties and no listeners.
        formPanel.getChildren().clear();
        this.properties.clear();
        listenerList.clear();

        if (entity != null) {
            try {
                //    获取事体实体相关的字段信息
                ApplicationContext context = SwapContext.getInstance().getApplicationContext();
                SysdictBasicobject object = context.getDictObject(entity.getClass());
                Collection<SysdictBasicproperty> properties = context.getDictProperties(object);

                if (object != null) {
                    
                    // 显示绑定的缺省对象，数据库表中每一个字段对应一个组件
                    for (SysdictBasicproperty property : properties) {
                        // createComponent reads the editable flag, so the current mode decides
                        // whether edit or display components are built.
                        UIComponent component = createComponent(property);

                        // Properties the factory cannot render are left out of both the grid and
                        // the list.
                        if (component != null) {
                            this.properties.add(property);
                            formPanel.getChildren().add(createLabel(property));
                            formPanel.getChildren().add(component);
                        }
                    }
                }
            } catch (Exception e) {
                // On failure the pairs added so far stay in the grid, and it is still repainted
                // below.
                e.printStackTrace();
            }
        }

        formPanel.repaint();
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void addEntityChangeListener(EntityChangeListener l) {
        listenerList.add(l);
    }

    public void removeEntityChangeListener(EntityChangeListener l) {
        listenerList.remove(l);
    }

    @Action
    public void editable_oncheck() {
        try {
                // Save is usable only in edit mode.
                save.setDisabled(!editable);

            formPanel.getChildren().clear();

            // Rebuilds from the kept list rather than the dictionary, so the list itself is not
            // changed by switching modes.
            for (SysdictBasicproperty property : properties) {
                UIComponent component = createComponent(property);

                if (component != null) {
                    formPanel.getChildren().add(createLabel(property));
                    formPanel.getChildren().add(component);
                }
            }

            formPanel.repaint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void oneColumnLayout() {
        // Two grid columns hold one label/value pair per row; the next two methods give two and
        // three pairs.
        setLayoutColumn(2);
    }

    public void twoColumnLayout() {
        setLayoutColumn(4);
    }

    public void threeColumnLayout() {
        setLayoutColumn(6);
    }

    /**
     * The whole upload is read into memory. The bytes go to every field whose name equals the
     * upload's field name (not the client's file name).
     */
    public void processUpload(FileUploadItem fileUploadItem) {
        InputStream input = null;
        ByteArrayOutputStream output = null;

        try {
            input = fileUploadItem.openStream();
            output = new ByteArrayOutputStream();

            byte[] buf = new byte[4096];
            int length = -1;

            // Copies the stream in 4096-byte chunks until read returns -1.
            while ((length = input.read(buf)) != -1) {
                output.write(buf, 0, length);
            }

            for (SysdictBasicproperty property : properties) {
                // Each matching property gets its own copy from toByteArray.
                if (fileUploadItem.getFieldName().equals(property.getId().getPropertyname())) {
                    EntityUtils.setValueByField(property, entity, output.toByteArray());
                }
            }
        } catch (Exception e) {
            // Any read or write failure is rethrown as FacesException, so the upload request
            // fails.
            throw new FacesException(e);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    throw new FacesException(e);
                }
            }
        }
    }

    /**
     * Download handler for binary fields in display mode: the clicked component's id was set to
     * the property name in createComponent, which identifies the field to send.
     */
    public void processAction(ActionEvent actionevent) throws AbortProcessingException {
        try {
            String id = actionevent.getComponent().getId();
            
            for (SysdictBasicproperty property : properties) {
                if (id.equals(property.getId().getPropertyname())) {
                    Object value = EntityUtils.getValueByField(property, entity);
                    
                    // Only a non-null byte[] value is downloaded, under the property name as file
                    // name.
                    if ((value != null) && (value instanceof byte[])) {
                        FacesUtils.downloadFile(FacesContext.getCurrentInstance(), property.getId().getPropertyname(), (byte[]) value);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Action
    public void save_onclick() {
        try {
            //    保存到数据库中
            List<?> children = formPanel.getChildren();

            // For each kept property, the children are scanned for the component whose id equals
            // its name; labels have no id set and are skipped by the null check.
            for (SysdictBasicproperty property : properties) {

                //    从界面上获取值并设置到字段中
                for (int i=0; i<children.size(); i++) {
                    UIComponent component = (UIComponent) children.get(i);

                    if ((component.getId() != null) && component.getId().equals(property.getId().getPropertyname())) {
                        Object value = FacesUtils.getUIComponentValue(component);
                        
                        // Values AssertUtils.assertNull reports as null are not written, so the
                        // entity keeps its previous value for that field.
                        if (!AssertUtils.assertNull(value)) {
                            EntityUtils.setValueByField(property, entity, (Serializable) value);
                        }
                        
                        // Stops at the first component with a matching id.
                        break;
                    }
                }
            }
            
            // Read before saving so it reflects the state before persistence: a null key leads to
            // an insert event, any other to an update event.
            Object key = EntityUtils.getPrimaryKeyValue(entity);
            SwapService service = SpringUtils.getSwapService();
            service.saveOrUpdate(entity);

            if (key == null) {
                fireEntityInsert(entity);
            } else {
                fireEntityUpdate(entity);
            }
        } catch (Exception e) {
            // Listeners are not notified when saving fails.
            throw new FacesException(e);
        }
    }

    @Action
    public void refresh_onclick() {
        // Rebuilds everything from the current entity, which also empties the listener set.
        setEntity(entity);
    }

    /**
     * For example 4 sets four grid columns and the class list at index 4 / 2 - 1 = 1, the two-pair
     * layout.
     */
    public void setLayoutColumn(int column) {
        this.column = column;
        formPanel.setColumns(column);
        formPanel.setColumnClasses(COLUMN_CLASSES[(column / 2) - 1]);
        formPanel.repaint();
    }

    public int getLayoutColumn() {
        return column;
    }
    
    public String getColumnClasses() {
        return COLUMN_CLASSES[(column / 2) - 1];
    }
    
    protected void fireEntityInsert(Object entity) {
        EntityChangeEvent event = null;

        for (EntityChangeListener listener : listenerList) {
            // The event is created lazily, only when at least one listener exists, and the same
            // instance goes to every listener; fireEntityUpdate below works the same way.
            if (event == null) {
                // 1 表示新增
                event = new EntityChangeEvent(entity, EntityChangeEvent.INSERT);
            }

            listener.entityChanged(event);
        }
    }

    protected void fireEntityUpdate(Object entity) {
        EntityChangeEvent event = null;

        for (EntityChangeListener listener : listenerList) {
            if (event == null) {
                // 2 表示修改
                event = new EntityChangeEvent(entity, EntityChangeEvent.UPDATE);
            }

            listener.entityChanged(event);
        }
    }

    private UIComponent createLabel(SysdictBasicproperty property) {
        // Uses the dictionary display name, falling back to the property name when none is set.
        String name = property.getName() != null ? 
                              property.getName() : property.getId().getPropertyname();
        HtmlOutputText component = new HtmlOutputText();
        component.setValue(name);
        component.setStyle("text-align:left;font-size:14px;");
        return component;
    }

    private UIComponent createComponent(SysdictBasicproperty property) throws Exception {
        Object value = EntityUtils.getValueByField(property, entity);
        Class<?> cl = EntityUtils.getFieldClass(property);
        // a binary column (byte[]) is a file field: its bytes are uploaded and downloaded whole
        if (cl.equals(byte[].class)) {
            // A byte[] field is rendered as a file component.
            cl = File.class;
        }

        if (cl.equals(File.class)) {
            if (editable) {
                // For file fields the value passed to the factory is replaced: an upload method
                // expression in edit mode, a download action listener in display mode; both name
                // this bean through EL.
                value = FacesUtils.createMethodExpression("#{ValueObjectViewBean.processUpload}", null, 
                                                  new Class[] { FileUploadItem.class });
            } else {
                value = FacesUtils.createActionListener("#{ValueObjectViewBean.processAction}");
            }
        }

        UIComponent component = editable ? 
            FacesUtils.createEditUIComponent(cl, value) : FacesUtils.createShowUIComponent(cl, value);
        
        if (component != null) {
            // The id ties the component to its property for save_onclick, processUpload and
            // processAction.
            component.setId(property.getId().getPropertyname());
            
            //    主健不允许编辑
            if ((property.getPrimarykey() != null) && (property.getPrimarykey().shortValue() == 1)) {
                component.getAttributes().put("disabled", Boolean.TRUE);
            }
        }
        
        return component;
    }
}
