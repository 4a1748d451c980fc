/*
 * Starts two synchronizers with the same udp.xml configuration in separate groups, Group1 and
 * Group2, each printing every payload it receives, and keeps the process alive while either is
 * connected.
 */
package com.brivivan.swap.synch.gms;

import com.brivivan.swap.synch.NotificationEvent;
import com.brivivan.swap.synch.NotificationListener;

import java.util.Properties;

/**
 * 事件通知测试，在此测试中只创建两个synchronizer对象做为加入两个JGroup集群，并创建事件侦听。这两个集群分别在不同的JGroup集群名称。
 * 
 */
public class Test1 {
	public static void main(String[] args) {
		MCastSynchronizer synchronizer1 = startCluster("udp.xml", "Group1");
		MCastSynchronizer synchronizer2 = startCluster("udp.xml", "Group2");
		// Polls each second; nothing here stops the synchronizers, so the loop runs until both
		// lose their connection.
		while (synchronizer1.isOpen() || synchronizer2.isOpen()) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据指定的配置和集群名称启用一个集群对象，并创建事件侦听。
	 * 
	 * @param configFile
	 * @return
	 */
	public static MCastSynchronizer startCluster(String configFile,
			String groupName) {
		MCastSynchronizer synch = new MCastSynchronizer();
		Properties properties = new Properties();
		properties.put(MCastSynchronizer.CONFIG_FILE, configFile);
		properties.put(MCastSynchronizer.GROUP_NAME, groupName);
		// CLUSTER keeps the group name as given, without the host suffix.
		properties.put(MCastSynchronizer.RUNNING_MODE, "CLUSTER");

		synch.addNotificationListener(new NotificationListener() {
			public void onNotify(NotificationEvent event) {
				System.out.println("Message '"
						+ event.getMessage() + "'");
			}
		});

		try {
			synch.init(properties);
			synch.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return synch;
	}
}
