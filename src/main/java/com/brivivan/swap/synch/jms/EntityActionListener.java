/*
 * Receives JMS object messages that carry an EntityAction and replays each action against the
 * database through the inherited Hibernate template. Every message is handled on its own. The
 * wrapped entity is saved, updated or deleted according to the action code.
 */
package com.brivivan.swap.synch.jms;

import com.brivivan.swap.synch.gms.EntityAction;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class EntityActionListener extends HibernateDaoSupport implements MessageListener {

	private static Log log = LogFactory.getLog(EntityActionListener.class);

	public EntityActionListener() {
		System.out.println("start listener.");
	}

	public void onMessage(Message message) {
		// Messages of any other JMS type are dropped without a log entry.
		if (message instanceof ObjectMessage) {
			ObjectMessage msg = (ObjectMessage) message;

			try {
				EntityAction entityAction = (EntityAction) msg.getObject();

				Serializable entity = (Serializable) entityAction.getEntity();
				// 1: insert, 2: update, 3: delete
				switch (entityAction.getAction()) {
				case EntityAction.INSERT:
					// saveOrUpdate is used rather than save, so an entity whose identifier marks
					// it as already stored is updated instead of inserted again.
					getHibernateTemplate().saveOrUpdate(entity);
					break;
				case EntityAction.UPDATE:
					getHibernateTemplate().update(entity);
					break;
				case EntityAction.REMOVE:
					getHibernateTemplate().delete(entity);
					break;
				default:
					log.warn("SYS-00001 未知动作，期待得到'INSERT/UPDATE/DELETE'，实际得到"
							+ entityAction.getAction() + "'");
				}
			} catch (JMSException e) {
				log.error("SYS-00001 接收实体信息失败。",e);
			}
		}
	}
}
