/*
 * Applies entity changes received from the group to the local database by turning each
 * EntityAction payload into a SwapService save, update or delete of its entity.
 */
package com.brivivan.swap.synch.hibernate;

import com.brivivan.swap.SwapService;
import com.brivivan.swap.synch.NotificationEvent;
import com.brivivan.swap.synch.NotificationListener;
import com.brivivan.swap.synch.gms.EntityAction;
import com.brivivan.swap.tools.SpringUtils;

/**
 * 对话监听器类，主要完成把变化实体对象持久化到数据库。这里，主要使用来完成在集群环境中保持一至性的处理。
 * 
 * 
 */
public class EntitySynchronizeListener implements NotificationListener {
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.brivivan.swap.synch.NotificationListener#onNotify(com.brivivan.swap
	 * .synch.NotificationEvent)
	 */
	public void onNotify(NotificationEvent event) {
		Object message = event.getMessage();
		// Payloads of any other type are ignored, and so is the action when no SwapService is
		// available or when its code matches none of the three cases.
		if (message instanceof EntityAction) {
			EntityAction entityAction = (EntityAction) message;
			SwapService service = SpringUtils.getSwapService();
			if (service != null) {
				// 1 = save, 2 = update, 3 = delete
				switch (entityAction.getAction()) {
				case EntityAction.INSERT:
					service.save(entityAction.getEntity(), false);
					break;
				case EntityAction.UPDATE:
					service.update(entityAction.getEntity(), false);
					break;
				case EntityAction.REMOVE:
					service.delete(entityAction.getEntity(), false);
					break;
				}
			}
		}
	}
}
