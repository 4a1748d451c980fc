/*
 * Central container for the application's named IContext components, plus an optional group bus
 * for member and message events. SwapContextLoader registers components with setContext and
 * publishes settings as ServletContext attributes before calling init. init reads those attributes
 * back, joins the group when a connect string is present, then initializes each registered
 * component not yet initialized. destroy closes the bus and destroys the components that report
 * themselves initialized. The newest constructed instance is reachable statically through
 * getInstance.
 */
package com.brivivan.swap;

import com.brivivan.swap.group.Message;
import com.brivivan.swap.group.MessageService;
import com.brivivan.swap.group.event.MemberEvent;
import com.brivivan.swap.group.event.MemberListener;
import com.brivivan.swap.group.event.MessageEvent;
import com.brivivan.swap.group.event.MessageListener;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SwapContext implements MessageListener, MemberListener {
	private static final Log log = LogFactory.getLog(SwapContext.class);

	private static final long DEFAULT_SYNCH_PERIOD = 60000L;
	/**
	 * 15 * 60 * 1000 = 900000, kept as the session timeout until setSessionTimeout changes it.
	 */
	private static final int DEFAULT_SESSION_TIMEOUT = 15 * 60 * 1000;

	/**
	 * Attribute names are this prefix joined to a suffix, for example
	 * _Swap_Context_Init_Parameters__Synch_Period_ for the synch period.
	 */
	public static final String SWAP_CONTEXT_PARAM = "_Swap_Context_Init_Parameters_";
	public static final String SYNCH_PERIOD_PARAM = "_Synch_Period_";
	public static final String GROUP_CONFIG_PARAM = "_Group_Config_";
	public static final String DOWNLOAD_CLASSES_PARAM = "_Download_Classes_";

	/**
	 * The group that the members join over the stack of the swap config's synch element.
	 */
	public static final String GROUP_NAME = "Swap";

	private static class SwapContextHold {
		private static SwapContext context;

		public static SwapContext getInstance() {
			return context;
		}

	}

	private Long synchPeriod = DEFAULT_SYNCH_PERIOD;
	private String groupConnectString = null;
	private List<Class<?>> downloadClasses = null;
	private int sessionTimeout = DEFAULT_SESSION_TIMEOUT;

	private ServletContext servletContext;

	/**
	 * The group bus; null when the swap config has no synch element.
	 */
	private MessageService messageService;

	private Map<String, IContext> contextMap = Collections.synchronizedMap(new HashMap<String, IContext>());

	public SwapContext(){
		// Publishes this object as the static instance. A later construction replaces it, and
		// getInstance returns null until the first one is built.
		SwapContextHold.context = this;
	}

	public static SwapContext getInstance() {
		return SwapContextHold.getInstance();
	}

	/**
	 * 获得应用程序的上下文
	 *
	 * @return 获得 ServletContext.
	 */
	public ServletContext getServletContext() {
		return servletContext;
	}

	/**
	 * 获得应用程序的上下文  ApplicationContext.
	 *
	 * @return 获得 ApplicationContext.
	 */
	public ApplicationContext getApplicationContext() {
		// Looks up the component registered under the name ApplicationContext. The result is null
		// when none is registered, and the cast throws a ClassCastException when that name holds
		// another IContext type.
		return (ApplicationContext) getContext("ApplicationContext");
	}

	public final Long getSynchPeriod() {
		return synchPeriod;
	}

	public final String getGroupConnectString() {
		return groupConnectString;
	}

	public final List<Class<?>> getDownloadClasses() {
		return downloadClasses;
	}

	public int getSessionTimeout() {
		return sessionTimeout;
	}

	public void setSessionTimeout(int sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}

	/**
	 * 从当前容器中获取一个Context
	 *
	 * @param name 名称
	 * @return 获取的Context, 如果没有,就返回null
	 */
	public IContext getContext(String name) {
		return contextMap.get(name);
	}

	/**
	 * 向当前容器中增加一个Context
	 *
	 * @param name    名称
	 * @param context 要增加的Context
	 */
	public void setContext(String name, IContext context) {
		contextMap.put(name, context);
	}

	/**
	 * 实现MessageListener的接口, 通过jgroup的回调, 完成事件的产生.
	 *
	 * @param evt 事件
	 */
	public synchronized void onMessage(MessageEvent evt) {
		Message mb = evt.getMessageBlock();
		System.out.println(mb);
		if (mb != null && mb.getTopic().equalsIgnoreCase("DATASOURCE")) {
			if (getSynchPeriod() > 0) {
			}
		}
	}

	/**
	 * 监听用户的加入事件.
	 *
	 * @param event 事件
	 */
	public void memberJoined(MemberEvent event) {
		if (getSynchPeriod() > 0) {
			synchDatasource();
		}
	}

	public void memberLeft(MemberEvent event) {
		//目前不处理
	}

	/**
	 * 从web.xml中读取初始参数. 并根据参数加载Context 或 JGROUP连接信息.进行初始化.
	 *
	 * @param servletContext
	 */
	public synchronized void init(ServletContext servletContext) throws Exception {
		this.servletContext = servletContext;
		// Parameters are read first because the group connect string they supply decides whether a
		// group is joined.
		initParameter(servletContext);

		// Joins the group of the synch element; its member and message events come here. A
		// failure is logged, and the components start without the group.
		if (groupConnectString != null) {
			try {
				messageService = new MessageService(groupConnectString);
				messageService.addMessageListener(this);
				messageService.addMemberListener(this);
				messageService.connect(GROUP_NAME);
			} catch (Exception e) {
				log.error("Joining the group failed.", e);
			}
		}

		// Component initialization runs even when joining failed. An exception from one
		// component's init ends the loop in initialCapabilities, leaving later components
		// uninitialized, and is only logged here.
		try {
			initialCapabilities();
		} catch (Exception e) {
			log.error(e);
			e.printStackTrace();
		}
	}

	/**
	 * 根据容器中保存的IContext 的 一览表, 逐个销毁
	 *
	 * @param servletContext
	 */
	public synchronized void destroy(ServletContext servletContext) throws Exception {
		if (messageService != null) {
			messageService.close();
			messageService = null;
		}
		// An exception from one destroy call propagates, and the remaining components are not
		// destroyed.
		for (String name : contextMap.keySet()) {
			IContext c = contextMap.get(name);
			if (c.isInitialized())
				c.destroy();
		}
	}

	public InputStream getResourceAsStream(String path) {
		// Uses the ServletContext stored by init, so it can only be called after init.
		return servletContext.getResourceAsStream(path);
	}

	/**
	 * 初始化每一个Context 组件功能.
	 */
	protected void initialCapabilities() throws Exception {
		// Iteration follows the hash map's order, not the order in which components were
		// registered. Already initialized components are skipped, so a second init does not repeat
		// them.
		for (String name : contextMap.keySet()) {
			IContext c = contextMap.get(name);
			if (!c.isInitialized())
				c.init(servletContext);
		}
	}

	private void initParameter(ServletContext servletContext) {
		// The loader stores the period as a Long. When the attribute is absent, the default of
		// 60000 stays.
		Long period = (Long) servletContext.getAttribute(SWAP_CONTEXT_PARAM + SYNCH_PERIOD_PARAM);
		// 未配置同步周期时保留默认值
		if (period != null) {
			synchPeriod = period;
		}
		// Null here means init joins no group.
		groupConnectString = (String) servletContext.getAttribute(SWAP_CONTEXT_PARAM + GROUP_CONFIG_PARAM);

		@SuppressWarnings("unchecked")
		List<Class<?>> list = (List<Class<?>>) servletContext.getAttribute(SWAP_CONTEXT_PARAM + DOWNLOAD_CLASSES_PARAM);
		if (list != null) {
			downloadClasses = new LinkedList<Class<?>>(list);
		}
	}

	private void synchDatasource() {
	}

}
