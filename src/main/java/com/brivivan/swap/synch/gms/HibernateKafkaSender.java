/*
 * Turns each entity change into a serialized copy and sends it to Kafka on both producers,
 * printing diagnostics to standard output along the way. Unlike the GMS variants it never calls
 * the group synchronizer. Routing depends on the entity's type and, for the per-subsystem case, on
 * a query of all Subsystem rows made on every change.
 */
package com.brivivan.swap.synch.gms;

import com.brivivan.swap.DaoSupportService;
import com.brivivan.swap.event.EntityChangeEvent;
import com.brivivan.swap.event.EntityChangeListener;
import com.brivivan.swap.tools.SpringUtils;
import com.nari.msg.MsgProducer;
import com.nari.msg.MsgProducerOther;
import com.nari.serialize.SerializeUtil;
import com.sgcc.sgd5000.acquired.Acquireds;
import com.sgcc.sgd5000.system.Subsystem;

import java.io.IOException;
import java.util.List;

import kafka.producer.KeyedMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Publishes entity changes only to Kafka, with key "1": an Acquireds with a region code to its
 * region's topic, other acquired and meas entities to every subsystem's topic.
 */
public class HibernateKafkaSender implements EntityChangeListener{
	private static Log log = LogFactory.getLog(HibernateKafkaSender.class);
	
	@Override
	public void entityChanged(EntityChangeEvent event) {
			sendToKafka(event);
	}
	
	private void sendToKafka(EntityChangeEvent event){
		// Only the entity and action are copied into the event that gets serialized.
		EntityChangeEvent eventNew= new EntityChangeEvent(event.getEntity(),event.getAction());
		byte[] serializedObj= null;
		try {
			serializedObj= SerializeUtil.Serialize(eventNew);
		} catch (IOException e) {
			// A serialization failure leaves the array null, so nothing is sent and only a debug
			// line is logged.
			e.printStackTrace();
		}
		System.out.println("-------------------------------"+event.getEntity()+"   "+event.getAction());
		System.out.println("------------------------------------开始连接kafka----------------");
		MsgProducer producer=MsgProducer.getInstance();
		MsgProducerOther producerOther=MsgProducerOther.getInstance();
		System.out.println("------------------------------------serializedObj="+serializedObj);
		if(serializedObj!=null)
		{
			DaoSupportService daoService= SpringUtils.getDaoService();
			if(event.getEntity()!=null)
			{
				// An Acquireds with a region code goes only to that region's topic;
				// everything else in the acquired/meas packages goes to every subsystem's topic
				if(event.getEntity() instanceof Acquireds && ((Acquireds)event.getEntity()).getRegionCode()!=null){
						// The topic is the region code plus _MODEL_CHG, for example R1_MODEL_CHG,
						// keyed "1", and the same message goes to both producers.
						System.out.println("--------------------采集点的region_code="+((Acquireds)event.getEntity()).getRegionCode());
						KeyedMessage<String, byte[]> message = new KeyedMessage<String, byte[]>( ((Acquireds)event.getEntity()).getRegionCode()+"_MODEL_CHG", "1",serializedObj);
						producer.Send(message);
						producerOther.Send(message);
				}else{
				// Matches on the full class name, so classes in subpackages also match.
				// AcquireTaskTemp is not excluded here, and an Acquireds lacking a region code is
				// sent to every subsystem.
				if(event.getEntity().getClass().getName().contains("com.sgcc.sgd5000.acquired") ||event.getEntity().getClass().getName().contains("com.sgcc.sgd5000.meas")){
					List<Subsystem> subsystems = daoService.query("from Subsystem");
					// A null query result sends nothing, yet the debug line below is still
					// written.
					if(subsystems!=null){
						for(int i=0;i<subsystems.size();i++){
							Subsystem sys = subsystems.get(i);
							KeyedMessage<String, byte[]> message = new KeyedMessage<String, byte[]>( sys.getSystemCode()+"_MODEL_CHG", "1",serializedObj);
							producer.Send(message);
							producerOther.Send(message);
						}
					}
					log.debug("SEND MESSAGEBLOCK 2 KAFKA");
				}
				}
			}
			else if( event.getEntity()==null)
			{
				System.out.println("-------------------event.getEntity()=null----------------");
			}
		}
		else
		{
			log.debug("serializedMB is null!!!");
		}
	}

}
