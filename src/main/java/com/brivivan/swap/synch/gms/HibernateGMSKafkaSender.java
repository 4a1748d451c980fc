/*
 * Reacts to each entity change twice. It first serializes a copy of the change and publishes it to
 * Kafka through both producers, then hands the entity to the running SynchronizeContext for group
 * synchronization. Topics are chosen by entity type, and entities outside the acquired and meas
 * packages reach only the synchronizer.
 */
package com.brivivan.swap.synch.gms;

import com.brivivan.swap.DaoSupportService;
import com.brivivan.swap.event.EntityChangeEvent;
import com.brivivan.swap.event.EntityChangeListener;
import com.brivivan.swap.synch.SynchronizeContext;
import com.brivivan.swap.tools.SpringUtils;
import com.nari.msg.MsgProducer;
import com.nari.msg.MsgProducerOther;
import com.nari.serialize.SerializeUtil;
import com.sgcc.sgd5000.acquired.Acquireds;
import com.sgcc.sgd5000.system.Subsystem;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import kafka.producer.KeyedMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HibernateGMSKafkaSender implements
		EntityChangeListener {

	private static Log log = LogFactory.getLog(HibernateGMSKafkaSender.class);

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.brivivan.swap.event.EntityChangeListener#entityChanged(com.brivivan
	 * .swap.event.EntityChangeEvent)
	 */
	@Override
	public void entityChanged(EntityChangeEvent event) {
		// Only IOException is caught while publishing, so a runtime failure from a producer or the
		// subsystem query ends the call before synchronize runs.
		sendToKafka(event);
		synchronize(event.getEntity(), event.getAction());
	}

	public void synchronize(Object entity, int action) {
		SynchronizeContext synchContext = SynchronizeContext.getInstance();
		if (synchContext != null) {
			try {
				// An entity that is not Serializable fails this cast inside the try, so it is
				// logged like any other synchronization failure.
				synchContext.synchronize((Serializable) entity, action);
			} catch (Exception e) {
				log.error("Entity synchronize failed!", e);
			}
		}
	}

	private void sendToKafka(EntityChangeEvent event) {

		// The copy is built from only the entity and action.
		EntityChangeEvent eventNew = new EntityChangeEvent(event.getEntity(),
				event.getAction());

		byte[] serializedObj = null;

		// 已经取到entity了 可以序列化
		try {
			serializedObj = SerializeUtil.Serialize(eventNew);
		} catch (IOException e) {
			e.printStackTrace();
		}
		MsgProducer producer = MsgProducer.getInstance();
		MsgProducerOther producerOther = MsgProducerOther.getInstance();

		if (serializedObj != null) {
			DaoSupportService service = SpringUtils.getDaoService();
			if (event.getEntity() != null) {
				// A region code of R1 gives the topic R1_MODEL_CHG, and an Acquireds without a
				// region code falls to the next test. There && binds tighter than ||, so the
				// AcquireTaskTemp exclusion applies only to acquired classes and every meas class
				// is sent.
				if (event.getEntity() instanceof Acquireds
						&& ((Acquireds) event.getEntity()).getRegionCode() != null) {
					KeyedMessage<String, byte[]> message = new KeyedMessage<String, byte[]>(
							((Acquireds) event.getEntity()).getRegionCode()
									+ "_MODEL_CHG", // 主题
							"1",
							serializedObj);
					producer.Send(message);
					producerOther.Send(message);
				} else if (event.getEntity().getClass().getName()
						.contains("com.sgcc.sgd5000.acquired")
						&& !event.getEntity().getClass().getName().contains("AcquireTaskTemp")
						|| event.getEntity().getClass().getName()
								.contains("com.sgcc.sgd5000.meas")) {
					// Other classes from the acquired (but AcquireTaskTemp) or meas packages go once per subsystem, so 3
					// subsystems give 3 messages on each producer. Classes from other packages are
					// not sent.
					List<Subsystem> subsystems = service
							.query("from Subsystem");

					if (subsystems != null) {
						for (int i = 0; i < subsystems.size(); i++) {
							Subsystem sys = subsystems.get(i);
							KeyedMessage<String, byte[]> message = new KeyedMessage<String, byte[]>(
									sys.getSystemCode() + "_MODEL_CHG", // 主题
									"1", serializedObj);
							producer.Send(message);
							producerOther.Send(message);
						}
					}

					// Logged whether or not any subsystem was found.
					log.debug("SEND MESSAGEBLOCK 2 KAFKA");
				}
			}
		} else {
			log.debug("serializedMB is null!!!");
		}

	}

}
