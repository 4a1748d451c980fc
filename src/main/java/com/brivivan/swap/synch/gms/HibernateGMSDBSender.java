/*
 * Handles each entity change in two steps. First, entities whose class name contains either of two
 * package prefixes are serialized into a stored change record. Then every entity, matched or not,
 * is handed to the synchronization context. Storing comes first, so an exception thrown while
 * saving stops synchronization for that event.
 */
package com.brivivan.swap.synch.gms;

import com.brivivan.swap.DaoSupportService;
import com.brivivan.swap.database.support.BlobImpl;
import com.brivivan.swap.event.EntityChangeEvent;
import com.brivivan.swap.event.EntityChangeListener;
import com.brivivan.swap.synch.SynchronizeContext;
import com.brivivan.swap.tools.SpringUtils;
import com.nari.serialize.SerializeUtil;
import com.sgcc.sgd5000.log.AcquiredParamChanged;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HibernateGMSDBSender implements EntityChangeListener {
    private static Log                    log            = LogFactory.getLog(HibernateGMSDBSender.class);

    @Override
    public void entityChanged(EntityChangeEvent event) {

        sendToDB(event);
        synchronize(event.getEntity(), event.getAction());
    }

    private void sendToDB(EntityChangeEvent event) {
        String entityClassName = event.getEntity().getClass().getName();
        // Matching is by substring, so subpackages of these prefixes also qualify; other entities
        // skip storage but are still synchronized.
        if (entityClassName.contains("com.sgcc.sgd5000.acquired") || entityClassName.contains("com.sgcc.sgd5000.meas")) {
            DaoSupportService service = SpringUtils.getDaoService();
            Integer action = event.getAction();
            // A fresh event built from only the entity and action is serialized, not the received
            // event object.
            EntityChangeEvent eventNew = new EntityChangeEvent(event.getEntity(), event.getAction());

            byte[] serializedObj = null;
            try {
                serializedObj = SerializeUtil.Serialize(eventNew);
            } catch (IOException e) {
                e.printStackTrace();
            }
            AcquiredParamChanged apc = new AcquiredParamChanged();
            apc.setEntity(new BlobImpl(serializedObj));
            apc.setAction(action);
            apc.setEntityClassName(entityClassName);
            apc.setSaveTime(new Timestamp(new Date().getTime()));
            apc.setSendStatus(0L);

            service.save(apc);
        }
    }

    public void synchronize(Object entity, int action) {
        SynchronizeContext synchContext = SynchronizeContext.getInstance();

        // With no context instance, synchronization is silently skipped.
        if (synchContext != null) {
            try {
                // The cast sits inside the try, so an entity that is not Serializable is logged
                // rather than thrown to the caller.
                synchContext.synchronize((Serializable) entity, action);
            } catch (Exception e) {
                log.error("Entity synchronize failed!", e);
            }
        }
    }

}
