package com.brivivan.swap.ext.component;

import com.brivivan.swap.ext.event.TreeModelChangeEvent;
import com.brivivan.swap.ext.event.TreeModelChangeListener;
import com.brivivan.swap.ext.tree.ITreeModel;
import com.brivivan.swap.ext.utils.FacesUtils;

import javax.faces.component.UIComponent;

import org.operamasks.faces.component.tree.impl.UITree;
import org.operamasks.faces.component.tree.impl.UITreeNode;

/**
 * 封装树视图控件<br>
 * Wrapper tree control.
 * 
 * 
 */
public class Tree extends ExtComponent implements TreeModelChangeListener {
    private static final long serialVersionUID = 5552025118652505067L;
    private UITree tree;
    private ITreeModel model;

    public Tree() {
        super();
    }

    /**
     * 构造器,使用树模型作为参数<br>
     * Construct with a tree model.
     * 
     * @param model
     *            参数<br>
     *            Model as Argument.
     */
    public Tree(ITreeModel model) {
        super();
        setModel(model);
    }

    /**
     * 获取包装的树控件<br>
     * Get the wrapper tree control.
     */
    public UITree getTree() {
        // Created lazily, and the inherited height and width are reapplied on every call when they
        // are set.
        if (tree == null) {
            tree = (UITree) FacesUtils.createComponent("org.operamasks.faces.component.tree.impl.UITree");
        }
        if (height != null) {
            tree.setHeight(height);
        }
        if (width != null) {
            tree.setWidth(width);
        }

        return tree;
    }

    public void setTree(UITree tree) {
        this.tree = tree;
    }

    public ITreeModel getModel() {
        return model;
    }

    /**
     * Moves the change listener from the old model to the new one so events from the old model
     * stop arriving.
     */
    public void setModel(ITreeModel model) {
        if (this.model != null) {
            this.model.removeTreeModelChangeListener(this);
        }
        this.model = model;
        if (this.model != null) {
            this.model.addTreeModelChangeListener(this);
        }
    }

    /**
     * 获取树控件选择的值<br>
     * Get the selected Value.
     * 
     * @return 树控件选择的值<br>
     *         The selected Value
     */
    public Object getSelectValue() {
        UITree tree = getTree();
        if (tree != null) {
            UITreeNode node = tree.getSelectedNode();
            if (node != null) {
                return node.getUserData();
            }
        }
        return null;
    }

    /**
     * 获取树控件选择的节点<br>
     * Get the selected tree node.
     * 
     * @return 树控件选择的节点对象<br>
     *         the selected wrapper tree node.
     */
    public UITreeNode getSelectTreeNode() {
        UITree tree = getTree();
        if (tree != null) {
            return tree.getSelectedNode();
        }
        return null;
    }

    @Override
    public void treeModelChanged(TreeModelChangeEvent event) {

        Object node = event.getTreeNode();

        // Each target node is found through the model's name for it. If no matching component is
        // found, or the act is none of these three, the event is ignored.
        switch (event.getAct()) {
            case TreeModelChangeEvent.INSERT_NODE: // add
                String name = event.getTreeModel().getName(event.getTreeModel().getParent(node));
                UITreeNode parentNode = (UITreeNode) getTree().findComponent(name);
                if (parentNode != null) {
                    parentNode.add(createUITreeNode(event.getTreeModel(), node));
                }
                break;
            case TreeModelChangeEvent.REMOVE_NODE: // remove
                name = event.getTreeModel().getName(event.getTreeModel().getParent(node));
                parentNode = (UITreeNode) getTree().findComponent(name);
                UITreeNode childNode = (UITreeNode) getTree().findComponent(event.getTreeModel().getName(node));
                if (parentNode != null && childNode != null) {
                    parentNode.getChildren().remove(childNode);

                }
                break;
            case TreeModelChangeEvent.UPDATE_NODE: // reload
                parentNode = (UITreeNode) getTree().findComponent(event.getTreeModel().getName(node));
                if (parentNode != null) {
                    parentNode.reload();
                }
                break;

        }

    }

    /**
     * 绑定树控件<br>
     * Bind the tree control to the component.
     * 
     */
    @Override
    public UIComponent getBinding() {
        return getTree();
    }

    @Override
    public void setBinding(UIComponent binding) {

        if (binding != null && binding instanceof UITree) {
            setTree((UITree) binding);
        }
    }
    
    /**
     * Builds the whole subtree recursively, one call per model node. Each node gets the model's
     * name for it as id, by which treeModelChanged finds it. The model node is kept as user data,
     * so getSelectValue returns the model object.
     */
    public static UITreeNode createUITreeNode(ITreeModel model, Object node) {
        UITreeNode newNode = new UITreeNode();
        newNode.setId(model.getName(node));
        newNode.setText(model.getText(node));
        newNode.setIcon(model.getIcon(node));
        newNode.setChecked(model.isChecked(node));
        newNode.setCascade(model.isCascade(node));
        newNode.setExpanded(model.isExpanded(node));
        newNode.setHref(model.getHref(node));
        newNode.setHrefTarget(model.getHrefTarget(node));
        newNode.setUserData(node);

        for (int i = 0; i < model.getChildrenCount(node); i++) {
            Object child = model.getChildAt(node, i);
            newNode.add(createUITreeNode(model, child));
        }
        return newNode;
    }
}
