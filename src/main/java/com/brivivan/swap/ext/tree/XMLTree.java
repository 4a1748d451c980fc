/*
 * Holds a named tree of XMLTreeNode values that JAXB writes as a tree element with name and
 * checked attributes. The children list is its only structure and is edited by position or by
 * node.
 */
package com.brivivan.swap.ext.tree;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "tree")
public class XMLTree implements Serializable {

	private static final long serialVersionUID = -5842927573320984250L;

	@XmlAttribute
	private String name;

	@XmlAttribute
	private boolean checked;
	@XmlElementWrapper 
	@XmlAnyElement
	private List<XMLTreeNode> children = new LinkedList<XMLTreeNode>();

	public XMLTree() {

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
	 * @return the checked
	 */
	public boolean isChecked() {
		return checked;
	}

	/**
	 * @param checked
	 *            the checked to set
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Returns a new array, so changing it does not change the tree; use addChild and removeNode
	 * instead.
	 */
	public Object[] getChildren() {
		return children.toArray();
	}

	public void addChild(XMLTreeNode child) {
		children.add(child);
	}

	/**
	 * The index must lie between zero and the child count, as List.add requires, or an
	 * IndexOutOfBoundsException is thrown.
	 */
	public void addChild(int index, XMLTreeNode child) {
		children.add(index, child);
	}

	public int getChildCount() {
		return children.size();
	}

	public XMLTreeNode removeNode(int index) {
		return children.remove(index);
	}

	/**
	 * Removes only the first equal child; XMLTreeNode keeps Object's equals, so this matches the
	 * same instance.
	 */
	public void removeNode(XMLTreeNode node) {
		children.remove(node);
	}

	public int indexOf(XMLTreeNode node) {
		return children.indexOf(node);
	}
}
