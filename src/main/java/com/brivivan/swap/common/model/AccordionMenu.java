package com.brivivan.swap.common.model;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * One entry of the portal menus (accordion, header sub menus); kept in the flash between requests,
 * so it is serializable. The page iterates the children of a top menu.
 */
public class AccordionMenu implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String style;
	private String url;
	private String icon;
	private boolean selected;
	private List<AccordionMenu> children = new LinkedList<AccordionMenu>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public List<AccordionMenu> getChildren() {
		return children;
	}

	/** Appends a sub menu. */
	public void add(AccordionMenu menu) {
		children.add(menu);
	}
}
