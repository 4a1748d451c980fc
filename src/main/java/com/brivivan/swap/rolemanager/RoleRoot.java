package com.brivivan.swap.rolemanager;

import java.io.Serializable;

/**
 * The synthetic root of the role function trees: it has an id for the node and shows its text.
 */
public class RoleRoot implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String text;

	public RoleRoot(String id, String text) {
		this.id = id;
		this.text = text;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return text;
	}
}
