/*
 * Backs the organization tree page. The tree shows a CompanyTreeModel, and selecting a node
 * publishes that node's value object in the flash under SELECT_NODE_KEY and makes the main frame
 * resubmit, so that CompanyBean lists that company's children. save, update and remove adjust the
 * selected node's children to match a company read from the same flash key, then publish the
 * selection again.
 */
package com.brivivan.swap.organize;

import com.brivivan.swap.database.resource.Companys;

import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;

import org.operamasks.faces.annotation.Action;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.LocalString;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.component.tree.impl.UITree;
import org.operamasks.faces.component.tree.impl.UITreeNode;
import org.operamasks.faces.developer.util.FacesUtils;
import org.operamasks.faces.user.util.Browser;

@ManagedBean(name="OrganizationBean", scope=ManagedBeanScope.REQUEST)
public class OrganizationBean {
	
	/**
	 * Flash key that CompanyBean.getCompanyViews reads to choose which companies to list.
	 */
	public static final String SELECT_NODE_KEY="OrganizationBean.selectedNode";
	
    @LocalString(basename="com.brivivan.organization.LocalizationBundle")
    private Map<String, String> messages;
    
    /**
     * Created lazily by getTreeModel, once per request.
     */
    private CompanyTreeModel treeModel;
    
    @Bind private UITree tree;
    
    @Bind(id="tree")
    public CompanyTreeModel getTreeModel(){
        if(treeModel==null){
            treeModel=new CompanyTreeModel();
        }
        return treeModel;
    } 
    
    
    @Action public void tree_onselect() throws Exception {
    	reloadGrid();
    }
    
    /**
     * Adds a child under the selected node for the company in the flash, backed by a
     * CompanyTreeNode so that its text and icon come from that node; this needs a selected node
     * and a Companys value under SELECT_NODE_KEY.
     */
    public void save(){
    	Object obj = FacesUtils.getFlash().get(SELECT_NODE_KEY);
    	Companys comp = (Companys)obj;
    	UITreeNode parent = tree.getSelectedNode();
        UITreeNode node = new UITreeNode();
        CompanyTreeNode cNode = new  CompanyTreeNode((CompanyTreeNode)parent.getUserData(), comp);
        node.setText(cNode.getText());
        node.setIcon(cNode.getIcon());
        node.setUserData(cNode);
        parent.add(node);
        reloadGrid();
    }
    /**
     * Finds the child of the selected node whose company id equals the flash company's id, swaps
     * in the new company object and refreshes the child's text and icon; with no match, nothing
     * changes and the grid is not reloaded.
     */
    public void update(){
    	Object obj = FacesUtils.getFlash().get(SELECT_NODE_KEY);
    	Companys company = (Companys)obj;
    	UITreeNode parent = tree.getSelectedNode();
        List<UIComponent> children = parent.getChildren();
        for (UIComponent kid : children) {
            UITreeNode child = (UITreeNode)kid;
            CompanyTreeNode cNode = (CompanyTreeNode)child.getUserData();
            Companys childCompany = (Companys)cNode.getUserObject();
            if (childCompany.getCompanyId().equals(company.getCompanyId())) {
                cNode.setUserObject(company);
                child.setText(cNode.getText());
                child.setIcon(cNode.getIcon());
                reloadGrid();
                return;
            }
        }
    
    }

    /**
     * Removes the first child of the selected node that has the same company id as the flash
     * company, then reloads; with no match, nothing happens.
     */
    public void remove(){
    	Object obj = FacesUtils.getFlash().get(SELECT_NODE_KEY);
    	Companys company = (Companys)obj;
    	UITreeNode parent = tree.getSelectedNode();
        List<UIComponent> children = parent.getChildren();
        for (UIComponent kid : children) {
            UITreeNode child = (UITreeNode)kid;
            CompanyTreeNode cNode = (CompanyTreeNode)child.getUserData();
            Companys childCompany = (Companys)cNode.getUserObject();
            if (childCompany.getCompanyId().equals(company.getCompanyId())) {
                child.remove();
                reloadGrid(); 
                return ;
            }
        }
    }
    
    /**
     * Publishes the selected node's value object under SELECT_NODE_KEY and runs a client script
     * that submits refreshAction in the frame named mainFrame; with no selected node or no user
     * data, nothing happens.
     */
    private void reloadGrid(){
    	UITreeNode node = tree.getSelectedNode();
  		if (node != null && node.getUserData()!=null) {
  			CompanyTreeNode cNode = (CompanyTreeNode)node.getUserData();
  			FacesUtils.getFlash().put(SELECT_NODE_KEY, cNode.getUserObject() );
            Browser.execClientScript("window.frames['mainFrame'].refreshAction.submit();");
  		}
    }
}
