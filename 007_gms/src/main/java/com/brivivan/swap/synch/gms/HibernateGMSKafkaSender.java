package com.brivivan.swap.synch.gms;

import com.brivivan.swap.event.EntityChangeEvent;
import com.brivivan.swap.event.EntityChangeListener;
import com.brivivan.swap.synch.SynchronizeContext;
import com.nari.msg.MsgProducer;
import com.nari.serialize.SerializeUtil;

import java.io.IOException;
import java.io.Serializable;

import kafka.producer.KeyedMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HibernateGMSKafkaSender  implements EntityChangeListener{
	private static Log log = LogFactory.getLog(HibernateGMSKafkaSender.class);
	
	@Override
	public void entityChanged(EntityChangeEvent event) {
			// Publishing runs before synchronization, and a serialization failure is only printed,
			// so synchronize still runs afterwards.
			sendTOKafka(event);
			synchronize(event.getEntity(), event.getAction());
	}
	
	public void synchronize(Object entity, int action) {
		// Get the synchronization logic context and then call the synchronize method
		SynchronizeContext synchContext = SynchronizeContext.getInstance();
		if (synchContext != null) {
			try {
				// implement synchronization
				synchContext.synchronize((Serializable) entity, action);
			} catch (Exception e) {
				// The failure is logged and swallowed, so the caller's event dispatch carries on.
				log.error("Entity synchronize failed!", e);
			}
		}

	}
	
	private void sendTOKafka(EntityChangeEvent event){
		EntityChangeEvent eventNew= new EntityChangeEvent(event.getEntity(),event.getAction());
		byte[] serializedObj= null;
		try {
			serializedObj= SerializeUtil.Serialize(eventNew);
		} catch (IOException e) {
			e.printStackTrace();
		}
		MsgProducer p=MsgProducer.getInstance();
		if(serializedObj!=null)
		{
			// Only entities from the acquired package (except AcquireTaskTemp) or the meas package
			// are published; a null entity or any other class is dropped without logging.
			if(event.getEntity()!=null&&((event.getEntity().getClass().getName().contains("com.sgcc.sgd5000.acquired")&&!event.getEntity().getClass().getName().contains("AcquireTaskTemp")) ||event.getEntity().getClass().getName().contains("com.sgcc.sgd5000.meas")))
			{
				KeyedMessage<String, byte[]> message = new KeyedMessage<String, byte[]>( "MODEL_CHG", "1",serializedObj);
				p.Send(message);
				log.debug("SEND MESSAGEBLOCK 2 KAFKA");
			}
		}
		else
		{
			log.debug("serializedMB is null!!!");
		}
	}

}
