package com.brivivan.swap;

import com.brivivan.swap.database.tools.SQLFileParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServlet;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * The web application as web.xml joins it: its context parameters and its listeners, in order,
 * over src/main/webapp, on the database of jdbc.properties loaded with the setup script.
 */
public final class WebApplication {

	public static final String WEBAPP = "src/main/webapp";

	private static MockServletContext servletContext;
	private static LinkedList<ServletContextListener> listeners;
	private static HttpServlet pageHost;
	/** The view the last answer for a bean in a session named, by session id and bean name. */
	private static final Map<String, String> views = new HashMap<String, String>();

	private WebApplication() {
	}

	/** Starts the application once: later calls return the running one. */
	public static synchronized MockServletContext start() throws Exception {
		if (servletContext == null) {
			loadSetupScript();
			MockServletContext context = new MockServletContext(WEBAPP, new FileSystemResourceLoader());
			Element webXml = new SAXBuilder().build(WEBAPP + "/WEB-INF/web.xml").getRootElement();
			for (Object o : webXml.getChildren("context-param", webXml.getNamespace())) {
				Element param = (Element) o;
				context.addInitParameter(param.getChildTextTrim("param-name", param.getNamespace()),
						param.getChildTextTrim("param-value", param.getNamespace()));
			}
			listeners = new LinkedList<ServletContextListener>();
			for (Object o : webXml.getChildren("listener", webXml.getNamespace())) {
				Element listener = (Element) o;
				Object l = Class.forName(listener.getChildTextTrim("listener-class", listener.getNamespace())).newInstance();
				if (l instanceof ServletContextListener) {
					((ServletContextListener) l).contextInitialized(new ServletContextEvent(context));
					listeners.addFirst((ServletContextListener) l);
				}
			}
			servletContext = context;
			pageHost = null;
		}
		return servletContext;
	}

	/**
	 * One request to a page bean through the servlet web.xml maps to *.jsf, in the given session;
	 * params are name, value, name, value... The answer is the JSON it gives (a PNG has no answer
	 * here; read it from the response).
	 */
	public static synchronized JSONObject page(MockHttpSession session, String path, String... params) throws Exception {
		MockHttpServletResponse response = pageResponse(session, path, params);
		JSONObject answer = (JSONObject) JSONValue.parse(response.getContentAsString());
		if (answer != null && answer.get("view") != null) {
			views.put(session.getId() + " " + answer.get("bean"), (String) answer.get("view"));
		}
		return answer;
	}

	/**
	 * As page(), but the request continues the view that the last answer for that bean in that
	 * session named (passes its token on); a new view when there was none.
	 */
	public static synchronized JSONObject next(MockHttpSession session, String path, String... params) throws Exception {
		String view = null;
		for (int i = 0; i + 1 < params.length; i += 2) {
			if ("bean".equals(params[i])) {
				view = views.get(session.getId() + " " + params[i + 1]);
			}
		}
		if (view == null) {
			return page(session, path, params);
		}
		String[] all = Arrays.copyOf(params, params.length + 2);
		all[params.length] = "view";
		all[params.length + 1] = view;
		return page(session, path, all);
	}

	/** The parameters of a request to a page bean: bean=<name>, then the others. */
	public static String[] bean(String name, String... params) {
		String[] request = new String[params.length + 2];
		request[0] = "bean";
		request[1] = name;
		System.arraycopy(params, 0, request, 2, params.length);
		return request;
	}

	public static synchronized MockHttpServletResponse pageResponse(MockHttpSession session, String path, String... params) throws Exception {
		if (pageHost == null) {
			start();
			Element webXml = new SAXBuilder().build(WEBAPP + "/WEB-INF/web.xml").getRootElement();
			for (Object o : webXml.getChildren("servlet", webXml.getNamespace())) {
				Element servlet = (Element) o;
				if ("PageHost".equals(servlet.getChildTextTrim("servlet-name", servlet.getNamespace()))) {
					MockServletConfig config = new MockServletConfig(servletContext, "PageHost");
					for (Map.Entry<String, String> param : servletParameters("PageHost").entrySet()) {
						config.addInitParameter(param.getKey(), param.getValue());
					}
					pageHost = (HttpServlet) Class.forName(servlet.getChildTextTrim("servlet-class", servlet.getNamespace())).newInstance();
					pageHost.init(config);
				}
			}
		}
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "POST", path);
		request.setServletPath(path);
		request.setSession(session);
		for (int i = 0; i + 1 < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		pageHost.service(request, response);
		return response;
	}

	/** Stops the application: its listeners are told in the reverse order. */
	public static synchronized void stop() {
		if (servletContext != null) {
			for (ServletContextListener l : listeners) {
				l.contextDestroyed(new ServletContextEvent(servletContext));
			}
			servletContext = null;
		}
	}

	/** The init parameters of a filter of web.xml. */
	public static Map<String, String> filterParameters(String filterName) throws Exception {
		return initParameters("filter", filterName);
	}

	/** The init parameters of a servlet of web.xml. */
	public static Map<String, String> servletParameters(String servletName) throws Exception {
		return initParameters("servlet", servletName);
	}

	private static Map<String, String> initParameters(String kind, String name) throws Exception {
		Element webXml = new SAXBuilder().build(WEBAPP + "/WEB-INF/web.xml").getRootElement();
		Map<String, String> params = new HashMap<String, String>();
		for (Object o : webXml.getChildren(kind, webXml.getNamespace())) {
			Element element = (Element) o;
			if (name.equals(element.getChildTextTrim(kind + "-name", element.getNamespace()))) {
				for (Object p : element.getChildren("init-param", element.getNamespace())) {
					Element param = (Element) p;
					params.put(param.getChildTextTrim("param-name", param.getNamespace()),
							param.getChildTextTrim("param-value", param.getNamespace()));
				}
			}
		}
		return params;
	}

	/** The url pattern that web.xml maps a servlet to. */
	public static String servletMapping(String servletName) throws Exception {
		Element webXml = new SAXBuilder().build(WEBAPP + "/WEB-INF/web.xml").getRootElement();
		for (Object o : webXml.getChildren("servlet-mapping", webXml.getNamespace())) {
			Element mapping = (Element) o;
			if (servletName.equals(mapping.getChildTextTrim("servlet-name", mapping.getNamespace()))) {
				return mapping.getChildTextTrim("url-pattern", mapping.getNamespace());
			}
		}
		return null;
	}

	/** A connection to the database of the settings file (system properties override it). */
	public static Connection connect() throws Exception {
		Properties settings = new Properties();
		InputStream in = WebApplication.class.getResourceAsStream("/jdbc.properties");
		settings.load(in);
		in.close();
		Class.forName(setting(settings, "jdbc.driverClassName"));
		return DriverManager.getConnection(setting(settings, "jdbc.url"), setting(settings, "jdbc.username"),
				setting(settings, "jdbc.password"));
	}

	private static String setting(Properties settings, String key) {
		return System.getProperty(key, settings.getProperty(key));
	}

	/** Runs the setup script statement by statement, as the initialisation wizard does. */
	public static void loadSetupScript() throws Exception {
		List<String> statements = SQLFileParser.parserSQLFile(new FileInputStream(WEBAPP + "/database/mysql/system.dat"));
		Connection connection = connect();
		try {
			Statement statement = connection.createStatement();
			for (String sql : statements) {
				if (sql.trim().length() > 0) {
					statement.execute(sql);
				}
			}
			statement.close();
		} finally {
			connection.close();
		}
	}
}
