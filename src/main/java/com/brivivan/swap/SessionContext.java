/*
 * Keeps a process-wide table of live HttpSession objects keyed by session id, so code that has no
 * request at hand can still find a session by its id. The single instance is reached through
 * getInstance. Sessions enter through addSession and leave through removeSession, which
 * SwapRequestContextListener calls for each session the container destroys. The table is a
 * synchronized map, and the add, remove and lookup methods also lock the instance.
 */
package com.brivivan.swap;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class SessionContext {
	private static Log log = LogFactory.getLog(SessionContext.class);
	private static SessionContext instance;
	/**
	 * The key is HttpSession.getId(), so adding a second session with the same id replaces the
	 * first.
	 */
	private Map<String, HttpSession> sessionStorage = Collections.synchronizedMap(new HashMap<String, HttpSession>());

	private SessionContext() {
	}

	/**
	 * 获得当前会话管理器实例
	 * 
	 * @return 会话管理器
	 */
	public static SessionContext getInstance() {
		if (instance == null)
			instance = new SessionContext();
		return instance;
	}

	/**
	 * 增加一个会话,相当于登录.当用户登录成功后,并建立会话信息.
	 * 
	 * @param session
	 *            要增加的会话
	 */
	public synchronized void addSession(HttpSession session) {
		if (session != null) {
			sessionStorage.put(session.getId(), session);
		}
	}

	/**
	 * 删除会话,相当于退出.当用户退出时,应该调用本方法以清除相关信息.
	 * 
	 * @param session
	 *            要删除的会话
	 */
	public synchronized void removeSession(HttpSession session) {
		if (session != null) {
			sessionStorage.remove(session.getId());
		}
	}

	/**
	 * Returns the session that was stored under the id, or null when the id is null or unknown.
	 */
	public synchronized HttpSession removeSession(String id) {
		HttpSession removed = null;
		if (id != null) {
			removed = sessionStorage.remove(id);
		}
		return removed;
	}

	/**
	 * 根据会话的ID获得会话,仅在你无法在servlet或jsp中获取session的情况下使用 即当你进行 WEBSOCKET
	 * 数据交互时可以使用
	 * 
	 * @param id
	 * @return 要查找的会话
	 */
	public synchronized HttpSession getSession(String id) {
		return sessionStorage.get(id);
	}

	public void printTheSession() {
		log.info("printTheSession:~~~~~~~~~~~~~~~~~~~~printTheSession start");
		// Walks a copy of the keys taken as an array rather than the live key set, logging each
		// attribute's name, runtime class and value.
		for (Object sId : sessionStorage.keySet().toArray()) {
			log.info("printTheSession: session id = " + sId);
			HttpSession session = sessionStorage.get(sId);
			Enumeration<?> e = session.getAttributeNames();
			while (e.hasMoreElements()) {
				String name = (String) e.nextElement();
				Object obj = session.getAttribute(name);
				log.info("printTheSession: \t" + name + " --- " + obj.getClass().getName()
						+ "-- " + obj);
			}
		}
		log.info("printTheSession:~~~~~~~~~~~~~~~~~~~~printTheSession end");
	}
}
