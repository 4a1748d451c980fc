/*
 * Checks the navigation tree service that the NaviTree page points to, calling the servlet
 * directly. The page's bean gives the service URL; servletAt finds the servlet web.xml maps to
 * that path, builds it by reflection and inits it with the started application's context. get
 * sends the URL's query parameter and an optional node id and parses the JSON array of children;
 * the tree has one open parent node, Head Office, whose two children are closed leaves. A second
 * test encodes a bare tree node and a plain object with JSONEncoder.
 */
package com.brivivan.swap.common;

import static org.junit.Assert.assertEquals;

import com.brivivan.swap.WebApplication;
import com.brivivan.swap.ext.tree.XMLTreeNode;
import com.brivivan.swap.json.JSONEncoder;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

/**
 * U11: the navigation tree service, at the URL the NaviTree page gets from its bean, answers the
 * children of a node of the tree "demo".
 */
public class NaviTreeServletTest {

	/** A class without the JSON annotation: its fields and its methods are read. */
	public static class Point {
		private int x = 1;

		public int getX() {
			return x;
		}

		public void setX(int x) {
			this.x = x;
		}
	}

	/** The servlet web.xml maps to the path. */
	private static HttpServlet servletAt(ServletContext context, String path) throws Exception {
		// Child lookups use each element's own namespace, so a web.xml with or without the Java EE
		// namespace is read the same.
		Element webXml = new SAXBuilder().build(WebApplication.WEBAPP + "/WEB-INF/web.xml").getRootElement();
		String name = null;
		// If several mappings share the path the last one wins; with none, name stays null, no
		// servlet-name equals it, and the AssertionError below is thrown.
		for (Object o : webXml.getChildren("servlet-mapping", webXml.getNamespace())) {
			Element mapping = (Element) o;
			if (path.equals(mapping.getChildTextTrim("url-pattern", mapping.getNamespace()))) {
				name = mapping.getChildTextTrim("servlet-name", mapping.getNamespace());
			}
		}
		for (Object o : webXml.getChildren("servlet", webXml.getNamespace())) {
			Element servlet = (Element) o;
			if (servlet.getChildTextTrim("servlet-name", servlet.getNamespace()).equals(name)) {
				// The servlet is built with its no-argument constructor and initialised with the
				// started application's context, so it sees the same application as the pages.
				HttpServlet s = (HttpServlet) Class.forName(servlet.getChildTextTrim("servlet-class", servlet.getNamespace())).newInstance();
				s.init(new MockServletConfig(context, name));
				return s;
			}
		}
		throw new AssertionError("no servlet at " + path);
	}

	private static JSONArray get(HttpServlet servlet, MockHttpSession session, URL url, String id) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(session.getServletContext(), "GET", url.getPath());
		request.setSession(session);
		// The URL is assumed to carry a single name=value pair, so "a=b" gives the parameter a
		// with value b.
		String[] query = url.getQuery().split("=");
		request.setParameter(query[0], query[1]);
		// Without an id the servlet is asked for the top level of the tree.
		if (id != null) {
			request.setParameter("id", id);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		// Spaces are removed and case lowered, so "text/html; charset=UTF-8" passes too.
		assertEquals("text/html;charset=utf-8", response.getContentType().replace(" ", "").toLowerCase());
		return (JSONArray) JSONValue.parse(response.getContentAsString());
	}

	private static List<String> names(JSONArray nodes) {
		List<String> names = new ArrayList<String>();
		for (Object node : nodes) {
			names.add((String) ((JSONObject) node).get("name"));
		}
		// Sorted, so the check does not depend on the order the servlet answers children in.
		Collections.sort(names);
		return names;
	}

	@Test
	public void answersTheChildrenOfANodeOfTheDemoTree() throws Exception {
		ServletContext context = WebApplication.start();
		MockHttpSession session = new MockHttpSession(context);
		JSONObject page = WebApplication.page(session, "/common/NaviTree.jsf", "bean", "NaviTreeBean", "get", "url");
		// The bean gives a full URL; only its path and query are used to build the request.
		URL url = new URL((String) ((JSONObject) page.get("get")).get("url"));
		HttpServlet servlet = servletAt(context, url.getPath());

		JSONArray top = get(servlet, session, url, null);
		assertEquals(1, top.size());
		JSONObject headOffice = (JSONObject) top.get(0);
		assertEquals("Node_1", headOffice.get("id"));
		assertEquals("Head Office", headOffice.get("name"));
		assertEquals(Boolean.TRUE, headOffice.get("open"));
		assertEquals(Boolean.TRUE, headOffice.get("isParent"));

		// The children of Node_1 are two leaves, neither open nor parent.
		JSONArray departments = get(servlet, session, url, "Node_1");
		assertEquals(Arrays.asList("Administration", "Operations"), names(departments));
		for (Object department : departments) {
			assertEquals(Boolean.FALSE, ((JSONObject) department).get("isParent"));
			assertEquals(Boolean.FALSE, ((JSONObject) department).get("open"));
		}
	}

	@Test
	public void aNodeWithoutLeafFlagAndAnObjectWithASetterAreEncoded() throws Exception {
		// A node built with no arguments and no leaf flag counts as a parent.
		XMLTreeNode node = new XMLTreeNode(null, null);
		node.setId("Node_1");
		JSONObject json = node.toJSONObject();
		assertEquals("Node_1", json.get("id"));
		assertEquals(Boolean.TRUE, json.get("isParent"));

		// Point has no JSON annotation, so both field x and getter getX are written, each with 1,
		// and nothing else, not the setter.
		JSONObject point = JSONEncoder.toJSonObject(new Point());
		assertEquals(1, point.get("x"));
		assertEquals(1, point.get("getX"));
		assertEquals(2, point.size());
	}
}
