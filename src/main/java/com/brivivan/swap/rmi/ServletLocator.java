/*
 * Holds one session id shared by every proxy it creates; locateHttpProxy returns a dynamic proxy
 * of the interface whose calls go through HttpProxyHandler, which reads this id before each call
 * and replaces it from the server's Set-Cookie header.
 */
package com.brivivan.swap.rmi;

import java.lang.reflect.InvocationHandler;

/**
 * Servlet 定位服务
 *
 */
public class ServletLocator
{
    /**
     * Null until the first reply carries a session cookie; calls before that go without a session.
     */
    private String sessionId;

    public String getSessionId()
    {
        return sessionId;
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    /**
     * 定位HTTP代理
     */
    public Object locateHttpProxy(String httpURL, Class<?> classInterface) throws Exception
    {
        InvocationHandler handler = new HttpProxyHandler(httpURL, classInterface, this);

        return java.lang.reflect.Proxy.newProxyInstance(classInterface.getClassLoader(), new Class[] { classInterface }, handler);
    }
}
