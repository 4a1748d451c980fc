package com.brivivan.swap.common;

import com.brivivan.swap.ext.utils.FacesUtils;

import javax.faces.context.FacesContext;

import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;

@ManagedBean(name = "NaviTreeBean", scope = ManagedBeanScope.REQUEST)
public class NaviTree {
	private static final String URL = "navi.tree";

	private String url;

	public String getUrl() {
		// Always rebuilt from the server path, which ends in "/", and ignores setUrl, e.g.
		// "http://host/ctx/navi.tree?treeName=demo".
		url = FacesUtils.getServerPath(FacesContext.getCurrentInstance()) + URL + "?treeName=demo";
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
