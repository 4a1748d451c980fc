/*
 * Backs an admin page for the system dictionary, which has a tree of data types, a tree of
 * database objects to import and an editor dialog for a new data type. Selecting a data type keeps
 * it in saved state and in the flash, then asks the main frame to refresh. Checking database nodes
 * collects the entity objects. importObject opens the import dialog, import_onclick starts a
 * client-driven progress task, and phaseAction imports one checked node per tick under the
 * selected type. newDatatype opens the editor and ok_onclick saves what was entered.
 */
package com.brivivan.swap.admin;

import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.SwapContext;
import com.brivivan.swap.SwapService;
import com.brivivan.swap.admin.data.EntityObject;
import com.brivivan.swap.admin.model.DataTypeNode;
import com.brivivan.swap.admin.model.DatabaseTreeModel;
import com.brivivan.swap.admin.model.DatabaseTreeNode;
import com.brivivan.swap.admin.model.DatatypeTreeModel;
import com.brivivan.swap.common.model.ValueObjectEditorGroup;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.system.SysdictBasicproperty;
import com.brivivan.swap.database.system.SysdictDatatype;
import com.brivivan.swap.ext.component.EditorGroup;
import com.brivivan.swap.ext.utils.Util;
import com.brivivan.swap.tools.SpringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.faces.FacesException;

import org.operamasks.faces.annotation.Action;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.annotation.SaveState;
import org.operamasks.faces.component.ajax.ProgressState;
import org.operamasks.faces.component.ajax.ProgressStatus;
import org.operamasks.faces.component.layout.UIPanelGrid;
import org.operamasks.faces.component.layout.impl.UIWindow;
import org.operamasks.faces.component.tree.impl.UITree;
import org.operamasks.faces.component.tree.impl.UITreeNode;
import org.operamasks.faces.developer.util.FacesUtils;
import org.operamasks.faces.user.util.Browser;

@ManagedBean (name="SysdictManageBean", scope=ManagedBeanScope.REQUEST)
public class SysdictManageBean {
    // Values for state: ok_onclick saves on NEW_STATE and updates on EDIT_STATE, and any other
    // value does neither.
    public static final int NEW_STATE = 0;
    public static final int EDIT_STATE = 1;
    // Flash key that passes the selected data type on to the request that the main frame's refresh
    // submits.
    public static final String SELECT_DATATYPE_KEY = "SysdictManageBean.selectedDatatype";
    
    // Built lazily, so read it through getFieldModel rather than directly.
    private EditorGroup fieldModel;

    @Bind private UIPanelGrid editPanel;
    @Bind private UITree datatypeTree;
    @Bind private UITree databaseTree;
    @Bind private UIWindow importObjectDialog;
    @Bind private UIWindow progressDialog;
    @Bind private UIWindow editorDialog;

    @Bind private String editorTitle;
    // Bound to the script attribute of the component with id scripter, so assigning a string here
    // sends that script to the client with the response.
    @Bind (id="scripter", attribute="script") private String scripter;

    private DatatypeTreeModel datatypeTreeModel;
    private DatabaseTreeModel databaseTreeModel;

    // Kept across requests; importTable stamps its typeid on each imported object, and
    // importObject and import_onclick do nothing while it is null.
    @SaveState private SysdictDatatype selectedDatatype;
    // Filled by databaseTree_oncheck and read by index in phaseAction over several progress
    // requests, which is why it is saved state.
    @SaveState private List<DatabaseTreeNode> checkedNodes = new LinkedList<DatabaseTreeNode>();

    // Starts at 0, which equals NEW_STATE; newStateHandle sets it to NEW_STATE again before each
    // new entity.
    private @SaveState int state;

    // With request scope the bean is rebuilt each request, so this model is created once per
    // request.
    @Bind (id="datatypeTree")
    public DatatypeTreeModel getDatatypeTreeModel() {
        if (datatypeTreeModel == null) {
            datatypeTreeModel = new DatatypeTreeModel();
        }
        return datatypeTreeModel;
    }

    @Bind (id="databaseTree")
    public DatabaseTreeModel getDatabaseTreeModel() {
        if (databaseTreeModel == null) {
            databaseTreeModel = new DatabaseTreeModel();
        }
        return databaseTreeModel;
    }

    public EditorGroup getFieldModel() {
        // If construction fails the error is only printed and null is returned, and the next call
        // tries again.
        if (null == this.fieldModel) {
            try {
                this.fieldModel = new EditorGroup(
                        "SysdictManageBean.fieldModel", 
                        new ValueObjectEditorGroup(new SysdictDatatype()),
                        1);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        return this.fieldModel;
    }

    @Action
    public void datatypeTree_onselect() {
        UITreeNode node = datatypeTree.getEventNode();
        System.out.println((node==null)? " null " : node + " / " + node.getUserData());
        // Events with no node or no user data are ignored, and a node whose value object is not a
        // SysdictDatatype leaves the selection unchanged.
        if( (node==null) || (node.getUserData()==null)) return;
        DataTypeNode dtn = (DataTypeNode) node.getUserData();
        if (dtn.getValueObject() instanceof SysdictDatatype) {
            selectedDatatype = (SysdictDatatype) dtn.getValueObject();
            // The flash carries the choice to the request that the script below submits in the
            // frame named mainFrame.
            FacesUtils.getFlash().put(SELECT_DATATYPE_KEY, selectedDatatype);
            Browser.execClientScript("window.frames['mainFrame'].refreshAction.submit();");
        }
    }

    @Action
    public void databaseTree_oncheck() {
        // Rebuilt from scratch on each check event, so an unchecked node drops out; only
        // EntityObject metadata is kept because importTable casts to that type.
        checkedNodes.clear();
        List<UITreeNode> checked = databaseTree.getCheckedNodes();
        if (checked != null) {
            DatabaseTreeNode dtn;
            for (UITreeNode node : checked) {
                if ((node != null) && (node.getUserData() != null)) {
                    dtn = (DatabaseTreeNode) node.getUserData();
                    if (null != dtn.getMetadata()) {
                        if (dtn.getMetadata() instanceof EntityObject) {
                            checkedNodes.add(dtn);
                        }
                    }
                }
            }
        }
    }

    @Action
    public void newDatatype() {
        try {
            newStateHandle(SysdictDatatype.class);
        } catch (Exception x) {
            // Reflection or editor errors are rethrown as a FacesException that carries only the
            // message.
            throw new FacesException(x.getLocalizedMessage());
        }
    }

    @Action
    public void refreshBtn_onclick() {
        datatypeTree.expandAll();
        datatypeTree.repaint();
    }

    @Action
    public void importObject() {
        if (selectedDatatype !=null) {
            // Clears the earlier list so that an import run starts only from nodes checked in this
            // dialog.
            checkedNodes.clear();
            databaseTree.repaint();
            importObjectDialog.show();
        }
    }

    @Action (id="dataTypeDialog", event="onclose")
    public void closeDataTypeDialog() {
        datatypeTree.repaint();
    }

    @Action
    public void import_onclick() {
        if (selectedDatatype != null) {
            progressDialog.show();
            // Sends the script that starts the client's phaseTask; phaseAction closes
            // progressDialog again when the run ends.
            scripter = "phaseTask.start();";
        }
    }

    @Action
    public void ok_onclick() {
        // The panel is attached before getEntity so the entity is read with the editor bound to
        // the current panel.
        getFieldModel().setPanel(editPanel);
        Object obj = getFieldModel().getEntity();
        if (state == NEW_STATE) {
            SpringUtils.getSwapService().save(obj);
        } else if (state == EDIT_STATE) {
            SpringUtils.getSwapService().update(obj);
        }
        datatypeTree.expandAll();
        datatypeTree.repaint();
        editorDialog.close();
    }

    // Called once per progress tick. Action START starts the run and PROGRESS imports one
    // checked node per call; other actions are ignored.
    public void phaseAction(ProgressStatus status) {
        switch (status.getAction()) {
            case START:
                com.brivivan.swap.ext.utils.FacesUtils.requireCurrentPhase();
                status.setPercentage(0);
                status.setState(ProgressState.RUNNING);
                break;
            case PROGRESS:
                // The phase number is the index of the next checked node. With three nodes, phases
                // 0, 1 and 2 import nodes 0 to 2 and report 1/3, 2/3 and 3/3, and phase 3
                // completes the run.
                int cp = com.brivivan.swap.ext.utils.FacesUtils.getCurrentPhase();
                if (cp >= checkedNodes.size()) {
                    // end phase
                    com.brivivan.swap.ext.utils.FacesUtils.releaseCurrentPhase();
                    status.setState(ProgressState.COMPLETED);
                    progressDialog.close();
                    scripter = "progressDlg.hide();";
                    Browser.execClientScript("window.frames['mainFrame'].refreshAction.submit();");
                    break;
                }

                DatabaseTreeNode dtn = checkedNodes.get(cp++);
                status.setMessage("Importing : " + dtn.getText());
                try {
                    importTable(dtn);
                } catch (Exception x) {
                    x.printStackTrace();
                }

                com.brivivan.swap.ext.utils.FacesUtils.progressCurrentPhase();
                status.setPercentage(cp, checkedNodes.size());
                status.setState(ProgressState.RUNNING);
                break;
            default:
                break;
        }
    }

    // Sets the entity's dictionary object to the selected data type, saves it and registers it in
    // the application context. It then bulk-saves the properties the context reports for that
    // object and registers each one. It needs selectedDatatype to be set.
    private void importTable(DatabaseTreeNode dtn) throws Exception {
        EntityObject eo = (EntityObject) dtn.getMetadata();
        SwapService ss = SpringUtils.getSwapService();
        ApplicationContext ac = SwapContext.getInstance().getApplicationContext();
        SysdictBasicobject sb = eo.getObject();
        sb.setTypeid(selectedDatatype.getTypeid());
        ss.save(sb);
        ac.setDictObject(sb);
        Collection<SysdictBasicproperty> properties = ac.getDictProperties(sb);
        if (null != properties) {
            ss.bulkSave(properties);
            // setDictProperty re-sorts the object's list, so a copy is walked
            for (SysdictBasicproperty sbp : new ArrayList<SysdictBasicproperty>(properties)) {
                ac.setDictProperty(sbp);
            }
        }
    }

    private Object newStateHandle(Class<?> cls) throws Exception{
        Object obj = cls.newInstance();
        state = NEW_STATE;
        getFieldModel().setEntity(obj);
        getFieldModel().setBinding(editPanel);

        ApplicationContext ac = SwapContext.getInstance().getApplicationContext();
        // The dictionary object registered for the class gives the title, its name or else its
        // object name; without one the title stays empty and the dialog keeps its earlier title.
        SysdictBasicobject sb = ac.getDictObject(cls);
        String title = "";
        if (null != sb) {
            title = (sb.getName() != null) ? sb.getName() : sb.getObjectname();
            editorDialog.setTitle(title);
        }
        editorTitle = Util.getMessage("edit.new.text") + title;
        editorDialog.show();
        return obj;
    }
}
