/*
 * Base for server-side objects called through ProxyService: it keeps the HTTP session given to
 * init, registers itself there and reports liveness of session ids through SessionContext.
 */
package com.brivivan.swap.rmi;

import com.brivivan.swap.SessionContext;

import javax.servlet.http.HttpSession;

/**
 * Remote Java Bean Object,
 * 作为服务器端注册对象,
 * 处理会话代理等处理，将对象存在于Session
 */
public abstract class RemoteObject implements RemoteProxy
{
	protected HttpSession session;

	public String getSessionId()
	{
		// Null until init has run.
		return session == null ? null : session.getId();
	}

	public void init(HttpSession session)
	{
		this.session = session;

		// Registers itself under getProxyClassName only when that key is free, leaving an object
		// already stored there in place.
		Object bean = session.getAttribute(getProxyClassName());
		if (bean == null)
		{
			session.setAttribute(getProxyClassName(), this);
		}
	}

	/**
	 * 确定Session是否存活
	 * @param requestId
	 * @return
	 * @throws Exception
	 */
	public boolean isAlive(String requestId) throws Exception
	{
		// True only when SessionContext still holds a session for the id; a null id is never
		// alive.
		if (requestId != null)
		{
			HttpSession session = SessionContext.getInstance().getSession(
					requestId);
			if (session != null)
				return true;
			else
				return false;
		} else
		{
			return false;
		}
	}
}
