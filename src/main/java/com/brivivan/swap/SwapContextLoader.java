/*
 * Reads the swap XML file named by the swapConfigLocation servlet init parameter and starts the
 * SwapContext from it. loadSwapContext parses the file into the config holder and contextList, and
 * copies the synch settings into ServletContext attributes. It then instantiates and registers
 * each described IContext class, and only afterwards calls SwapContext.init, which reads those
 * attributes back. closeSwapApplication hands shutdown to SwapContext.destroy. Failures along the
 * way are logged and startup continues.
 */
package com.brivivan.swap;

import com.brivivan.swap.ext.utils.XMLUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.springframework.web.context.ContextLoader;

/**
 *  需要进行初始化的context就配置在这个root里
 * 1：系统根据配置文件 依次调用 这些 Context的 init 方法.进行Context初始化
 * 2：Context 容器负责在系统停止后逐一销毁已经成功注册到系统中的Context.
 *
 */

public class SwapContextLoader extends ContextLoader{

	private static final Log log = LogFactory.getLog(SwapContextLoader.class);

		private ConfigInfo config = new ConfigInfo();
		private List<ContextInfo> contextList = new LinkedList<ContextInfo>();
	
		private SwapContext context;

		public SwapContextLoader(SwapContext context) {
			this.context = context;
		}

		public SwapContext getContext() {
			return context;
		}

		public void loadSwapContext(ServletContext servletContext) {
			// Clearing the list keeps a repeated load from registering the same descriptions
			// twice.
			contextList.clear();

			String configFilePath = servletContext.getInitParameter("swapConfigLocation");
			// Without the parameter, no file is read and no component is registered, but init
			// still runs with the defaults.
			if (configFilePath != null) {
				log.info("Load swap configFile :" + configFilePath);

				InputStream stream = servletContext.getResourceAsStream(configFilePath);
				// A parse failure is only logged, and descriptions collected before the failure
				// are still registered below.
				try {
					loadConfig(stream);
				} catch (Exception e) {
					log.error(e);
					e.printStackTrace();
				}

			}
			if (config.getSynchPeriod() != null) {
				servletContext.setAttribute(SwapContext.SWAP_CONTEXT_PARAM + SwapContext.SYNCH_PERIOD_PARAM, config.getSynchPeriod());
			}

			if (config.getGroupConfig() != null) {
				servletContext.setAttribute(SwapContext.SWAP_CONTEXT_PARAM + SwapContext.GROUP_CONFIG_PARAM, config.getGroupConfig());
			}

			// Each description whose class loads and implements IContext is instantiated through
			// its no-argument constructor, given its params, and registered under its name, or
			// under its class name when none was given. Other classes are skipped silently, and a
			// failing class is logged without stopping the loop.
			for (ContextInfo info : contextList) {
				if (info.getClassName() != null){
					try {
						String className = info.getClassName().trim();
						Class<?> contextClass = Class.forName(className);
						if (IContext.class.isAssignableFrom(contextClass)) {
							IContext c = (IContext) contextClass.newInstance();
							String name = info.getName() != null ? info.getName() : className;
							c.setParameter(info.getParam());
							context.setContext(name, c);
						}

					} catch (Exception e) {
						log.error(e);
						e.printStackTrace();
					}
				}
			}
		
			try {
				// Runs last so the attributes and components set above are in place when init
				// reads them.
				context.init(servletContext);
			} catch (Exception e) {
				log.error(e);
				e.printStackTrace();
			}

		}

		public void closeSwapApplication(ServletContext servletContext) {
			if (context != null) {
				try {
					context.destroy(servletContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		private void loadConfig(InputStream stream) throws Exception {
			Document doc = XMLUtils.readDocument(stream);
			Element root = doc.getRootElement();
			parseConfigFile(root);
		}

		private void parseConfigFile(Element root) throws Exception {
			List<?> children = root.getChildren();
			if (children == null) return;
			for (int i = 0; i < children.size(); i++) {
				Element child = (Element) children.get(i);
				// Element names are matched ignoring case, and a later synch element overwrites
				// the settings of an earlier one.
				if (child.getName().equalsIgnoreCase("synch")) {
					Attribute attr = child.getAttribute("period");
					if (attr != null) {
						// getLongValue throws on a non-numeric period, which aborts the rest of
						// the parse.
						config.setSynchPeriod(attr.getLongValue());
					}
					config.setGroupConfig(parseGroupDetail(child));
				} else if (child.getName().equalsIgnoreCase("context")) {
					ContextInfo info = new ContextInfo();
					Attribute attr = child.getAttribute("name");
					String value;
					if (attr != null) {
						value = attr.getValue();
						info.setName(value == null ? null : value.trim());
					}
					attr = child.getAttribute("value");
					if (attr != null) {
						value = attr.getValue();
						info.setClassName(value == null ? null : value.trim());
					}

					Map<String, String> paramMap = new HashMap<String, String>();
					// Child name and value elements are read after the attributes, so they
					// override them.
					List<?> elements = child.getChildren();
					for (int o = 0; o < elements.size(); o++) {
						Element element = (Element) elements.get(o);
						if (element.getName().equalsIgnoreCase("name")){
							value = element.getText();
							info.setName(value == null ? null : value.trim());
						}
						else if (element.getName().equalsIgnoreCase("value")){
							value = element.getText();
							info.setClassName(value == null ? null : value.trim());
						}
						else if (element.getName().equalsIgnoreCase("param")){
							attr = element.getAttribute("name");
							String name = attr != null ? attr.getValue() : null;
							value = element.getText();
							// A param needs both a name attribute and text. Both are trimmed, and
							// a repeated name keeps its last value.
							if (name == null || value == null)
								continue;
							paramMap.put(name.trim(), value.trim());
						}
					}
					info.setParam(paramMap);
					contextList.add(info);
				}
			}
		}

		/**
		 * Builds a stack string from the synch element. With no child elements, the element's own
		 * text is returned. Otherwise each child becomes its name followed by its attributes in
		 * parentheses, with children joined by colons and attributes by semicolons, so <A x="1"
		 * y="2"/><B/> gives A(x=1;y=2):B.
		 */
		private String parseGroupDetail(Element node) {
			String value = null;
			List<?> children = node.getChildren();
			if (children == null || children.isEmpty()) {
				return node.getText();
			}
			value = "";
			for (int n = 0; n < children.size(); n++) {
				Element child = (Element) children.get(n);
				if (n > 0) {
					value += ":";
				}
				value += child.getName();
				List<?> attrs = child.getAttributes();
				if (attrs != null && !attrs.isEmpty()) {
					value += "(";
					for (int i = 0; i < attrs.size(); i++) {
						Attribute attr = (Attribute) attrs.get(i);
						if (i > 0) {
							value += ";";
						}
						value += attr.getName() + "=" + attr.getValue();
					}
					value += ")";
				}
			}
			return value;
		}

		/**
		 * Synch settings from the file; both stay null when no synch element was parsed.
		 */
		private class ConfigInfo {
			private Long synchPeriod;
			private String groupConfig;

			public Long getSynchPeriod() {
				return synchPeriod;
			}

			public void setSynchPeriod(Long synchPeriod) {
				this.synchPeriod = synchPeriod;
			}

			public String getGroupConfig() {
				return groupConfig;
			}

			public void setGroupConfig(String groupConfig) {
				this.groupConfig = groupConfig;
			}
		}

		/**
		 * One context element: the component name, the implementing class name and its param map.
		 */
		private class ContextInfo {
			private String name;
			private String className;
			private Map<String, String> param;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getClassName() {
				return className;
			}

			public void setClassName(String className) {
				this.className = className;
			}

			public Map<String, String> getParam() {
				return param;
			}

			public void setParam(Map<String, String> param) {
				this.param = param;
			}
		}

}
