/*
 * A displayed tree node built from one database row by a TreeNodeSchema. It copies the schema's
 * display attributes, holds the row as its user object and links to its parent node. The same
 * fields are written to JSON through Property annotations, some under other keys, and to XML
 * through JAXB. Children are not loaded when the node is made; ganeratorChildren runs the child
 * schemas' queries with this node as parent, so each child's foreign-key filter uses this node's
 * row key.
 */
package com.brivivan.swap.ext.tree;

import com.brivivan.swap.json.JSON;
import com.brivivan.swap.json.JSONEncoder;
import com.brivivan.swap.json.Property;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.operamasks.org.json.simple.JSONObject;

@JSON
@XmlRootElement(name = "node")
public class XMLTreeNode implements INode {

	private static final long serialVersionUID = 4936241284141875259L;

	@Property
	@XmlAttribute
	private String name;

	@Property
	@XmlAttribute
	private String id;
	@Property
	@XmlAttribute
	private String icon;

	@Property
	@XmlAttribute
	private Boolean checked;

	/**
	 * In JSON this field appears under the key open; href and hrefTarget below appear as url and
	 * target.
	 */
	@Property(name="open")
	@XmlAttribute
	private Boolean expanded;

	/**
	 * Unlike the fields around them, leaf and title have no Property annotation; the leaf state is
	 * exposed through the annotated isParent instead.
	 */
	@XmlAttribute
	private Boolean leaf;
	@XmlAttribute
	private String title;
	
	@Property(name = "url")
	@XmlAttribute
	private String href;
	@Property(name = "target")
	@XmlAttribute
	private String hrefTarget;
	@XmlTransient
	private XMLTreeNode parent;

	/**
	 * The row this node was built from; child schemas read its key value as the parameter for
	 * their foreign-key filter.
	 */
	private Object userObject;

	@XmlElementWrapper 
	@XmlAnyElement
	private List<XMLTreeNode> children = new LinkedList<XMLTreeNode>();

	/**
	 * The schema that built this node; when it is null, ganeratorChildren does nothing.
	 */
	private TreeNodeSchema schema;

	public XMLTreeNode(TreeNodeSchema schema, XMLTreeNode parent) {
		this.schema = schema;
		this.parent = parent;
	}

	/**
	 * @return the name
	 */
	@Override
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
	@Override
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
	 * @return the icon
	 */
	@Override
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
	@Override
	public Boolean isExpanded() {
		return expanded;
	}

	/**
	 * @param expanded
	 *            the expanded to set
	 */
	public void setExpanded(Boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * @return the leaf; false while it was never set
	 */
	@Override
	public boolean isLeaf() {
		return leaf != null && leaf;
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
	@Override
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

	/**
	 * @return the hrefTarget
	 */
	@Override
	public String getHrefTarget() {
		return hrefTarget;
	}

	/**
	 * @param hrefTarget
	 *            the hrefTarget to set
	 */
	public void setHrefTarget(String hrefTarget) {
		this.hrefTarget = hrefTarget;
	}

	/**
	 * @return the checked
	 */
	@Override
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

	@Override
	public INode getParent() {
		return parent;
	}

	public void setParent(XMLTreeNode parent) {
		this.parent = parent;
	}

	public Object getUserObject() {
		return userObject;
	}

	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}

	/**
	 * The inverse of isLeaf, so a node whose leaf flag was never set counts as a parent.
	 */
	@Property
	public boolean isParent() {
		return !this.isLeaf();
	}

	/**
	 * Returns a new array; changes to it do not reach this node.
	 */
	public XMLTreeNode[] getChildren() {
		return children.toArray(new XMLTreeNode[children.size()]);
	}

	public void addChild(XMLTreeNode child) {
		children.add(child);
	}

	public void addChild(int index, XMLTreeNode child) {
		children.add(index, child);
	}

	public int getChildCount() {
		return children.size();
	}

	public XMLTreeNode removeNode(int index) {
		return children.remove(index);
	}

	public void removeNode(XMLTreeNode node) {
		children.remove(node);
	}

	public int indexOf(XMLTreeNode node) {
		return children.indexOf(node);
	}

	/**
	 * Existing children are cleared first, so every call replaces them. For a recursive schema
	 * that has a parent, the child schemas are taken from that parent, which is the schema itself
	 * and its siblings. Example: recursive schema A and schema B under root R; expanding an A node
	 * queries A and B again with the A row as parent. A child schema that throws is printed and
	 * skipped, and the nodes of the other schemas are kept.
	 */
	public void ganeratorChildren() {
		if (this.schema != null) {
			this.children.clear();
			TreeNodeSchema s = this.schema;
			if (this.schema.isRecursive() && this.schema.getParent() != null) {
				s = this.schema.getParent();
			}
			for (int i = 0; i < s.getChildCount(); i++) {
				TreeNodeSchema child = s.getChild(i);
				try {
					List<XMLTreeNode> nodes = child.createTreeNodes(this);
					children.addAll(nodes);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public JSONObject toJSONObject() throws Exception {
		return JSONEncoder.toJSonObject(this);
	}

	@Override
	public String toString() {
		// Leaves out parent, children, user object and schema, so printing a node does not walk
		// the tree.
		return "XMLTreeNode [name=" + name + ", id=" + id + ", icon=" + icon
				+ ", checked=" + checked + ", expanded=" + expanded
				+ ", leaf=" + leaf + ", title=" + title + ", href=" + href
				+ ", hrefTarget=" + hrefTarget + "]";
	}
	
	
}
