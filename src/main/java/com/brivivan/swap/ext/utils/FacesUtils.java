/*
 * Static helpers for the current JSF request. They reach the servlet request, response and session
 * behind a FacesContext, build response writers, and include, forward, redirect or download. They
 * also create EL expressions and OperaMasks edit, display and menu components, and keep
 * per-session progress counters. Most helpers read FacesContext.getCurrentInstance(), so they need
 * a thread that is serving a Faces request. A progress counter is an Integer in the HTTP session
 * under an id from createProgressPhaseId. The current-phase methods keep that id in the session,
 * expect requireCurrentPhase before getCurrentPhase or progressCurrentPhase, and
 * releaseCurrentPhase removes both entries.
 */
package com.brivivan.swap.ext.utils;

import com.brivivan.swap.bean.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.faces.FactoryFinder;
import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.UIForm;
import javax.faces.component.UIParameter;
import javax.faces.component.UISelectItems;
import javax.faces.component.html.HtmlCommandLink;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;
import javax.faces.event.MethodExpressionActionListener;
import javax.faces.model.SelectItem;
import javax.faces.render.RenderKit;
import javax.faces.render.RenderKitFactory;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.operamasks.faces.component.form.impl.UICheckBox;
import org.operamasks.faces.component.form.impl.UICombo;
import org.operamasks.faces.component.form.impl.UIDateField;
import org.operamasks.faces.component.form.impl.UIDateTimeField;
import org.operamasks.faces.component.form.impl.UINumberField;
import org.operamasks.faces.component.form.impl.UITextField;
import org.operamasks.faces.component.widget.UIFileUpload;
import org.operamasks.faces.component.widget.menu.UICommandMenuItem;
import org.operamasks.faces.component.widget.menu.UILinkMenuItem;
import org.operamasks.faces.component.widget.menu.UIMenu;
import org.operamasks.faces.util.UIComponentFactory;
import org.operamasks.org.apache.commons.fileupload.FileItem;

/**
 * Final with a private constructor, so it is used only through its static methods.
 */
public final class FacesUtils {
	private FacesUtils() {
	}
	/**
	 * Shared by all sessions and changed only inside createProgressPhaseId, which decrements it
	 * before use. The first id therefore ends in Long.MAX_VALUE - 1.
	 */
	private static Long phaseCounter = Long.MAX_VALUE;
	/** The session key under which each session keeps the id of its current phase. */
	private static final String CURRENT_PHASE_ID = "_CURRENT_PHASE_ID";

	public static ResponseWriter setupResponseWriter(FacesContext context)
			throws IOException {
		// An existing writer is returned as is, so repeated calls in one request share a single
		// writer.
		ResponseWriter writer = context.getResponseWriter();
		if (writer == null) {
			HttpServletRequest request = (HttpServletRequest) context
					.getExternalContext().getRequest();
			HttpServletResponse response = (HttpServletResponse) context
					.getExternalContext().getResponse();
			RenderKitFactory renderFactory = (RenderKitFactory) FactoryFinder
					.getFactory(FactoryFinder.RENDER_KIT_FACTORY);
			// The render kit comes from the view root's render kit id, so the view root must
			// already be set.
			RenderKit renderKit = renderFactory.getRenderKit(context, context
					.getViewRoot().getRenderKitId());
			writer = renderKit.createResponseWriter(response.getWriter(),
					"text/html", request.getCharacterEncoding());
			// Storing the writer on the context lets later calls and components in this request
			// find it instead of creating another.
			context.setResponseWriter(writer);
		}
		return writer;
	}

	public static HttpSession getFacesSession(FacesContext context) {
		HttpServletRequest request = (HttpServletRequest) context
				.getExternalContext().getRequest();
		if (request != null) {
			return request.getSession();
		}
		return null;
	}

	public static ResponseWriter setupXMLWriter(FacesContext context)
			throws IOException {
		// Built like setupResponseWriter. The XML content type and no-cache header are set only
		// when a new writer is created here, not when one already exists.
		ResponseWriter writer = context.getResponseWriter();
		if (writer == null) {
			HttpServletRequest request = (HttpServletRequest) context
					.getExternalContext().getRequest();
			HttpServletResponse response = (HttpServletResponse) context
					.getExternalContext().getResponse();
			RenderKitFactory renderFactory = (RenderKitFactory) FactoryFinder
					.getFactory(FactoryFinder.RENDER_KIT_FACTORY);
			RenderKit renderKit = renderFactory.getRenderKit(context, context
					.getViewRoot().getRenderKitId());
			writer = renderKit.createResponseWriter(response.getWriter(),
					"text/html", request.getCharacterEncoding());
			response.setContentType("text/xml");
			response.setHeader("Cache-Control", "no-cache");
			context.setResponseWriter(writer);
		}
		return writer;
	}

	public static void includePage(FacesContext context, String content)
			throws ServletException, IOException {
		// The include runs through the servlet container's request dispatcher, so content is a
		// path inside this web application.
		ExternalContext exc = context.getExternalContext();
		ServletContext svc = (ServletContext) exc.getContext();
		ServletRequest request = (ServletRequest) exc.getRequest();
		ServletResponse response = (ServletResponse) exc.getResponse();
		svc.getRequestDispatcher(content).include(request, response);
	}

	public static UIForm getForm(FacesContext context, UIComponent component) {
		// Descendant forms are preferred. Ancestors are searched only when the component contains
		// no form.
		List<UIForm> forms = new ArrayList<UIForm>();
		findSubForms(context, component, forms);
		if (forms.isEmpty()) {
			UIComponent parent;
			// Walks up the parents until a UIForm or the root is reached, leaving parent null when
			// no enclosing form exists.
			for (parent = component.getParent(); parent != null
					&& !(parent instanceof UIForm); parent = parent.getParent()) {
			}
			if (parent != null) {
				forms.add((UIForm) parent);
			}

		}
		if (forms.isEmpty()) {
			return null;
		} else {
			// With several nested forms this is the first one met in the pre-order walk of
			// findSubForms.
			return forms.get(0);
		}
	}

	public static HttpSession getSession() {
		FacesContext context = FacesContext.getCurrentInstance();
		if (context != null) {
			return getFacesSession(context);
		} else {
			return null;
		}
	}

	/**
	 * Falls back to the JVM default locale when there is no Faces context or the view root has no
	 * locale.
	 */
	public static Locale getLocale() {
		FacesContext context = FacesContext.getCurrentInstance();
		Locale locale = null;
		if (context != null) {
			locale = context.getViewRoot().getLocale();
		}
		if (locale == null) {
			locale = Locale.getDefault();
		}
		return locale;
	}

	/**
	 * Returns the value of the first UIParameter child whose name matches ignoring case, or null
	 * when none matches. Only direct children are checked.
	 */
	public static Object getParameter(UIComponent component,
			String parameterName) {
		List<?> list = component.getChildren();
		for (int i = 0; i < list.size(); i++) {
			UIComponent child = (UIComponent) list.get(i);
			if ((child instanceof UIParameter)
					&& ((UIParameter) child).getName().equalsIgnoreCase(
							parameterName)) {
				return ((UIParameter) child).getValue();
			}
		}
		return null;
	}

	public static List<UIParameter> getParameters(
			UIComponent component) {
		// Only direct UIParameter children are collected, in child order. A component without any
		// gives an empty list.
		List<UIParameter> parameters = new Vector<UIParameter>();
		List<?> list = component.getChildren();
		for (int i = 0; i < list.size(); i++) {
			UIComponent child = (UIComponent) list.get(i);
			if ((child instanceof UIParameter)) {
				parameters.add((UIParameter) child);
			}
		}
		return parameters;
	}

	/**
	 * Depth-first, pre-order. A form is added before its own children are searched, so forms
	 * nested inside forms are collected as well.
	 */
	private static void findSubForms(FacesContext context,
			UIComponent component, List<UIForm> forms) {
		List<?> children = component.getChildren();
		for (int i = 0; i < children.size(); i++) {
			UIComponent comp = (UIComponent) children.get(i);
			if ((comp instanceof UIForm)) {
				forms.add((UIForm) comp);
			}
			findSubForms(context, comp, forms);
		}
	}

	public static void encodeRecursive(FacesContext context,
			UIComponent component) throws IOException {
		// A component that is not rendered is skipped together with its whole subtree.
		if (!component.isRendered()) {
			return;
		}
		component.encodeBegin(context);
		// Components that render their own children get encodeChildren. Otherwise each child is
		// encoded by recursion between encodeBegin and encodeEnd.
		if (!component.getRendersChildren()) {
			for (Iterator<?> kids = component.getChildren().iterator(); kids
					.hasNext();) {
				UIComponent kid = (UIComponent) kids.next();
				encodeRecursive(context, kid);
			}
		} else {
			component.encodeChildren(context);
		}
		component.encodeEnd(context);
		component.setRendered(true);
	}

	public static String getSingleKey(FacesContext context,
			UIComponent component) {
		// The client id is split on the naming-container separator and the last segment is kept.
		// For example "form1:grid:name" gives "name", and an id without ':' is returned whole.
		String[] spKey = component.getClientId(context).split(":");
		return spKey[spKey.length - 1];
	}

	public static String getServerPath(FacesContext context) {
		HttpServletRequest request = (HttpServletRequest) context
				.getExternalContext().getRequest();
		String path = request.getContextPath();
		// Port 80 adds no port to the URL. For a request on port 8080 with context path /app the
		// result ends in ":8080/app/".
		String portSuffix = request.getServerPort() == 80 ? "" : (":" + request.getServerPort());
		return request.getScheme() + "://"
				+ request.getServerName() + portSuffix + path + "/";
	}

	public static InputStream getResourceAsStream(FacesContext context,
			String resourceName) {
		return context.getExternalContext().getResourceAsStream(resourceName);
	}

	public static String encodeImage(FacesContext context, String src,
			String alt) {
		// The src is appended after the server path, which ends in '/', so it is given relative to
		// the web application root.
		return "<img src=\"" + getServerPath(context)
				+ src + "\" alt=\""
				+ alt + "\" />";
	}

	public static void createImage(FacesContext context, FileItem file) {
		ExternalContext exc = context.getExternalContext();
		exc.getInitParameter("image.root");
	}

	/**
	 * Reads a context init parameter, which web.xml declares.
	 */
	public static String getContextParameter(FacesContext context, String name) {
		ExternalContext exc = context.getExternalContext();
		return exc.getInitParameter(name);
	}

	public static UIComponent createComponent(String componentType) {
		FacesContext context = FacesContext.getCurrentInstance();
		Application application = context.getApplication();
		return application.createComponent(componentType);
	}

	/**
	 * Picks the editor component from the value's class. Number and its subclasses give a number
	 * field, Boolean a check box, Date a date field, Timestamp a date-time field, File an upload
	 * whose listener is the value, List a combo, Map null, and anything else a text field. The
	 * checks after the Number one use equals, so only the exact class matches. This is why
	 * Timestamp does not take the Date branch.
	 */
	public static UIComponent createEditUIComponent(Class<?> cl, Object value) {
		FacesContext context = FacesContext.getCurrentInstance();
		Application application = context.getApplication();
		UIComponent component = null;
		if (Number.class.isAssignableFrom(cl)) {
			component = application
					.createComponent("org.operamasks.faces.component.form.impl.UINumberField");
			if (value != null && value instanceof Number) {
				((UINumberField) component).setValue(value);
			}
		} else if (cl.equals(Boolean.class)) {
			component = application.createComponent("org.operamasks.faces.component.form.impl.UICheckBox");
			if (value != null && value instanceof Boolean) {
				((UICheckBox) component).setChecked((Boolean) value);
			}
		} else if (cl.equals(Date.class)) {
			component = application.createComponent("org.operamasks.faces.component.form.impl.UIDateField");
			if (value != null && value instanceof Date) {
				((UIDateField) component).setValue(value);
			}
		} else if (cl.equals(Timestamp.class)) {
			component = application
					.createComponent("org.operamasks.faces.component.form.impl.UIDateTimeField");
			if (value != null && value instanceof Date) {
				((UIDateTimeField) component).setValue(value);
			}
		} else if (cl.equals(File.class)) {
			component = application.createComponent("org.operamasks.faces.component.widget.UIFileUpload");
			if (value != null && value instanceof MethodExpression) {
				((UIFileUpload) component)
						.setUploadListener((MethodExpression) value);
			}
		} else if (cl.equals(List.class)) {
			// The combo is returned even without a usable value, and then it has no items.
			component = application.createComponent("org.operamasks.faces.component.form.impl.UICombo");

			if (value != null) {
				Object[] val = null;
				// A List or an Object[] is turned into one SelectItem per element. For example [a,
				// b] yields two items wrapped in a single UISelectItems child.
				if (value instanceof List<?>) {
					val = ((List<?>) value).toArray();
				} else if (value instanceof Object[]) {
					val = (Object[]) value;
				}
				if (val != null) {
					SelectItem[] data = new SelectItem[val.length];
					for (int i = 0; i < val.length; i++) {
						data[i] = new SelectItem(val[i]);
					}
					UISelectItems items = new UISelectItems();
					items.setValue(data);
					((UICombo) component).getChildren().add(items);
					return component;
				}
			}
		} else if (cl.equals(Map.class)) {
			// maps have no editor component
		} else {
			// Any other class shows the value's toString() in a text field, or an empty field when
			// the value is null.
			component = application
					.createComponent("org.operamasks.faces.component.form.impl.UITextField");
			if (value != null) {
				((UITextField) component).setValue(value.toString());
			}
		}
		return component;
	}

	/**
	 * File values become a command link labelled with the "download.text" message, wired to the
	 * value when it is an ActionListener. Every other class becomes output text showing
	 * toString(), or the "null.text" message for null.
	 */
	public static UIComponent createShowUIComponent(Class<?> cl, Object value) {
		FacesContext context = FacesContext.getCurrentInstance();
		Application application = context.getApplication();
		UIComponent component = null;
		if (cl.equals(File.class)) {
			component = application
					.createComponent(HtmlCommandLink.COMPONENT_TYPE);
			if (value != null && value instanceof ActionListener) {
				((HtmlCommandLink) component)
						.addActionListener((ActionListener) value);
			}
			((HtmlCommandLink) component).setValue(Utils
					.getMessage("download.text"));
		} else {
			component = application
					.createComponent(HtmlOutputText.COMPONENT_TYPE);
			((HtmlOutputText) component).setValue(value != null ? value
					.toString() : Utils.getMessage("null.text"));
		}
		return component;
	}

	/**
	 * Reads back the value of components made by createEditUIComponent. A check box gives its
	 * checked state, and combos, uploads and unknown components give null.
	 */
	public static Object getUIComponentValue(UIComponent component) {
		if (component instanceof UINumberField) {
			return ((UINumberField) component).getValue();
		}
		if (component instanceof UICheckBox) {
			return ((UICheckBox) component).getChecked();
		}
		if (component instanceof UIDateField) {
			return ((UIDateField) component).getValue();
		}
		if (component instanceof UIDateTimeField) {
			return ((UIDateTimeField) component).getValue();
		}
		if (component instanceof UITextField) {
			return ((UITextField) component).getValue();
		}
		return null;
	}

	public static void downloadFile(FacesContext context, String fileName,
			byte[] fileBuffer) throws Exception {
		String contentType = null;
		// With a null buffer nothing is written, but the response is still marked complete below.
		if (fileBuffer != null) {
			ExternalContext exc = context.getExternalContext();
			HttpServletResponse response = (HttpServletResponse) exc
					.getResponse();
			contentType = "application/x-msdownload;charset=utf-8";
			response.setContentType(contentType);
			StringBuffer contentDisposition = new StringBuffer();
			contentDisposition.append("attachment;");
			contentDisposition.append("filename=\"");
			contentDisposition.append(fileName);
			contentDisposition.append("\"");
			response.setHeader("content-disposition", "attachment; filename="
					+ fileName);
			response.setHeader("Content-Disposition", new String(
					contentDisposition.toString().getBytes(
							System.getProperty("file.encoding")), "utf-8"));
			response.getOutputStream().write(fileBuffer);
			response.getOutputStream().close();
		}
		// Marking the response complete makes JSF skip rendering a view after the file bytes have
		// been written.
		context.responseComplete();
	}

	public static ValueExpression createValueExpression(String expression,
			Class<?> valueClass) {
		FacesContext context = FacesContext.getCurrentInstance();
		// The expression is parsed against the current application's expression factory and EL
		// context. It is evaluated only later, through the returned object.
		return context
				.getApplication()
				.getExpressionFactory()
				.createValueExpression(context.getELContext(), expression,
						valueClass);
	}

	public static MethodExpression createMethodExpression(String expression,
			Class<?> returnClass, Class<?>[] paramClass) {
		Application application = FacesContext.getCurrentInstance()
				.getApplication();
		ExpressionFactory ef = application.getExpressionFactory();
		ELContext elContext = FacesContext.getCurrentInstance().getELContext();
		return ef.createMethodExpression(elContext, expression,
				returnClass, paramClass);
	}

	public static MethodExpressionActionListener createActionListener(
			String expression) {
		FacesContext context = FacesContext.getCurrentInstance();
		// The wrapped method expression expects a void method taking one ActionEvent, for example
		// "#{bean.onClick}".
		return new MethodExpressionActionListener(context.getApplication()
				.getExpressionFactory().createMethodExpression(
						context.getELContext(), expression, Void.class,
						new Class[] { ActionEvent.class }));
	}

	/**
	 * Creates a new session key for progress tracking, counting down from
	 * Long.MAX_VALUE and wrapping around at Long.MIN_VALUE. The class is the lock, as each
	 * decrement replaces the phaseCounter object.
	 */
	public static String createProgressPhaseId() {
		// When the counter reaches Long.MIN_VALUE it is reset to Long.MAX_VALUE before the
		// decrement, so the next id ends in Long.MAX_VALUE - 1 again.
		synchronized (FacesUtils.class) {
			if (phaseCounter == Long.MIN_VALUE) {
				phaseCounter = Long.MAX_VALUE;
			}
			phaseCounter--;
			return "_PHASE_" + phaseCounter;
		}
	}

	public static Integer getProgressPhase(String phaseId) {
		// The session attribute must hold an Integer. The result is null when nothing is stored
		// under the id.
		return (Integer) getSession().getAttribute(phaseId);
	}

	public static void setProgressPhase(String phaseId, Integer phase) {
		getSession().setAttribute(phaseId, phase);
	}

	public static void dropProgressPhase(String phaseId) {
		getSession().removeAttribute(phaseId);
	}

	/**
	 * Only counters that already exist are advanced. An unknown id leaves the session unchanged.
	 */
	public static void progressPhaseIncrease(String phaseId) {
		Integer phase = FacesUtils.getProgressPhase(phaseId);
		if (phase != null) {
			// The Integer is unboxed and a new boxed value stored, so the session must be written
			// again for the change to take effect.
			phase = phase + 1;
			FacesUtils.setProgressPhase(phaseId, phase);
		}
	}

	/**
	 * The calling session keeps the id of its current phase under CURRENT_PHASE_ID, and the
	 * counter it names. A new call replaces the session's id, and the old session entry stays
	 * until it is dropped by its own id.
	 */
	public static void requireCurrentPhase(){
		// The current-phase methods all lock on the same string constant, so they run one at a
		// time across every session.
		synchronized (CURRENT_PHASE_ID) {
			String phaseId = FacesUtils.createProgressPhaseId();
			getSession().setAttribute(CURRENT_PHASE_ID, phaseId);
			// The new counter starts at 0, so after two progressCurrentPhase calls getCurrentPhase
			// returns 2.
			FacesUtils.setProgressPhase(phaseId, 0);
		}
	}

	public static Integer getCurrentPhase(){
		synchronized (CURRENT_PHASE_ID) {
			return FacesUtils.getProgressPhase(currentPhaseId());
		}
	}

	public static void progressCurrentPhase(){
		synchronized (CURRENT_PHASE_ID) {
			FacesUtils.progressPhaseIncrease(currentPhaseId());
		}
	}

	public static void releaseCurrentPhase(){
		synchronized (CURRENT_PHASE_ID) {
			// Both the counter and the session's pointer to it are removed, so a later
			// getCurrentPhase without requireCurrentPhase finds no current id.
			FacesUtils.dropProgressPhase(currentPhaseId());
			getSession().removeAttribute(CURRENT_PHASE_ID);
		}
	}

	/** The id of the calling session's current phase, "" when it has none. */
	private static String currentPhaseId(){
		String phaseId = (String) getSession().getAttribute(CURRENT_PHASE_ID);
		return phaseId == null ? "" : phaseId;
	}

	public static String formatScript(String title,String url,String icon){
		// Title, url and the icon class from TagPanelUtil are inserted between single quotes as
		// they are, so they must not contain a single quote for the script to stay well formed.
		return String.format("addTab('%s','%s','%s');",title,url,TagPanelUtil.getTabPanelIconCls(icon));
	}

	public static void responseMessage(FacesMessage.Severity severity,
			String id, final String message) {
		FacesContext context = FacesContext.getCurrentInstance();
		FacesMessage fmessage = new FacesMessage(severity, message, null);
		// When the id names a component in the view, the message is attached to that component's
		// full client id. Otherwise the id is used as given.
		UIComponent comp = context.getViewRoot().findComponent(id);
		FacesContext.getCurrentInstance().addMessage(
				comp != null ? comp.getClientId(context) : id, fmessage);
	}

	public static Object putValueIntoSession(String key, Object value) {
		Map<String, Object> session = FacesContext
				.getCurrentInstance().getExternalContext().getSessionMap();
		// Returns the value previously stored under the key, or null.
		return session.put(key, value);
	}

	public static Object getValueFromSession(String key) {
		Map<String, Object> session = FacesContext
				.getCurrentInstance().getExternalContext().getSessionMap();
		return session.get(key);
	}

	public static void include(FacesContext context, String url)
			throws Exception {
		// The external context is taken from FacesContext.getCurrentInstance(), and the request
		// and response pass through the servlet request dispatcher.
		ExternalContext ec = FacesContext.getCurrentInstance()
				.getExternalContext();
		ServletContext sc = (ServletContext) ec.getContext();
		ServletRequest request = (ServletRequest) ec.getRequest();
		ServletResponse response = (ServletResponse) ec.getResponse();
		sc.getRequestDispatcher(url).include(request, response);
	}

	public static void forward(FacesContext context, String url)
			throws Exception {
		ExternalContext ec = FacesContext.getCurrentInstance()
				.getExternalContext();
		ServletContext sc = (ServletContext) ec.getContext();
		ServletRequest request = (ServletRequest) ec.getRequest();
		ServletResponse response = (ServletResponse) ec.getResponse();
		// A forward needs a response that has not been committed yet.
		sc.getRequestDispatcher(url).forward(request, response);
	}

	public static void redirect(FacesContext context, String url)
			throws Exception {
		ExternalContext ec = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletResponse response = (HttpServletResponse) ec.getResponse();
		// getServerPath ends in '/', so url is given relative to the web application root, without
		// a leading '/'.
		response.sendRedirect(getServerPath(context) + url);
	}

	public static UICommandMenuItem createCommandMenuItem(
			FacesContext context, UIComponentFactory factory,String label,
			String image) {
		// The factory keeps attributes between builds, so it is cleared first to stop a previous
		// item's attributes from carrying over.
		factory.clear();
		factory.addAttribute("label",label);
		// Optional attributes are added only when non-null, so the item otherwise keeps the
		// factory's defaults.
		if (image != null)
			factory.addAttribute("image",image);
		return factory.createCommandMenuItem(context);
	}

	public static UIMenu createMenu(
			FacesContext context, UIComponentFactory factory,String label,
			String image,String action) {
		factory.clear();
		factory.addAttribute("label",label);
		if (image != null)
			factory.addAttribute("image",image);
		if (action != null)
			factory.addAttribute("action",action);
		return factory.createMenu(context);
	}

	public static UILinkMenuItem createLinkMenuItem(
			FacesContext context, UIComponentFactory factory,final String label,
			final String value,final String onclick) {
		factory.clear();
		// addAttribute returns the factory, which allows chaining. All three attributes are set
		// even when null.
		factory.addAttribute("label",label)
				.addAttribute("value",value)
				.addAttribute("onclick",onclick);
		return factory.createLinkMenuItem(context);
	}
}
