package com.brivivan.swap;

import java.util.Map;

import javax.servlet.ServletContext;

/**
 * Lifecycle contract for a named component held by SwapContext. SwapContextLoader creates it
 * through a no-arg constructor and passes its params. SwapContext then calls init only while
 * isInitialized is false.
 */
public interface IContext {

	/**
	 * Context 初始化
	 * @param  servletContext 初使化
	 * @throws Exception
	 */
	public void init(final ServletContext servletContext) throws Exception;

	/**
	 * Context 初始化
	 * @param  param 初始化参数
	 * @throws Exception
	 */
	public void init(Map<String, String> param) throws Exception;

	/**
	 * Context 销毁
	 * @throws Exception
	 */
	public void destroy() throws Exception ;

	/**
	 * 判断Context是否已经被初始化
	 * 
	 * @return true 表示已初始化
	 */
	public boolean isInitialized();

	/**
	 * 获取当前Context的名字,对应外部配置文件中的 context name 属性的值
	 * 
	 * @return Context Name
	 */
	public String getContextName();

	/**
	 * SwapContextLoader calls this before init with the trimmed name/text pairs from the context's
	 * param elements. The map is never null there but may be empty.
	 */
	public void setParameter(Map<String, String> param);

	/**
	 * Context 初始化顺序
	 * @return  初始化顺序
	 */
	public int getStartSequence();

	/**
	 * 设置Context 初始化顺序
	 * 
	 * @param startSequence 初始化顺序
	 */
	public void setStartSequence(int startSequence);

	/**
	 * 为当前Context增加Context生命周期监听器
	 * 
	 * @param contextListener 监听器
	 */
	public void addContextListener(ContextListener contextListener);

	/**
	 * 为当前Context删除Context生命周期监听器
	 * 
	 * @param contextListener 监听器
	 */
	public void removeContextListener(ContextListener contextListener);
}
