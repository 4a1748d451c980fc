/*
 * Parses the proxy definition file that ProxyImplFactory.init loads into a list of Proxy entries,
 * one per proxy element.
 */
package com.brivivan.swap.rmi;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class XmlReader
{

	@SuppressWarnings("unchecked")
	public ArrayList<Proxy> readProxyImplXml(URL url) throws Exception
	{
		ArrayList<Proxy> proxyList = new ArrayList<Proxy>();

		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = builder.build(url);
		Element root = doc.getRootElement();
		@SuppressWarnings("unchecked")
		List<?> list = root.getChildren("proxy");
		for (int i = 0; i < list.size(); i++)
		{
			Element element = (Element) list.get(i);
			// Each entry needs a name attribute and both proxy-class and impl-class children; a
			// missing one gives null, and the trim below then throws NullPointerException.
			String proxyName = element.getAttributeValue("name");
			String proxyClassName = element.getChildText("proxy-class");
			String implClassName = element.getChildText("impl-class");
			Proxy proxy = new Proxy();
			proxy.setProxyClassName(proxyClassName.trim());
			proxy.setImplClassName(implClassName.trim());
			proxy.setProxyName(proxyName.trim());
			proxyList.add(proxy);
		}
		// An empty list when the root has no proxy children.
		return proxyList;
	}
}
