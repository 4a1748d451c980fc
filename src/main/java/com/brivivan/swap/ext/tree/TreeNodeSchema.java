package com.brivivan.swap.ext.tree;

import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.Common;
import com.brivivan.swap.SwapService;
import com.brivivan.swap.annotation.AnnotationClassMetadata;
import com.brivivan.swap.common.AccessRulesHelper;
import com.brivivan.swap.database.ValueObject;
import com.brivivan.swap.database.resource.Users;
import com.brivivan.swap.tools.SpringUtils;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Schema for one tree level, read from a node element. It names the table, the id and name
 * columns, and how rows are filtered. Nested node elements describe the level below.
 */
@XmlRootElement(name = "node")
@XmlAccessorType(XmlAccessType.FIELD)
public class TreeNodeSchema implements Serializable {

	private static final long serialVersionUID = -3174289302934295958L;

	@XmlAttribute(required = true)
	private String name;
	@XmlAttribute(required = true)
	private String id;
	@XmlAttribute(required = true)
	private String table;

	@XmlAttribute
	private String sqlString;
	/**
	 * query condition
	 */
	@XmlAttribute
	private String condition;
	@XmlAttribute
	private String foreignKey;

	@XmlAttribute
	private String icon;

	@XmlAttribute
	private Boolean checked;

	@XmlAttribute
	private boolean expanded;

	@XmlAttribute
	private boolean leaf;
	@XmlAttribute
	private String title;
	@XmlAttribute
	private String href;
	@XmlAttribute
	private String hrefTarget;
	@XmlAttribute
	private boolean recursive;
	/**
	 * Not read from XML. XMLTreeDecodeListener sets it after unmarshalling, and recursive schemas
	 * in XMLTreeNode.ganeratorChildren rely on it.
	 */
	@XmlTransient
	private TreeNodeSchema parent;

	@XmlElement(name = "node")
	private List<TreeNodeSchema> children = new LinkedList<TreeNodeSchema>();

	/**
	 * Every node built by createTreeNodes is registered here under its generated id so getTreeNode
	 * can find it. Entries are only added; a later node with the same id replaces the earlier one.
	 * Not part of the XML.
	 */
	@XmlTransient
	private Map<String, XMLTreeNode> nodesMap = new HashMap<String, XMLTreeNode>();

	public TreeNodeSchema() {
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the table
	 */
	public String getTable() {
		return table;
	}

	/**
	 * @param table
	 *            the table to set
	 */
	public void setTable(String table) {
		this.table = table;
	}

	public String getCondition() {
		return condition;
	}

	/**
	 * @param condition
	 *            the condition to set
	 */
	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getForeignKey() {
		return foreignKey;
	}

	/**
	 * @param foreignKey
	 *            the foreignKey to set
	 */
	public void setForeignKey(String foreignKey) {
		this.foreignKey = foreignKey;
	}

	/**
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * @param icon
	 *            the icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * @return the expanded
	 */
	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * @param expanded
	 *            the expanded to set
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * @return the leaf
	 */
	public boolean isLeaf() {
		return leaf;
	}

	/**
	 * @param leaf
	 *            the leaf to set
	 */
	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the href
	 */
	public String getHref() {
		return href;
	}

	/**
	 * @param href
	 *            the href to set
	 */
	public void setHref(String href) {
		this.href = href;
	}

	public String getHrefTarget() {
		return hrefTarget;
	}

	public void setHrefTarget(String hrefTarget) {
		this.hrefTarget = hrefTarget;
	}

	/**
	 * @return the checked
	 */
	public Boolean isChecked() {
		return checked;
	}

	/**
	 * @param checked
	 *            the checked to set
	 */
	public void setChecked(Boolean checked) {
		this.checked = checked;
	}

	/**
	 * @return the recursive
	 */
	public boolean isRecursive() {
		return recursive;
	}

	/**
	 * @param recursive
	 *            the recursive to set
	 */
	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	public String getSqlString() {
		return sqlString;
	}

	public void setSqlString(String sqlString) {
		this.sqlString = sqlString;
	}

	public TreeNodeSchema getParent() {
		return parent;
	}

	public void setParent(TreeNodeSchema parent) {
		this.parent = parent;
	}

	/**
	 * Returns an array copy, so changing it does not change this schema's children.
	 */
	public Object[] getChildren() {
		return children.toArray();
	}

	public void addChild(TreeNodeSchema child) {
		children.add(child);
	}

	public void addChild(int index, TreeNodeSchema child) {
		children.add(index, child);
	}

	public int getChildCount() {
		return children.size();
	}

	public TreeNodeSchema removeNode(int index) {
		return children.remove(index);
	}

	public void removeNode(TreeNodeSchema node) {
		children.remove(node);
	}

	public int indexOf(TreeNodeSchema node) {
		return children.indexOf(node);
	}

	public TreeNodeSchema getChild(int index) {
		return children.get(index);
	}

	/**
	 * The node of that id built by this schema or, failing that, by a schema below it, the
	 * nearer levels first.
	 */
	public XMLTreeNode getTreeNode(String id) {
		XMLTreeNode node = nodesMap.get(id);
		for (int i = 0; node == null && i < children.size(); i++)
			node = children.get(i).getTreeNode(id);
		return node;
	}

	/**
	 * Queries the rows for this level and wraps each one as an XMLTreeNode under the given parent,
	 * which is null for the top level. The table, id and name values are upper-cased before lookup
	 * in the mapped metadata. Throws ClassNotFoundException when the table has no entity class,
	 * and skips rows whose id value is null.
	 */
	public List<XMLTreeNode> createTreeNodes(XMLTreeNode parent)
			throws Exception {
		ApplicationContext context = ApplicationContext.getInstance();
		AnnotationClassMetadata metadata = context
				.getClassMetadataByTable(table.toUpperCase());
		Class<?> entityClass = metadata == null ? null : metadata.getEntityClass();
		if (entityClass != null) {
			Map<String, PropertyDescriptor> properties = metadata.getFieldNames();
			PropertyDescriptor idProperty = properties.get(this.id.toUpperCase());
			PropertyDescriptor nameProperty = properties
					.get(this.name.toUpperCase());
			SwapService service = SpringUtils.getDaoService();
			List<?> list = null;
			// With an explicit sqlString, the parent row's key value is bound as the only
			// parameter. This happens only when foreignKey is set and the parent carries a user
			// object; otherwise the statement runs without parameters.
			if (this.sqlString != null) {
				Object param = null;
				if (this.foreignKey != null && parent != null
						&& parent.getUserObject() != null) {
					Object vo = parent.getUserObject();
					AnnotationClassMetadata parentMetadata = context
							.getClassMetadata(vo.getClass());
					param = parentMetadata.getKeyValue(vo);
				}
				if (param != null)
					list = service.query(this.sqlString, param);
				else
					list = service.query(this.sqlString);
			} else {//没有指定SQL语句，自动生成查询语句
				//TODO:如何获取用户信息
				Users user = null;
				// Without sqlString, a select * statement is built from the condition, the access
				// rule and a foreign-key filter against the parent row's key value, bound as the
				// parameter, each added only when not null.
				String access = AccessRulesHelper.getAccessRuleCondition(user, this.table, null);
				String order = AccessRulesHelper.getSortRuleByEntityClass(table, null);
				// The table name is prefixed with the catalog and schema taken from the entity
				// class mapping.
				String queryTable = Common.getClassMappingCatalogAndSchema(entityClass)+ table.toUpperCase();
				String sql = "select * from " + queryTable;
				List<String> whereList = new ArrayList<String>();
				
				if(this.condition != null)
					whereList.add(this.condition);
				if(access != null)
					whereList.add(access);
				Object param = null;
				if(this.foreignKey != null && parent!= null) {
					whereList.add(this.foreignKey + "=?");
					Object vo = parent.getUserObject();
					param = context.getClassMetadata(vo.getClass()).getKeyValue(vo);
				}
				// Each clause is wrapped in parentheses so an or inside one clause cannot spread
				// to the others. For example, condition a=1 and access b=2 give " where (a=1) and
				// (b=2)".
				if(!whereList.isEmpty()){
					sql += " where ";
					for(int i = 0; i < whereList.size(); i++){
						if(i > 0)
							sql += " and ";
						sql += "("+whereList.get(i)+")";
					}
				}
				if(order != null)
					sql += " order by "+ order;
				list = param != null ? service.executeDynamicSQLQuery(sql, entityClass, param)
						: service.executeDynamicSQLQuery(sql, entityClass);
			}
			List<XMLTreeNode> nodes = new LinkedList<XMLTreeNode>();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					ValueObject userObject = (ValueObject) list.get(i);
					XMLTreeNode node = toXMLTreeNode(parent);
					Object uid = metadata.getPropertyValue(idProperty,
							userObject);
					if (uid != null) {
						// Ids are prefixed, so key 42 becomes "Node_42". This is the key used in
						// nodesMap and by getTreeNode.
						node.setId("Node_" + uid.toString());
						Object uname = metadata.getPropertyValue(nameProperty,
								userObject);
						// Falls back to the row's own toString when the name column is null.
						if (uname != null)
							node.setName(uname.toString());
						else
							node.setName(userObject.toString());
						node.setParent(parent);
						node.setUserObject(userObject);
						nodes.add(node);
						nodesMap.put(node.getId(), node);
					}
				}
				return nodes;
			} else
				return nodes;
		} else
			throw new ClassNotFoundException("Can not found '" + this.table
					+ "' mapping.");
	}

	/**
	 * Copies this schema's display attributes into a new node. The caller sets id, name, parent
	 * and userObject.
	 */
	private XMLTreeNode toXMLTreeNode(XMLTreeNode parent) {
		XMLTreeNode node = new XMLTreeNode(this, parent);
		node.setChecked(checked);
		node.setExpanded(expanded);
		node.setHref(href);
		node.setHrefTarget(hrefTarget);
		node.setIcon(icon);
		node.setLeaf(leaf);
		node.setTitle(title);
		return node;
	}
}
