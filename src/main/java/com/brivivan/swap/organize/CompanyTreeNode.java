package com.brivivan.swap.organize;

import com.brivivan.swap.common.model.ValueObjectTreeNode;
import com.brivivan.swap.database.ValueObject;
import com.brivivan.swap.database.resource.Companys;
import com.brivivan.swap.database.resource.Department;
import com.brivivan.swap.database.resource.Users;
import com.brivivan.swap.ext.tree.ITreeNode;
import com.brivivan.swap.tools.SpringUtils;

import java.util.LinkedList;
import java.util.List;

public class CompanyTreeNode extends ValueObjectTreeNode {

	private static final long serialVersionUID = 4589421221874325395L;
	
	
	/**
	 * Null until getChildren runs. add, getChild, getIndex and removeChildAt use it
	 * directly and throw before that call.
	 */
	private List<CompanyTreeNode> children;

    /**
     * a constructor
     * @param parent is parent node
     * @param vo is ValueObject
     */
    public CompanyTreeNode(CompanyTreeNode parent, ValueObject vo) {
        super(parent, vo);
    }
    
    /**
     * add a child node
     * @param node is CompanyTreeNode object
     */
    public void add(CompanyTreeNode node) {
        children.add(node);
    }
    
    @Override
    public ITreeNode getChild(int index) {
        return children.get(index);
    }

    @Override
    public int getIndex(ITreeNode child) {
        return children.indexOf(child);
    }
    
    protected List<CompanyTreeNode> getChildren(){
        if(children==null){
            children=new LinkedList<CompanyTreeNode>();
            
            Object obj = getUserObject();
            List<Companys> companys = null;
            
            // Any non-company node such as the root lists the top level as CompanyBean's grid
            // does: companies whose parentCompanyId is 0 or null.
            Long parentId = 0L;
            String hql = "from Companys as c where c.parentCompanyId=? or c.parentCompanyId is null order by c.companyId";
            if (obj!=null && obj instanceof Companys) {
                Companys parentCompany = (Companys)obj;
                parentId = parentCompany.getCompanyId() ;
                hql = "from Companys as c where c.parentCompanyId=? order by c.companyId";
            }
            // Queried once, on first access. Companies added or removed later are not seen by this
            // node.
            companys  = SpringUtils.getSwapService().query(hql, parentId);
            if(companys!=null){
                for (Companys comp : companys) {
                    children.add(new CompanyTreeNode(this, comp));
                }
            }
        }
        return children;
    }
    
    @Override
    public String getHref() {
    	return null;
    }
    
    @Override
    public String getHrefTarget() {
    	return null;
    }
    
    @Override
    public String getIcon() {
    	return null;
    }

    /**
     * Text depends on the value object's type. Other types, such as the tree's top node, fall back
     * to toString.
     */
    @Override
    public String getText() {
        Object obj = getValueObject();
        if (obj == null) 
        	return null;
        if (obj instanceof Companys) {
        	Companys comp = (Companys)obj;
            return comp.getCompanyName();
        } else if (obj instanceof Department) {
            Department dept = (Department)obj;
            return dept.getDeptName();
        } else if (obj instanceof Users) {
            Users user = (Users)obj;
            return user.getUserName();
        } else { 
            return obj.toString();
        }
    }

    public void removeChild(ITreeNode child) {
        // getIndex gives -1 for an unknown child, and removing index -1 throws
        // IndexOutOfBoundsException.
        removeChildAt(getIndex(child));
    }

    public void removeChildAt(int index) {
        children.remove(index);
    }

}
