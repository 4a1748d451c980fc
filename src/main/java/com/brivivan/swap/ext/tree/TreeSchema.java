/*
 * Root of a tree schema, bound to the XML element tree; it adds nothing to TreeNodeSchema, whose
 * children are the top-level node schemas.
 */
package com.brivivan.swap.ext.tree;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "tree")
@XmlAccessorType(XmlAccessType.FIELD)
public class TreeSchema extends TreeNodeSchema {

	private static final long serialVersionUID = -5842927573320984250L;

	public TreeSchema() {
		super();
	}

}
