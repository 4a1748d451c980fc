// Stand-in for the OperaMasks runtime (not served by any registry): the host of the page beans.
package org.operamasks.faces.webapp;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.el.ValueExpression;
import javax.faces.FactoryFinder;
import javax.faces.application.FacesMessage;
import javax.faces.component.ActionSource;
import javax.faces.component.UICommand;
import javax.faces.component.UIData;
import javax.faces.component.UIParameter;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.component.ValueHolder;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextFactory;
import javax.faces.event.ActionEvent;
import javax.faces.lifecycle.Lifecycle;
import javax.faces.lifecycle.LifecycleFactory;
import javax.faces.model.SelectItem;
import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.operamasks.faces.annotation.Action;
import org.operamasks.faces.annotation.BeforeRender;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.Inject;
import org.operamasks.faces.annotation.LocalString;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.annotation.ManagedProperty;
import org.operamasks.faces.annotation.Required;
import org.operamasks.faces.annotation.SaveState;
import org.operamasks.faces.annotation.ValidateLength;
import org.operamasks.faces.component.ajax.ProgressAction;
import org.operamasks.faces.component.ajax.ProgressStatus;
import org.operamasks.faces.component.grid.GridColumn;
import org.operamasks.faces.component.grid.GridColumnModel;
import org.operamasks.faces.component.grid.impl.UIDataGrid;
import org.operamasks.faces.component.grid.provider.GridRowDataProvider;
import org.operamasks.faces.component.grid.provider.GridViewProvider;
import org.operamasks.faces.component.layout.impl.UIWindow;
import org.operamasks.faces.component.tree.base.TreeDataProvider;
import org.operamasks.faces.component.tree.impl.UITree;
import org.operamasks.faces.component.tree.impl.UITreeNode;
import org.operamasks.faces.component.widget.fileupload.FileUploadItem;
import org.operamasks.faces.developer.util.FacesUtils;
import org.operamasks.faces.user.ajax.PartialUpdateManager;
import org.operamasks.faces.user.util.Browser;

/**
 * Plays the component library's runtime for one request to a page (*.jsf), with a real
 * FacesContext. Parameters:
 * <ul>
 * <li>bean: the @ManagedBean name; REQUEST beans are new per request, SESSION beans live in the
 * session;</li>
 * <li>view: the token that each answer for a REQUEST bean names, as JSF's view state: a request
 * that sends it back continues that view, its bean getting the view's @SaveState fields and
 * component instances (kept in the session, the last 15 views of each bean); a request without
 * it renders a new view, with nothing kept;</li>
 * <li>&lt;id&gt;: the value of the @Bind value member of that id (or of a component of that id,
 * or else the bean property of that name, as a value binding sets it);
 * &lt;id&gt;.&lt;attribute&gt;: a @Bind member of another attribute; a component may be named
 * &lt;container id&gt;:&lt;id&gt;, below its enclosing panel, dialog or form as a JSF client id
 * names it (a bare id names the first component of that id);</li>
 * <li>&lt;id&gt;.selected: selects grid rows (indexes; a reloaded grid has none selected) or
 * tree nodes (ids); &lt;id&gt;.checked: checks tree nodes (ids);</li>
 * <li>get: bean properties to read as a page's EL would (components they hold can then be
 * acted on);</li>
 * <li>action: the @Action, component action listener, action-listener method or action method
 * of that id; param.&lt;name&gt;: the f:param values of the component that fires it; a request
 * with an action is a postback (without a view, the postback of a new view); the @BeforeRender
 * methods run after it, as the render phase follows the action in JSF;</li>
 * <li>upload (with upload.name, upload.content): one uploaded file for the bean's upload listener;
 * progress (START, PROGRESS…): a tick of the bean's progress listener, answered with its state;</li>
 * <li>image: the id of a UIDrawImage: the answer is the PNG that the bean's draw method paints
 * (width, height).</li>
 * </ul>
 * The answer is JSON: the view, the @Bind members after the call (grids as rows, trees as nodes,
 * windows as shown and title), the properties read, the queued messages, the client scripts and
 * the partial updates asked for.
 */
@SuppressWarnings("unchecked")
public class PageHostServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final String STATE = "org.operamasks.state.";
	private static final String SESSION_BEAN = "org.operamasks.bean.";
	private static final String VIEW = "view";
	private static final int MAX_VIEWS = 15;
	private static final int MAX_DEPTH = 12;
	private static final List<String> RESERVED = Arrays.asList("bean", "get", "action", "image", "width", "height",
			"upload", "progress", VIEW);

	private final Map<String, Class<?>> beanClasses = new HashMap<String, Class<?>>();
	private FacesContextFactory contextFactory;
	private Lifecycle lifecycle;

	@Override
	public void init() throws ServletException {
		contextFactory = (FacesContextFactory) FactoryFinder.getFactory(FactoryFinder.FACES_CONTEXT_FACTORY);
		lifecycle = ((LifecycleFactory) FactoryFinder.getFactory(FactoryFinder.LIFECYCLE_FACTORY))
				.getLifecycle(LifecycleFactory.DEFAULT_LIFECYCLE);
		String packages = getInitParameter("beanPackages");
		try {
			for (String p : (packages == null ? "com" : packages).split(",")) {
				scan(p.trim().replace('.', '/'));
			}
		} catch (IOException e) {
			throw new ServletException(e);
		}
	}

	/** The managed bean classes below a package of the class path. */
	private void scan(String path) throws IOException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		List<String> names = new ArrayList<String>();
		for (Enumeration<URL> urls = loader.getResources(path); urls.hasMoreElements();) {
			URL url = urls.nextElement();
			if ("file".equals(url.getProtocol())) {
				File root = new File(url.getPath());
				collect(root, root.getAbsolutePath().length() - path.length(), names);
			} else if ("jar".equals(url.getProtocol())) {
				JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
				for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
					String name = e.nextElement().getName();
					if (name.startsWith(path) && name.endsWith(".class")) {
						names.add(name);
					}
				}
			}
		}
		for (String name : names) {
			try {
				Class<?> c = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader);
				ManagedBean mb = c.getAnnotation(ManagedBean.class);
				if (mb != null) {
					beanClasses.put(mb.name().length() > 0 ? mb.name() : c.getSimpleName(), c);
				}
			} catch (Throwable e) {
				// not loadable here: no bean of ours
			}
		}
	}

	private static void collect(File dir, int prefix, List<String> names) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					collect(f, prefix, names);
				} else if (f.getName().endsWith(".class")) {
					names.add(f.getAbsolutePath().substring(prefix).replace(File.separatorChar, '/'));
				}
			}
		}
	}

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		req.setCharacterEncoding("UTF-8");
		String beanName = req.getParameter("bean");
		if (beanName == null || !beanClasses.containsKey(beanName)) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, "No managed bean '" + beanName + "'");
			return;
		}
		FacesContext context = contextFactory.getFacesContext(getServletContext(), req, resp, lifecycle);
		try {
			UIViewRoot root = new UIViewRoot();
			root.setViewId(req.getServletPath());
			root.setLocale(req.getLocale());
			context.setViewRoot(root);
			new Call(context, req, resp).run(beanName);
		} catch (Throwable e) {
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			log("page " + beanName + ": " + cause, cause);
			JSONObject answer = new JSONObject();
			answer.put("error", String.valueOf(cause));
			resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			write(resp, answer);
		} finally {
			context.release();
		}
	}

	@SuppressWarnings("unchecked")
	private static void write(HttpServletResponse resp, JSONObject answer) throws IOException {
		resp.setContentType("application/json;charset=UTF-8");
		resp.getWriter().write(answer.toJSONString());
	}

	/** One request: its beans, components and answer. */
	private class Call {
		private final FacesContext context;
		private final HttpServletRequest req;
		private final HttpServletResponse resp;
		private final HttpSession session;
		private final Map<String, Object> beans = new LinkedHashMap<String, Object>();
		private final List<UIComponent> components = new ArrayList<UIComponent>();
		private final List<PartialUpdateManager> updates = new ArrayList<PartialUpdateManager>();
		private boolean postback;
		private String view;

		Call(FacesContext context, HttpServletRequest req, HttpServletResponse resp) {
			this.context = context;
			this.req = req;
			this.resp = resp;
			this.session = req.getSession(true);
		}

		void run(String beanName) throws Exception {
			FacesUtils.getFlash().advance();
			view = req.getParameter(VIEW) != null ? req.getParameter(VIEW) : UUID.randomUUID().toString();
			Object bean = bean(beanName);
			boolean postback = req.getParameter("action") != null || req.getParameter("upload") != null
					|| req.getParameter("progress") != null;
			this.postback = postback;
			bindParameters(bean);
			bindComponents(bean);
			for (UIComponent root : new ArrayList<UIComponent>(components)) {
				restoreBindings(root);
			}
			String[] gets = req.getParameterValues("get");
			gets = gets == null ? new String[0] : gets;
			for (String property : gets) {
				index(property(bean, property));
			}
			applyComponentParameters();
			String action = req.getParameter("action");
			if (action != null && validate(bean, action)) {
				act(bean, action);
			}
			String upload = req.getParameter("upload");
			if (upload != null) {
				upload(bean, upload);
			}
			String progress = req.getParameter("progress");
			ProgressStatus status = null;
			if (progress != null) {
				status = new ProgressStatus(ProgressAction.valueOf(progress));
				listen(bean, ProgressStatus.class, status);
			}
			// as in the JSF lifecycle, the page renders after the action
			for (Method m : methods(bean.getClass(), BeforeRender.class)) {
				invoke(bean, m, postback);
			}
			if (context.getResponseComplete()) {
				// the action wrote the response itself (e.g. a download)
				saveState(beanName, bean);
				return;
			}
			String image = req.getParameter("image");
			if (image != null) {
				paint(bean);
				saveState(beanName, bean);
				return;
			}
			bindComponents(bean);
			JSONObject answer = new JSONObject();
			answer.put("bean", beanName);
			if (!sessionScoped(bean.getClass())) {
				answer.put(VIEW, view);
			}
			answer.put("bind", bindValues(bean));
			JSONObject read = new JSONObject();
			for (String property : gets) {
				read.put(property, render(property(bean, property), 0));
			}
			answer.put("get", read);
			answer.put("messages", messages());
			JSONArray scripts = new JSONArray();
			scripts.addAll(Browser.getClientScripts());
			answer.put("scripts", scripts);
			JSONArray marked = new JSONArray();
			for (PartialUpdateManager u : updates) {
				marked.addAll(u.getUpdates());
				marked.addAll(u.getAttributeUpdates().keySet());
			}
			answer.put("updates", marked);
			if (status != null) {
				JSONObject state = new JSONObject();
				state.put("percentage", status.getPercentage());
				state.put("state", status.getState() == null ? null : status.getState().name());
				state.put("message", status.getMessage());
				answer.put("progress", state);
			}
			saveState(beanName, bean);
			write(resp, answer);
		}

		/** The bean of that name, made ready for this request. */
		Object bean(String name) throws Exception {
			Object bean = beans.get(name);
			if (bean != null) {
				return bean;
			}
			Class<?> c = beanClasses.get(name);
			if (c == null) {
				throw new IllegalArgumentException("No managed bean '" + name + "'");
			}
			boolean sessionScoped = sessionScoped(c);
			bean = sessionScoped ? session.getAttribute(SESSION_BEAN + name) : null;
			boolean created = bean == null;
			if (created) {
				bean = c.newInstance();
				if (sessionScoped) {
					session.setAttribute(SESSION_BEAN + name, bean);
				}
			}
			beans.put(name, bean);
			req.setAttribute(name, bean);
			prepare(name, bean, created && !sessionScoped);
			return bean;
		}

		@SuppressWarnings("unchecked")
		private void prepare(String name, Object bean, boolean restore) throws Exception {
			// the kept state of the view the request continues; none for a new view
			Map<String, Map<String, Object>> views = (Map<String, Map<String, Object>>) session.getAttribute(STATE + name);
			Map<String, Object> state = views == null ? null : views.get(view);
			for (Field f : fields(bean.getClass())) {
				if (f.isAnnotationPresent(Inject.class)) {
					Object value = f.getType().newInstance();
					if (value instanceof PartialUpdateManager) {
						updates.add((PartialUpdateManager) value);
					}
					f.set(bean, value);
				} else if (f.isAnnotationPresent(LocalString.class) && f.get(bean) == null) {
					String base = f.getAnnotation(LocalString.class).basename();
					ResourceBundle bundle = ResourceBundle.getBundle(base.length() > 0 ? base
							: bean.getClass().getPackage().getName() + ".LocalStrings", context.getViewRoot().getLocale());
					Map<String, String> strings = new HashMap<String, String>();
					for (String key : bundle.keySet()) {
						strings.put(key, bundle.getString(key));
					}
					f.set(bean, strings);
				} else if (f.isAnnotationPresent(ManagedProperty.class)) {
					String ref = f.getAnnotation(ManagedProperty.class).value();
					f.set(bean, bean(ref.replaceAll("^#\\{|\\}$", "").trim()));
				}
				if (restore && kept(f) && state != null && state.containsKey(key(f))) {
					f.set(bean, state.get(key(f)));
				}
				if (UIComponent.class.isAssignableFrom(f.getType()) && f.isAnnotationPresent(Bind.class)
						&& f.get(bean) == null && !Modifier.isAbstract(f.getType().getModifiers())) {
					UIComponent component = (UIComponent) f.getType().newInstance();
					component.setId(bindId(f));
					f.set(bean, component);
				}
			}
		}

		private boolean sessionScoped(Class<?> c) {
			return c.getAnnotation(ManagedBean.class).scope() == ManagedBeanScope.SESSION;
		}

		private boolean kept(Field f) {
			return f.isAnnotationPresent(SaveState.class)
					|| (f.isAnnotationPresent(Bind.class) && UIComponent.class.isAssignableFrom(f.getType()));
		}

		private String key(Field f) {
			return f.getDeclaringClass().getName() + "." + f.getName();
		}

		private void saveState(String name, Object bean) throws Exception {
			if (sessionScoped(bean.getClass())) {
				return;
			}
			Map<String, Object> state = new HashMap<String, Object>();
			for (Field f : fields(bean.getClass())) {
				if (kept(f)) {
					state.put(key(f), f.get(bean));
				}
			}
			Map<String, Map<String, Object>> views = (Map<String, Map<String, Object>>) session.getAttribute(STATE + name);
			if (views == null) {
				// the views of the bean in the session, least recently used first
				views = new LinkedHashMap<String, Map<String, Object>>(16, 0.75f, true);
			}
			views.put(view, state);
			if (views.size() > MAX_VIEWS) {
				views.remove(views.keySet().iterator().next());
			}
			session.setAttribute(STATE + name, views);
		}

		/** Request parameters into the @Bind value members of their id. */
		private void bindParameters(Object bean) throws Exception {
			for (AccessibleObject m : binds(bean.getClass())) {
				Class<?> type = m instanceof Field ? ((Field) m).getType() : ((Method) m).getReturnType();
				if (UIComponent.class.isAssignableFrom(type)) {
					continue;
				}
				Bind bind = m.getAnnotation(Bind.class);
				String attribute = bind.attribute();
				String param = attribute.length() == 0 || "value".equals(attribute) ? bindId(m) : bindId(m) + "." + attribute;
				String text = req.getParameter(param);
				if (text == null) {
					continue;
				}
				if (m instanceof Field) {
					((Field) m).set(bean, convert(text, type));
				} else {
					Method setter = setter(bean.getClass(), ((Method) m).getName(), type);
					if (setter != null) {
						setter.invoke(bean, convert(text, type));
					}
				}
			}
			// a component whose value is an EL binding to a bean property: that property's setter
			List<String> bound = new ArrayList<String>();
			for (AccessibleObject m : binds(bean.getClass())) {
				bound.add(bindId(m));
			}
			for (Enumeration<?> e = req.getParameterNames(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				if (RESERVED.contains(name) || name.indexOf('.') >= 0 || bound.contains(name)) {
					continue;
				}
				Method chosen = null;
				for (Method setter : bean.getClass().getMethods()) {
					if (setter.getName().equals("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1))
							&& setter.getParameterTypes().length == 1
							&& (chosen == null || setter.getParameterTypes()[0] == String.class)) {
						// of overloaded setters, the one taking the text as it is
						chosen = setter;
					}
				}
				if (chosen != null) {
					chosen.invoke(bean, convert(req.getParameter(name), chosen.getParameterTypes()[0]));
				}
			}
		}

		/** The upload listener of the bean gets one uploaded file: upload=field, upload.name, upload.content. */
		private void upload(Object bean, final String field) throws Exception {
			final String name = req.getParameter("upload.name");
			final String content = req.getParameter("upload.content");
			listen(bean, FileUploadItem.class, new FileUploadItem() {
				public String getFieldName() {
					return field;
				}

				public String getName() {
					return name;
				}

				public InputStream openStream() throws IOException {
					return new ByteArrayInputStream((content == null ? "" : content).getBytes("UTF-8"));
				}
			});
		}

		/** Calls the bean's listener method that takes that one argument type. */
		private void listen(Object bean, Class<?> type, Object argument) throws Exception {
			for (Method m : bean.getClass().getMethods()) {
				if (m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == type) {
					m.invoke(bean, argument);
					return;
				}
			}
			throw new IllegalArgumentException("No listener of " + type.getSimpleName() + " in " + bean.getClass().getName());
		}

		/** The components of the bean's @Bind members, and their other bound attributes. */
		private void bindComponents(Object bean) throws Exception {
			Map<String, UIComponent> byId = new HashMap<String, UIComponent>();
			for (AccessibleObject m : binds(bean.getClass())) {
				Object value = read(bean, m);
				if (value instanceof UIComponent) {
					byId.put(bindId(m), (UIComponent) value);
					index(value);
				}
			}
			for (AccessibleObject m : binds(bean.getClass())) {
				UIComponent component = byId.get(bindId(m));
				Object value = read(bean, m);
				if (component == null || value == component) {
					continue;
				}
				String attribute = m.getAnnotation(Bind.class).attribute();
				if ((attribute.length() == 0 || "value".equals(attribute)) && component instanceof UIDataGrid) {
					// a grid loads its rows when the page renders and when it is reloaded; on other
					// postbacks the browser still holds the rows it loaded last
					if (((UIDataGrid) component).load(postback)) {
						((UIDataGrid) component).setValue(value);
					}
				} else if ((attribute.length() == 0 || "value".equals(attribute)) && component instanceof UIData) {
					((UIData) component).setValue(value);
				} else if ((attribute.length() == 0 || "value".equals(attribute)) && component instanceof ValueHolder) {
					((ValueHolder) component).setValue(value);
				} else if (attribute.length() > 0 && value == null) {
					// the attribute map of a component takes no null
					component.getAttributes().remove(attribute);
				} else if (attribute.length() > 0) {
					component.getAttributes().put(attribute, value);
				}
			}
		}

		private void index(Object value) {
			if (value instanceof UIComponent && !components.contains(value)) {
				components.add((UIComponent) value);
			}
		}

		private UIComponent find(String id) {
			int colon = id.lastIndexOf(':');
			if (colon > 0) {
				// <container id>:<id>, as a JSF client id names it
				UIComponent container = find(id.substring(0, colon));
				return container == null ? null : find(container, id.substring(colon + 1));
			}
			for (UIComponent root : components) {
				UIComponent found = find(root, id);
				if (found != null) {
					return found;
				}
			}
			return null;
		}

		private UIComponent find(UIComponent c, String id) {
			if (id.equals(c.getId())) {
				return c;
			}
			if (c instanceof UITree) {
				materialize((UITree) c);
			}
			for (UIComponent child : c.getChildren()) {
				UIComponent found = find(child, id);
				if (found != null) {
					return found;
				}
			}
			return null;
		}

		/** As JSF restores a view: a kept component with a binding expression is set into it. */
		private void restoreBindings(UIComponent c) {
			ValueExpression binding = c.getValueExpression("binding");
			if (binding != null) {
				binding.setValue(context.getELContext(), c);
			}
			for (UIComponent child : c.getChildren()) {
				restoreBindings(child);
			}
		}

		/** Selections, checks and submitted values of components. */
		private void applyComponentParameters() throws Exception {
			for (Enumeration<?> e = req.getParameterNames(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				String text = req.getParameter(name);
				int dot = name.lastIndexOf('.');
				UIComponent c = find(dot > 0 ? name.substring(0, dot) : name);
				if (c == null) {
					continue;
				}
				String what = dot > 0 ? name.substring(dot + 1) : "value";
				if ("selected".equals(what) && c instanceof UIDataGrid) {
					List<Integer> rows = new ArrayList<Integer>();
					for (String index : text.split(",")) {
						if (index.trim().length() > 0) {
							rows.add(Integer.valueOf(index.trim()));
						}
					}
					int[] selections = new int[rows.size()];
					for (int i = 0; i < selections.length; i++) {
						selections[i] = rows.get(i);
					}
					((UIDataGrid) c).setSelections(selections);
				} else if ("selected".equals(what) && c instanceof UITree) {
					UITreeNode node = (UITreeNode) find(c, text);
					((UITree) c).setSelectedNode(node);
					((UITree) c).setEventNode(node);
				} else if ("checked".equals(what) && c instanceof UITree) {
					List<String> ids = Arrays.asList(text.split(","));
					check(c, ids);
				} else if (text.startsWith("#{") && text.endsWith("}")) {
					// an attribute the page binds by EL (e.g. a grid's value): kept with the component
					c.setValueExpression(what, context.getApplication().getExpressionFactory()
							.createValueExpression(context.getELContext(), text, Object.class));
				} else if ("value".equals(what) && c instanceof ValueHolder) {
					Object old = ((ValueHolder) c).getValue();
					((ValueHolder) c).setValue(old == null ? text : convert(text, old.getClass()));
				}
			}
		}

		private void check(UIComponent parent, List<String> ids) {
			for (UIComponent child : parent.getChildren()) {
				if (child instanceof UITreeNode) {
					((UITreeNode) child).setChecked(ids.contains(child.getId()));
				}
				check(child, ids);
			}
		}

		/** Builds the nodes of a tree whose value is a tree data provider. */
		private void materialize(UITree tree) {
			if (tree.getValue() instanceof TreeDataProvider && tree.getRootNode() == null) {
				TreeDataProvider provider = (TreeDataProvider) tree.getValue();
				// the provider's top-level nodes are the tree's own nodes, the first its root
				Object[] top = provider.getChildren(null);
				for (int i = 0; top != null && i < top.length; i++) {
					UITreeNode node = node(provider, top[i], "root" + (i == 0 ? "" : "_" + i), 1);
					tree.getChildren().add(node);
					if (i == 0) {
						tree.setRootNode(node);
					}
				}
			}
		}

		private UITreeNode node(TreeDataProvider provider, Object data, String id, int depth) {
			UITreeNode node = new UITreeNode();
			String given = data == null ? null : providerId(provider, data);
			node.setId(given != null ? given : id);
			node.setUserData(data);
			node.setText(data == null ? null : provider.getText(data));
			node.setIcon(data == null ? null : provider.getIcon(data));
			node.setChecked(data == null ? null : provider.isChecked(data));
			Object[] children = depth < MAX_DEPTH && (data == null || !provider.isLeaf(data)) ? provider.getChildren(data) : null;
			for (int i = 0; children != null && i < children.length; i++) {
				node.add(node(provider, children[i], node.getId() + "_" + i, depth + 1));
			}
			return node;
		}

		private String providerId(TreeDataProvider provider, Object data) {
			try {
				Method getId = provider.getClass().getMethod("getId", Object.class);
				getId.setAccessible(true);
				Object id = getId.invoke(provider, data);
				return id == null ? null : id.toString();
			} catch (Exception e) {
				return null;
			}
		}

		/** The @Required and @ValidateLength rules of the bound fields; false when one fails. */
		private boolean validate(Object bean, String action) throws Exception {
			for (Method m : methods(bean.getClass(), Action.class)) {
				if (actionId(m).equals(action) && m.getAnnotation(Action.class).immediate()) {
					return true;
				}
			}
			boolean valid = true;
			for (Field f : fields(bean.getClass())) {
				if (!f.isAnnotationPresent(Bind.class)) {
					continue;
				}
				Object value = f.get(bean);
				Required required = f.getAnnotation(Required.class);
				ValidateLength length = f.getAnnotation(ValidateLength.class);
				String message = null;
				if (required != null && (value == null || value.toString().trim().length() == 0)) {
					message = required.message();
				} else if (length != null && value != null
						&& (value.toString().length() < length.minimum() || value.toString().length() > length.maximum())) {
					message = length.message();
				}
				if (message != null) {
					String text = String.valueOf(expression(bean, message));
					context.addMessage(bindId(f), new FacesMessage(FacesMessage.SEVERITY_ERROR, text, text));
					valid = false;
				}
			}
			return valid;
		}

		/** "#{this.a.b}": a path of properties and map keys from the bean; plain text as is. */
		private Object expression(Object bean, String text) throws Exception {
			if (!text.startsWith("#{") || !text.endsWith("}")) {
				return text;
			}
			String[] path = text.substring(2, text.length() - 1).trim().split("\\.");
			Object value = "this".equals(path[0]) ? bean : bean(path[0]);
			for (int i = 1; i < path.length && value != null; i++) {
				value = value instanceof Map ? ((Map<?, ?>) value).get(path[i]) : property(value, path[i]);
			}
			return value;
		}

		private void act(Object bean, String action) throws Exception {
			for (Method m : methods(bean.getClass(), Action.class)) {
				if (actionId(m).equals(action)) {
					invoke(bean, m, null);
					return;
				}
			}
			UIComponent component = find(action);
			if (component instanceof ActionSource) {
				ActionEvent event = new ActionEvent(component);
				for (javax.faces.event.ActionListener l : ((ActionSource) component).getActionListeners()) {
					l.processAction(event);
				}
				return;
			}
			for (Method m : bean.getClass().getMethods()) {
				if (m.getName().equals(action) && m.getParameterTypes().length == 0 && m.getDeclaringClass() != Object.class) {
					// an action method of a command (action="#{bean.method}")
					m.invoke(bean);
					return;
				}
				if (m.getName().equals(action) && m.getParameterTypes().length == 1
						&& m.getParameterTypes()[0] == ActionEvent.class) {
					UICommand source = new UICommand();
					source.setId(action);
					parameters(source);
					m.invoke(bean, new ActionEvent(source));
					return;
				}
			}
			throw new IllegalArgumentException("No action '" + action + "'");
		}

		/** param.&lt;name&gt;=: the f:param children of the component that fires the action. */
		private void parameters(UIComponent source) {
			for (Enumeration<?> e = req.getParameterNames(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				if (name.startsWith("param.")) {
					UIParameter parameter = new UIParameter();
					parameter.setName(name.substring(6));
					parameter.setValue(req.getParameter(name));
					source.getChildren().add(parameter);
				}
			}
		}

		private void invoke(Object bean, Method m, Boolean postback) throws Exception {
			m.setAccessible(true);
			if (m.getParameterTypes().length == 0) {
				m.invoke(bean);
			} else if (m.getParameterTypes()[0] == ActionEvent.class) {
				UICommand source = new UICommand();
				source.setId(actionId(m));
				parameters(source);
				m.invoke(bean, new ActionEvent(source));
			} else {
				m.invoke(bean, postback);
			}
		}

		private void paint(Object bean) throws Exception {
			int width = req.getParameter("width") == null ? 60 : Integer.parseInt(req.getParameter("width"));
			int height = req.getParameter("height") == null ? 20 : Integer.parseInt(req.getParameter("height"));
			Method draw = bean.getClass().getMethod("draw", Graphics.class, int.class, int.class);
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			draw.invoke(bean, g, width, height);
			g.dispose();
			resp.setContentType("image/png");
			ImageIO.write(image, "png", resp.getOutputStream());
		}

		/** The bound members after the call; those that feed a component show through it. */
		private JSONObject bindValues(Object bean) throws Exception {
			JSONObject binds = new JSONObject();
			List<String> componentIds = new ArrayList<String>();
			for (AccessibleObject m : binds(bean.getClass())) {
				if (read(bean, m) instanceof UIComponent) {
					componentIds.add(bindId(m));
					binds.put(bindId(m), render(read(bean, m), 0));
				}
			}
			for (AccessibleObject m : binds(bean.getClass())) {
				String attribute = m.getAnnotation(Bind.class).attribute();
				if (!componentIds.contains(bindId(m))) {
					binds.put(attribute.length() == 0 || "value".equals(attribute) ? bindId(m) : bindId(m) + "." + attribute,
							render(read(bean, m), 0));
				}
			}
			return binds;
		}

		private JSONArray messages() {
			JSONArray list = new JSONArray();
			for (Iterator<String> ids = context.getClientIdsWithMessages(); ids.hasNext();) {
				String id = ids.next();
				for (Iterator<FacesMessage> i = context.getMessages(id); i.hasNext();) {
					FacesMessage m = i.next();
					JSONObject message = new JSONObject();
					message.put("client", id);
					message.put("severity", String.valueOf(m.getSeverity()).replaceAll(" .*", ""));
					message.put("summary", m.getSummary());
					message.put("detail", m.getDetail());
					list.add(message);
				}
			}
			return list;
		}
	}

	/** A value as the page shows it. */
	@SuppressWarnings("unchecked")
	static Object render(Object value, int depth) throws Exception {
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
			return value;
		}
		if (depth > MAX_DEPTH) {
			return String.valueOf(value);
		}
		if (value instanceof Date) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
		}
		if (value instanceof SelectItem) {
			JSONObject item = new JSONObject();
			item.put("value", render(((SelectItem) value).getValue(), depth + 1));
			item.put("label", ((SelectItem) value).getLabel());
			return item;
		}
		if (value instanceof Map) {
			JSONObject map = new JSONObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				map.put(String.valueOf(e.getKey()), render(e.getValue(), depth + 1));
			}
			return map;
		}
		if (value instanceof Collection || value instanceof Object[]) {
			JSONArray list = new JSONArray();
			for (Object item : value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value)) {
				list.add(render(item, depth + 1));
			}
			return list;
		}
		if (value.getClass().isArray()) {
			return Array.getLength(value) + " items";
		}
		if (value instanceof UIComponent) {
			return component((UIComponent) value, depth);
		}
		if (value.getClass().getMethod("toString").getDeclaringClass() == Object.class) {
			// a plain bean, as the page's EL reads it: its properties
			JSONObject properties = new JSONObject();
			for (PropertyDescriptor p : Introspector.getBeanInfo(value.getClass(), Object.class).getPropertyDescriptors()) {
				if (p.getReadMethod() != null) {
					properties.put(p.getName(), render(p.getReadMethod().invoke(value), depth + 1));
				}
			}
			return properties;
		}
		return value.toString();
	}

	@SuppressWarnings("unchecked")
	private static JSONObject component(UIComponent c, int depth) throws Exception {
		JSONObject json = new JSONObject();
		json.put("type", c.getClass().getSimpleName());
		json.put("id", c.getId());
		if (c instanceof UIDataGrid) {
			UIDataGrid grid = (UIDataGrid) c;
			Object view = grid.getAttributes().get("viewProvider");
			Object rowData = grid.getAttributes().get("rowDataProvider");
			GridColumnModel columns = view instanceof GridViewProvider ? ((GridViewProvider) view).getColumnModel(null) : null;
			JSONArray ids = new JSONArray();
			for (int i = 0; columns != null && i < columns.getColumnCount(); i++) {
				ids.add(columns.getColumn(i).getId());
			}
			JSONArray rows = new JSONArray();
			for (Object row : grid.getRowValues()) {
				if (columns == null || !(rowData instanceof GridRowDataProvider)) {
					rows.add(render(row, depth + 1));
					continue;
				}
				JSONArray cells = new JSONArray();
				for (int i = 0; i < columns.getColumnCount(); i++) {
					GridColumn column = columns.getColumn(i);
					cells.add(render(((GridRowDataProvider) rowData).getLabel(row, column), depth + 1));
				}
				rows.add(cells);
			}
			json.put("columns", ids);
			json.put("rows", rows);
			JSONArray selected = new JSONArray();
			for (int i : grid.getSelections()) {
				selected.add(i);
			}
			json.put("selected", selected);
			return json;
		}
		if (c instanceof UITreeNode) {
			UITreeNode node = (UITreeNode) c;
			json.put("text", node.getText());
			json.put("icon", node.getIcon());
			json.put("checked", node.getChecked());
		} else if (c instanceof UIWindow) {
			json.put("shown", ((UIWindow) c).isShown());
			json.put("title", ((UIWindow) c).getTitle());
		} else if (c instanceof ValueHolder && !(((ValueHolder) c).getValue() instanceof TreeDataProvider)) {
			json.put("value", render(((ValueHolder) c).getValue(), depth + 1));
		}
		if (c instanceof UITree && ((UITree) c).getSelectedNode() != null) {
			json.put("selected", ((UITree) c).getSelectedNode().getId());
		}
		Object title = c.getAttributes().get("title");
		if (title != null) {
			json.put("title", title.toString());
		}
		if (c.getChildCount() > 0) {
			JSONArray children = new JSONArray();
			for (UIComponent child : c.getChildren()) {
				children.add(component(child, depth + 1));
			}
			json.put("children", children);
		}
		return json;
	}

	/** The fields of a class and its superclasses, made accessible. */
	private static List<Field> fields(Class<?> c) {
		List<Field> fields = new ArrayList<Field>();
		for (; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	/** The methods with that annotation, superclasses first. */
	private static List<Method> methods(Class<?> c, Class<? extends java.lang.annotation.Annotation> a) {
		List<Method> methods = new ArrayList<Method>();
		List<String> seen = new ArrayList<String>();
		for (; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.isAnnotationPresent(a) && !seen.contains(m.getName())) {
					seen.add(m.getName());
					methods.add(0, m);
				}
			}
		}
		return methods;
	}

	/** The @Bind fields and getters of a class, most derived first. */
	private static List<AccessibleObject> binds(Class<?> c) {
		List<AccessibleObject> binds = new ArrayList<AccessibleObject>();
		for (Field f : fields(c)) {
			if (f.isAnnotationPresent(Bind.class)) {
				binds.add(f);
			}
		}
		for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
			for (Method m : k.getDeclaredMethods()) {
				if (m.isAnnotationPresent(Bind.class) && m.getParameterTypes().length == 0) {
					m.setAccessible(true);
					binds.add(m);
				}
			}
		}
		return binds;
	}

	private static String bindId(AccessibleObject m) {
		String id = m.getAnnotation(Bind.class).id();
		if (id.length() > 0) {
			return id;
		}
		String name = ((Member) m).getName();
		return m instanceof Method ? Character.toLowerCase(name.charAt(3)) + name.substring(4) : name;
	}

	private static String actionId(Method m) {
		String id = m.getAnnotation(Action.class).id();
		return id.length() > 0 ? id : m.getName();
	}

	private static Object read(Object bean, AccessibleObject m) throws Exception {
		return m instanceof Field ? ((Field) m).get(bean) : ((Method) m).invoke(bean);
	}

	/** A bean property as EL reads it: its getter, else its field. */
	static Object property(Object bean, String name) throws Exception {
		String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (String getter : new String[] { "get" + suffix, "is" + suffix }) {
			try {
				return bean.getClass().getMethod(getter).invoke(bean);
			} catch (NoSuchMethodException e) {
				// try the next form
			}
		}
		for (Field f : fields(bean.getClass())) {
			if (f.getName().equals(name)) {
				return f.get(bean);
			}
		}
		throw new IllegalArgumentException("No property '" + name + "' in " + bean.getClass().getName());
	}

	private static Method setter(Class<?> c, String getter, Class<?> type) {
		try {
			return c.getMethod("set" + getter.substring(getter.startsWith("is") ? 2 : 3), type);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/** Parsed JSON as the component library's JSON types. */
	@SuppressWarnings("unchecked")
	private static Object libraryJson(Object parsed) {
		if (parsed instanceof Map) {
			org.operamasks.org.json.simple.JSONObject object = new org.operamasks.org.json.simple.JSONObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) parsed).entrySet()) {
				object.put(e.getKey(), libraryJson(e.getValue()));
			}
			return object;
		}
		if (parsed instanceof List) {
			org.operamasks.org.json.simple.JSONArray array = new org.operamasks.org.json.simple.JSONArray();
			for (Object item : (List<?>) parsed) {
				array.add(libraryJson(item));
			}
			return array;
		}
		return parsed;
	}

	/** Request text as a value of the member's type. */
	@SuppressWarnings("unchecked")
	static Object convert(String text, Class<?> type) throws Exception {
		if (type == Object.class && (text.startsWith("[") || text.startsWith("{"))) {
			// the changed rows of an edit grid (addedData, ...) as the component library gives them
			return libraryJson(JSONValue.parse(text));
		}
		if (type == String.class || type == Object.class) {
			return text;
		}
		if (type == Class.class) {
			return Class.forName(text.trim(), true, Thread.currentThread().getContextClassLoader());
		}
		if (text.trim().length() == 0) {
			return type.isPrimitive() ? convert("0", type) : null;
		}
		if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(text.trim());
		}
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(text.trim());
		}
		if (type == long.class || type == Long.class) {
			return Long.valueOf(text.trim());
		}
		if (type == short.class || type == Short.class) {
			return Short.valueOf(text.trim());
		}
		if (type == double.class || type == Double.class) {
			return Double.valueOf(text.trim());
		}
		if (type == float.class || type == Float.class) {
			return Float.valueOf(text.trim());
		}
		if (Date.class.isAssignableFrom(type)) {
			String pattern = text.trim().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
			return new SimpleDateFormat(pattern).parse(text.trim());
		}
		if (JSONObject.class.isAssignableFrom(type) || JSONArray.class.isAssignableFrom(type)) {
			Object parsed = JSONValue.parse(text);
			Object value = type.newInstance();
			if (value instanceof Map) {
				((Map<Object, Object>) value).putAll((Map<?, ?>) parsed);
			} else {
				((List<Object>) value).addAll((List<?>) parsed);
			}
			return value;
		}
		return type.getConstructor(String.class).newInstance(text);
	}
}
