package com.brivivan.swap;

import java.util.EventListener;

/**
 * SwapContext 监听器
 */
public interface ContextListener extends EventListener {

	/**
	 * SwapContext 初始化后执行
	 * 
	 * @param contextEvent
	 */
	public void contextInitialized(ContextEvent contextEvent);

	/**
	 * SwapContext 被销毁时执行
	 * 
	 * @param contextEvent
	 */
	public void contextDestroyed(ContextEvent contextEvent);

}
