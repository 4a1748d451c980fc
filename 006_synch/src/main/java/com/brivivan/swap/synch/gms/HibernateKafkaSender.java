package com.brivivan.swap.synch.gms;

import com.brivivan.swap.event.EntityChangeEvent;
import com.brivivan.swap.event.EntityChangeListener;
import com.brivivan.swap.tools.SpringUtils;
import com.nari.msg.MsgProducer;
import com.nari.serialize.SerializeUtil;
import com.sgcc.sgd5000.acquired.Acquireds;

import java.io.IOException;

import kafka.producer.KeyedMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Publishes entity changes only to Kafka, always to one fixed topic with key "1".
 */
public class HibernateKafkaSender implements EntityChangeListener {

    private static Log log = LogFactory.getLog(HibernateKafkaSender.class);

    /* (non-Javadoc)
     * @see com.brivivan.swap.event.EntityChangeListener#entityChanged(com.brivivan.swap.event.EntityChangeEvent)
     */
    @Override
    public void entityChanged(EntityChangeEvent event) {
    	sendTOKafka(event);
    }


    private void sendTOKafka(EntityChangeEvent event) {
    
    	EntityChangeEvent eventNew = new EntityChangeEvent(event.getEntity(),event.getAction());
    	        
        byte[] serializedObj = null;    
        
        // 已经取到entity了 可以序列化
    	try {
    		// If serialization fails, the trace is printed and nothing is sent.
    		serializedObj = SerializeUtil.Serialize(eventNew);
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
        MsgProducer producer = MsgProducer.getInstance();
        
        if (serializedObj != null) {     	
        	SpringUtils.getDaoService();
        	if(event.getEntity() != null) {
        		// Both branches send the same message. Classes outside the acquired and meas
        		// packages are not sent, unless they are an Acquireds with a region code.
        		if(event.getEntity() instanceof Acquireds && ((Acquireds)event.getEntity()).getRegionCode() != null) {
        			KeyedMessage<String, byte[]> message = new KeyedMessage<String, byte[]>(
        					"SONGYUAN_MODEL_CHG",    // 主题        		
        					"1", serializedObj);
        			
        			producer.Send(message);
        		} else if(event.getEntity().getClass().getName().contains("com.sgcc.sgd5000.acquired") || event.getEntity().getClass().getName().contains("com.sgcc.sgd5000.meas")) {
        			KeyedMessage<String, byte[]> message = new KeyedMessage<String, byte[]>(
							"SONGYUAN_MODEL_CHG", // 主题        							
							"1", serializedObj);
					producer.Send(message);
        			
                    log.debug("SEND MESSAGEBLOCK 2 KAFKA");
        		}
        	}   	 
        } else {
            log.debug("serializedMB is null!!!");
        }
    	
    }
    
    
}
