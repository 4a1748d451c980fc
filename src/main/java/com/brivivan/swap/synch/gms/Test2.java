package com.brivivan.swap.synch.gms;

import com.brivivan.swap.synch.NotificationEvent;
import com.brivivan.swap.synch.NotificationListener;

import java.util.Properties;

/**
 * 根据对等方式互发送消息。
 * 
 */
public class Test2 {
	public static void main(String[] args) {
		MCastSynchronizer synchronizer1 = startCluster("udp.xml", "Group1");
		MCastSynchronizer synchronizer2 = startCluster("udp.xml", "Group2");

		try {
			int i = 0;

			while (i < 10) {
				synchronizer1.send("synchronizer1 : " + i);
				synchronizer2.send("synchronizer2 : " + i);
				i++;
			}

			// The others drop messages that reach them after this member has left the group, so
			// the messages still on their way are given time to arrive.
			Thread.sleep(1000);
			synchronizer1.destroy();
			synchronizer2.destroy();
		} catch (Exception e) {
			e.printStackTrace();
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
