/*
 * Supplies the root of the company tree: a lazily created, parentless CompanyTreeNode whose value
 * object displays a localized heading, so that its children are the top-level companies.
 */
package com.brivivan.swap.organize;

import com.brivivan.swap.database.ValueObject;
import com.brivivan.swap.ext.tree.AbstractTreeModel;
import com.brivivan.swap.localization.Localization;

import java.util.ResourceBundle;

public class CompanyTreeModel extends AbstractTreeModel {

	private static final long serialVersionUID = 8106669055802614598L;
	
	
    /**
     * Bundle holding the heading text that TopNodeVO.toString returns.
     */
    private ResourceBundle resource = Localization.getInstance().getBundle("com.brivivan.swap.user.LocalizationBundle");
    
    private CompanyTreeNode root;

    @Override
    public Object getRoot() {
        // Created on first access unless setRoot has already installed a root.
        if(root == null){
            root=new CompanyTreeNode(null, new TopNodeVO());
        }
        return root;
    }
    
    public void setRoot(CompanyTreeNode root){
    	this.root = root;     
    }

    
    
    /**
     * Placeholder value object for the root; CompanyTreeNode.getText falls back to toString for it
     * and so shows the user.organize.text entry.
     */
    private class TopNodeVO extends ValueObject{
    	private static final long serialVersionUID = -2953406484342046884L;
    	
        @Override
        public String toString(){
            return resource.getString("user.organize.text");
        }
    }
}
