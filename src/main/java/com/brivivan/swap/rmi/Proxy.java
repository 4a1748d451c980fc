/*
 * One entry of the proxy definition file as read by XmlReader: a display name, the interface
 * (proxy) class name and the implementation class name, all empty strings until set.
 */
package com.brivivan.swap.rmi;

public class Proxy
{
	private String proxyName = "";
	private String implClassName = "";
	private String proxyClassName = "";
	
    public String getProxyName() {
		return proxyName;
	}
	public void setProxyName(String proxyName) {
		this.proxyName = proxyName;
	}
	public String getImplClassName() {
		return implClassName;
	}
	public void setImplClassName(String implClassName) {
		this.implClassName = implClassName;
	}
	public String getProxyClassName() {
		return proxyClassName;
	}
	public void setProxyClassName(String proxyClassName) {
		this.proxyClassName = proxyClassName;
	}

}
