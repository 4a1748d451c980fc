package com.brivivan.swap.group.machine;

/**
 * 服务器接口
 */
public interface IServiceAdapter {
	
	/**
	 * State codes reported by getServerState; RESUME is its own code, distinct from STARTUP.
	 */
	int SHUTDOWN = 0;
	int STARTUP = 1;
	int SUSPEND = 2;
	int RESUME = 3;
	
	/**
	 * 启动，完成后状态为STARTUP
	 * @throws Exception
	 */
	void startup() throws Exception;

	/**
	 * 关闭，完成后状态为SHUTDOWN
	 * @throws Exception
	 */
	void shutdown() throws Exception;
	
	/**
	 * 暂停，完成后状态为SUSPEND
	 * @throws Exception
	 */
	void suspend() throws Exception;
	
	/**
	 * 恢复，完成后状态为RESUME
	 * @throws Exception
	 */
	void resume() throws Exception;
	
	/**
	 * 获取服务器当前状态
	 * @return {@link IServiceAdapter#SHUTDOWN} or {@link IServiceAdapter#STARTUP} or {@link IServiceAdapter#SUSPEND} or {@link IServiceAdapter#RESUME}.
	 */
	int getServerState();
	
	/**
	 * 添加服务器状态变化监听器
	 * @param l
	 */
	void addServerStateChangeListener(ServiceStateChangeListener l);
	
	/**
	 * 移除服务器状态变化监听器
	 * @param l
	 */
	void removeServerStateChangeListener(ServiceStateChangeListener l);
	
	/**
	 * 获取服务器上的所有监听器
	 * @return
	 */
	ServiceStateChangeListener[] getServerStateChangeListeners();

}
