package com.brivivan.swap.rmi;

import javax.servlet.http.HttpSession;

/**
 * RMI, 远程服务调用接口
 */
public interface RemoteProxy
{
	/**
	 * 获取远程方法的展示名
	 * 
	 * @return
	 */
	public String getProxyClassName();

	/**
	 * 获取远程Session的ID
	 * 
	 * @return
	 */
	public String getSessionId();

	/**
	 * 远程方法初始化, 传入远程Session
	 * 
	 * @param session
	 */
	public void init(HttpSession session);

	/**
	 * 确定Session是否存活
	 * 
	 * @param requestId
	 * @return
	 * @throws Exception
	 */
	public boolean isAlive(String requestId) throws Exception;

	/**
	 * 获取调用获取的消息
	 * 
	 * @param key String 对象名称
	 * @param subKey String 属性名称
	 * @return Object 结果数据
	 * @throws Exception
	 */
	public Object getMessage(String key, Object subKey) throws Exception;

	/**
	 * 设置调用消息
	 * 
	 * @param key Object 对象名称
	 * @param sendMsg Object 参数
	 */
	public void setMessage(Object key, Object sendMsg);
}
