/*
 * Generates a proxy definition file in the format XmlReader parses. For each name in the list it
 * derives the interface and implementation class names from the package name and writes one proxy
 * element under a proxy-define root; the setters for list, package and path configure BuildXMLDoc,
 * which writes the file.
 */
package com.brivivan.swap.rmi;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class XmlWriter

{
	/**
	 * Bare names without package or suffix; each becomes one proxy element, in list order.
	 */
	private ArrayList<String> proxyNameList = new ArrayList<String>();
	private String packageName = "com.sgcc.sgd5000.dm.implproxy";
	private String xmlFilePath = "/";

	public void setXmlFilePath(String filePath)
	{
		this.xmlFilePath = filePath;
	}

	public String getXmlFilePath()
	{
		return this.xmlFilePath;
	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	public String getPackageName()
	{
		return this.packageName;
	}

	public void setProxyNameList(ArrayList<String> proxyNameList)
	{
		this.proxyNameList = proxyNameList;
	}

	public ArrayList<String> getProxyNameList()
	{
		return this.proxyNameList;
	}

	public void BuildXMLDoc() throws IOException, JDOMException
	{
		String proxyName;

		Element root = new Element("proxy-define");
		Document doc = new Document(root);

		Iterator<String> it = proxyNameList.iterator();
		while (it.hasNext())
		{
			proxyName = it.next();
			root.addContent(getProxyElement(proxyName, packageName));
		}

		XMLOutputter xmlOut = new XMLOutputter();
		Format format = Format.getPrettyFormat();
		format.setEncoding("UTF-8");
		format.setIndent(" ");
		xmlOut.setFormat(format);
			// Written pretty-printed in UTF-8 with a one-space indent; an existing file at the
			// path is overwritten.
			xmlOut.output(doc, new FileOutputStream( xmlFilePath));
	}

	private Element getProxyElement(String proxyName, String packageName)
	{
		String proxyClassName;
		String implClassName;
		Element elementProxy = new Element("proxy");
		elementProxy.setAttribute("name", proxyName);
		// Example: package p and name Order give p.OrderProxy and p.OrderImpl, the key and value
		// ProxyImplFactory later maps.
		proxyClassName = packageName + "." + proxyName + "Proxy";
		implClassName = packageName + "." + proxyName + "Impl";

		elementProxy.setAttribute("name", proxyName);

		elementProxy.addContent(new Element("proxy-class")
				.setText(proxyClassName));
		elementProxy.addContent(new Element("impl-class")
				.setText(implClassName));

		return elementProxy;
	}

	/**
	 * Writes a sample file with two names to a path relative to the working directory.
	 */
	public static void main(String[] args)
	{
		XmlWriter xmlWriter = new XmlWriter();
		xmlWriter.setPackageName("com.sgcc.sgd5000.dm.implproxy");
		ArrayList<String> proxyNameList = new ArrayList<String>();
		proxyNameList.add("kath1");
		proxyNameList.add("shooter1");
		xmlWriter.setProxyNameList(proxyNameList);
		xmlWriter.setXmlFilePath("../test1.xml");
		try
		{
			xmlWriter.BuildXMLDoc();
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (JDOMException e)
		{
			e.printStackTrace();
		}
	}

}
