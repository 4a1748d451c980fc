/*
 * Used as a JAXB unmarshaller listener, it sets each decoded TreeNodeSchema's parent to its
 * enclosing schema element, because that transient field is not read from XML.
 */
package com.brivivan.swap.ext.tree;

import javax.xml.bind.Unmarshaller;

public class XMLTreeDecodeListener extends Unmarshaller.Listener {

	public XMLTreeDecodeListener() {
	}

	@Override
	public void afterUnmarshal(Object target, Object parent) {
		if (target != null && parent != null && target instanceof TreeNodeSchema
				&& parent instanceof TreeNodeSchema) {
			TreeNodeSchema schema = (TreeNodeSchema) target;
			schema.setParent((TreeNodeSchema) parent);
		}
	}

}
